// A plain stand-in for the Droptris game server, which is not rebuilt here: no board and no game rules.
// It answers the registration and each action with a state line made from what it received (the uni ID
// and the number of actions so far), and a score request with the number of actions on that connection.
// Start: java stubs/DroptrisServer.java [port]   (default 13131, DroptrisConnection's PORT)
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class DroptrisServer
{
	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 13131;
		try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress()))
		{
			while (true) {
				try (Socket client = server.accept())
				{
					serve(client);
				}
				catch (IOException exception)
				{
					System.err.println(exception);
				}
			}
		}
	}
	
	private static void serve(Socket client) throws IOException
	{
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
		PrintWriter out = new PrintWriter(client.getOutputStream(), true);
		String uniId = null;
		int actions = 0;
		for (String line; (line = in.readLine()) != null;) {
			if (uniId == null) {
				uniId = line.replaceAll("^\\{\"uniid\":\"(.*)\"}$", "$1");
			}
			else if (line.equals("{\"parameter\": \"score\"}")) {
				out.println("{\"score\": " + actions + "}");
				continue;
			}
			else {
				actions++;
			}
			out.println("{\"uniid\": \"" + uniId + "\", \"actions\": " + actions + "}");
		}
	}
}
