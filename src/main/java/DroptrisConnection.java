/*
 * Opens a TCP socket to a fixed host and port, sends a JSON identification line, then exchanges
 * text with the server. The constructor puts a 5000 ms read timeout, an auto-flushing writer and a
 * character reader on the socket. sendAction and readScoreData write lines through that writer,
 * and readLine reads back at most BUFFER_SIZE characters. The static wrappers rethrow checked
 * socket exceptions unchanged through sneakyThrow.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class DroptrisConnection
{
	/**
	 * offset is not set here, so it keeps its default of 0 and serves as both the zero start index
	 * and the comparison value.
	 */
	public static int offset, PORT, TIMEOUT, AUTO_FLUSH, BUFFER_SIZE;
	public static Boolean FLAG_SET;
	public static boolean FLAG_CLEARED;
	
	public static String HOST, PREFIX, SUFFIX;
	
	private String host;
	private int port;
	
	private PrintWriter writer;
	private InputStreamReader reader;
	@SuppressWarnings("unused")
	private BufferedReader bufferedReader;
	
	public static String SCORE_REQUEST = "{\"parameter\": \"score\"}";
	
	static {
		PREFIX = "{\"uniid\":\"";
		SUFFIX = "\"}";
		HOST = "game-server.example";
		BUFFER_SIZE = 100;
		AUTO_FLUSH = 1;
		TIMEOUT = 5000;
		PORT = 13131;
		FLAG_SET = true;
	}
	
	{
		host = DroptrisConnection.HOST;
		port = DroptrisConnection.PORT;
	}
	
	public DroptrisConnection (String uniId) throws IOException
	{
		Socket socket = new Socket(host, port);
		setTimeout(TIMEOUT, socket);
		// AUTO_FLUSH (1) differs from offset (0), so auto-flush is on and each println goes out at
		// once.
		writer = new PrintWriter(outputStreamOf(socket), AUTO_FLUSH != offset);
		reader = new InputStreamReader(inputStreamOf(socket));
		bufferedReader = new BufferedReader(reader);
		// Builds PREFIX + uniId + SUFFIX; for example, uniId abc sends {"uniid":"abc"}.
		writeLine(
				builderToString(appendString(SUFFIX,
						appendString(uniId,
								appendString(PREFIX,
										new StringBuilder())))),
				writer);
	}
	
	public String readLine() throws IOException
	{
		int i = offset;
		while (i == offset) {
			try
			{
				// With FLAG_SET true and FLAG_CLEARED false, i becomes 2 before the read, so a
				// timeout ends the loop after one attempt and null is returned.
				if (FLAG_SET != FLAG_CLEARED) {i += 2;}
				return readChunk();
			}
			catch (SocketTimeoutException exception)
			{
				// timed out; the loop condition decides whether to try again
			}
		}
		return null;
	}
	
	public String readScoreData() throws IOException
	{
		writeLine(SCORE_REQUEST, writer);
		return readLine();
	}
	
	public void sendAction(String action)
	{
		writeLine(action, writer);
	}
	
	public static void main(String[] args)
	{
	}
	
	private String readChunk() throws IOException
	{
		return readChunk(BUFFER_SIZE);
	}
	
	private String readChunk(int bufferSize) throws IOException
	{
		char[] buffer = new char[bufferSize];
		// A single read returns whatever has arrived, up to bufferSize characters, which need not
		// end at a line break; n of 37 yields a 37-character string.
		int n = readChars(buffer, offset, bufferSize, reader);
		if (n < 0) {return null;} // end of stream
		return new String(copyOfRange(buffer, offset, n));
	}
	
	public static void setTimeout(int timeout, Socket socket)
	{
		try
		{
			socket.setSoTimeout(timeout);
		}
		catch (SocketException exception)
		{
			throw sneakyThrow(exception);
		}
	}
	
	public static OutputStream outputStreamOf(Socket socket)
	{
		try
		{
			return socket.getOutputStream();
		}
		catch (IOException exception)
		{
			throw sneakyThrow(exception);
		}
	}
	
	public static InputStream inputStreamOf(Socket socket)
	{
		try
		{
			return socket.getInputStream();
		}
		catch (IOException exception)
		{
			throw sneakyThrow(exception);
		}
	}
	
	public static StringBuilder appendString(String s, StringBuilder b)
	{
		return b.append(s);
	}
	
	public static String builderToString(StringBuilder builder) {
		return builder.toString();
	}
	
	public static void writeLine(String s, PrintWriter writer) {
		writer.println(s);
	}
	
	public static int readChars(char[] buffer, int offset, int length, InputStreamReader reader)
	{
		try
		{
			return reader.read(buffer, offset, length);
		}
		catch (IOException exception)
		{
			throw sneakyThrow(exception);
		}
	}
	
	public static char[] copyOfRange(char[] original, int from, int to) {
		return Arrays.copyOfRange(original, from, to);
	}
	
	// Rethrows a checked exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// Never returns normally; the RuntimeException return type only lets callers write throw
		// sneakyThrow(e) so the compiler treats that branch as ending.
		throw (T) thrown;
	}
}
