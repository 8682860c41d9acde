import mb4j.CMyPkg;
import mb4j.COrbCli;

/**
 * Example client: sends a package with a few fields and the file hello.txt, which must be in
 * $FILEDIR, to the echo service of the MetaOrb server "demo", and prints the reply.
 * Arguments: naming host and port, by default localhost 2809.
 */
public class Example
{
  public static void main (String[] args)
  {
    String host = args.length > 0 ? args[0] : "localhost";
    int port = args.length > 1 ? Integer.parseInt (args[1]) : 2809;

    CMyPkg in = new CMyPkg ();
    in.addInt ("Count", 3);
    in.addDouble ("Price", 9.95);
    in.addString ("User", "alice", "ORDER");
    in.addFileName ("hello.txt");

    COrbCli cli = new COrbCli (host, port);
    System.out.println ("connect: " + cli.connect ("demo"));
    CMyPkg out = new CMyPkg ();
    System.out.println ("call: " + cli.call ("echo", in, out, 30));
    out.print ();
    cli.disconnect ();
  }
}
