// The library's one short example: registers with a uni ID, prints the state, sends each action and
// prints the state after it, then prints the score.
// Run after mvn -B test: java -cp target/classes examples/DroptrisExample.java <uniid> [action...]
public class DroptrisExample
{
	public static void main(String[] args) throws Exception
	{
		// Connects to a server on this machine, such as the one in stubs, on DroptrisConnection's
		// default PORT.
		DroptrisConnection.HOST = "localhost";
		DroptrisConnection connection = new DroptrisConnection(args[0]);
		System.out.print(connection.readLine());
		for (int i = 1; i < args.length; i++) {
			connection.sendAction(args[i]);
			System.out.print(connection.readLine());
		}
		System.out.print(connection.readScoreData());
	}
}
