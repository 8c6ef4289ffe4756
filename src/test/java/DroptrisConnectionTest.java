/*
 * Tests DroptrisConnection against a loopback ServerSocket that plays the game server. Each test
 * opens a fresh listener, points the connection's static HOST, PORT and TIMEOUT at it, and accepts
 * the one client so the test can read what was sent and write replies.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DroptrisConnectionTest
{
	private ServerSocket server;
	private Socket peer;
	private BufferedReader serverIn;
	private DroptrisConnection connection;
	
	@Before
	public void connect() throws Exception
	{
		// Port 0 takes any free port, and a backlog of 1 fits the single client.
		server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		DroptrisConnection.HOST = "localhost";
		DroptrisConnection.PORT = server.getLocalPort();
		// A short TIMEOUT lets readLine give null after a silence, as the readLine test expects.
		DroptrisConnection.TIMEOUT = 300;
		connection = new DroptrisConnection("abc123");
		// Accepting after construction works because the backlog holds the connection until it is
		// accepted.
		peer = server.accept();
		peer.setSoTimeout(2000);
		serverIn = new BufferedReader(new InputStreamReader(peer.getInputStream()));
	}
	
	@After
	public void close() throws Exception
	{
		peer.close();
		server.close();
	}
	
	private void serverWrites(String s) throws Exception
	{
		peer.getOutputStream().write(s.getBytes());
	}
	
	@Test
	public void connectRegistersTheUniId() throws Exception
	{
		assertEquals("{\"uniid\":\"abc123\"}", serverIn.readLine());
	}
	
	@Test
	public void sendActionWritesEachActionAsALineInOrder() throws Exception
	{
		// Skips the registration line so the next reads are the actions.
		serverIn.readLine();
		connection.sendAction("left");
		connection.sendAction("drop");
		assertEquals("left", serverIn.readLine());
		assertEquals("drop", serverIn.readLine());
	}
	
	@Test(timeout = 5000)
	public void readLineReturnsWhatTheServerWroteAndNullAfterASilenceOrTheEnd() throws Exception
	{
		serverWrites("{\"actions\": 0}\n");
		assertEquals("{\"actions\": 0}\n", connection.readLine());
		// Nothing more was written, so this read waits out the timeout and gives null.
		assertNull(connection.readLine());
		peer.shutdownOutput();
		assertNull(connection.readLine());
	}
	
	@Test
	public void readScoreDataAsksForTheScoreAndReturnsTheReply() throws Exception
	{
		serverIn.readLine();
		serverWrites("{\"score\": 2}\n");
		assertEquals("{\"score\": 2}\n", connection.readScoreData());
		// The reply was queued before the request, so this checks the request line that
		// readScoreData sent.
		assertEquals("{\"parameter\": \"score\"}", serverIn.readLine());
	}
}
