/*
 * Integration tests that start a naming service and MetaOrbServer once, then drive COrbCli against
 * them. startServers must finish first: it picks a free port, runs the naming service there in a
 * daemon thread, waits until the port accepts connections, then binds the server under NAME. The
 * tests cover connect, echo calls that carry a file both ways, file failure codes, reconnecting,
 * and references passed through the generated Any and holder code.
 */
package mb4j;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import metaorb.MetaOrbServer;

import org.jacorb.naming.NameServer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContextHelper;

/**
 * Runs the real naming service and the MetaOrb stand-in in this JVM on a free port; FILEDIR is
 * target/client/, set by Surefire.
 */
public class COrbCliTest
{
  private static final String NAME = "test";
  private static int port;
  private static File clientDir = new File (System.getenv ("FILEDIR"));
  private static File serverDir = new File ("target/server");

  @BeforeClass
  public static void startServers () throws Exception
  {
    clientDir.mkdirs ();
    serverDir.mkdirs ();
    // A new folder for the naming service's files, so that no binding of an earlier run is loaded
    String nsdb = Files.createTempDirectory (serverDir.toPath ().getParent (), "nsdb").toString ();
    // Port 0 lets the system pick a free port; the socket closes at once so the naming service can
    // bind it.
    try (ServerSocket s = new ServerSocket (0))
    {
      port = s.getLocalPort ();
    }
    Thread ns = new Thread (() -> NameServer.main (new String[] {
      "-DOAPort=" + port, "-Djacorb.naming.db_dir=" + nsdb }));
    ns.setDaemon (true);
    ns.start ();
    // Polls about every 100 ms and gives up, rethrowing the last failure, after 102 tries, roughly
    // ten seconds.
    for (int i = 0; ; i++)
    {
      try (Socket s = new Socket ("localhost", port))
      {
        break;
      }
      catch (Exception ex)
      {
        if (i > 100)
          throw ex;
        Thread.sleep (100);
      }
    }
    MetaOrbServer.start ("localhost", String.valueOf (port), NAME, serverDir.getPath ());
  }

  @Test
  public void connectResolvesOnlyBoundNames ()
  {
    COrbCli cli = new COrbCli ("localhost", port);
    assertEquals (0, cli.connect (NAME));
    // 2010011 is the code connect gives for a name not bound under MyObj/ObjType.
    assertEquals (2010011, new COrbCli ("localhost", port).connect ("nobody"));
    cli.disconnect ();
  }

  /**
   * How many of this process's descriptors are open on the file, read from /proc/self/fd.
   */
  private static int descriptorsOn (File file) throws Exception
  {
    int n = 0;
    // Linux only: each entry is a link to an open file, resolved to its target by
    // getCanonicalFile.
    for (File fd : new File ("/proc/self/fd").listFiles ())
      if (fd.getCanonicalFile ().equals (file.getCanonicalFile ()))
        n++;
    return n;
  }

  @Test
  public void callEchoesThePackageAndMovesTheFiles () throws Exception
  {
    // Two full blocks plus 17 bytes, so the transfer needs a last, short block; seed 1 keeps the
    // data the same on every run.
    byte[] data = new byte[2 * COrbCli.MP_MAX_DATA_SIZE + 17];
    new Random (1).nextBytes (data);
    Files.write (new File (clientDir, "big.bin").toPath (), data);

    CMyPkg in = new CMyPkg ();
    in.addInt ("Count", 3);
    in.addString ("User", "alice", "ORDER");
    in.addFileName ("big.bin");
    CMyPkg out = new CMyPkg ();
    COrbCli cli = new COrbCli ("localhost", port);
    assertEquals (0, cli.connect (NAME));
    assertEquals (0, cli.call ("echo", in, out, 30));
    assertEquals (3, out.getInt ("Count"));
    assertEquals ("alice", out.getString ("User", "ORDER"));
    assertEquals ("echo", out.getString ("SvcName", "PDU"));
    assertEquals ("big.bin", out.getFileName (0));
    // The file reached the server folder and came back into the client folder byte for byte.
    assertArrayEquals (data, Files.readAllBytes (new File (serverDir, "big.bin").toPath ()));
    assertArrayEquals (data, Files.readAllBytes (new File (clientDir, "big.bin").toPath ()));
    // No descriptor is left open on the local file after call.
    assertEquals (0, descriptorsOn (new File (clientDir, "big.bin")));

    CMyPkg none = new CMyPkg ();
    assertEquals (MetaOrbServer.UNKNOWN_SERVICE, cli.call ("nosuch", new CMyPkg (), none, 30));
    // The server answers an unknown service with an empty reply, so out gets no fields.
    assertTrue (none.getFieldList ().isEmpty ());

    CMyPkg gone = new CMyPkg ();
    gone.addFileName ("gone.txt");
    new File (clientDir, "gone.txt").delete ();
    // call returns the same code as sendFile does for a missing local file.
    assertEquals (2020003, cli.call ("echo", gone, new CMyPkg (), 30));
    cli.disconnect ();
  }

  @Test
  public void fileFailuresGiveTheirCodes ()
  {
    COrbCli cli = new COrbCli ("localhost", port);
    assertEquals (0, cli.connect (NAME));
    assertEquals (2020003, cli.sendFile ("missing.txt"));
    // recvFile of a file the server folder lacks gives 2010003.
    assertEquals (2010003, cli.recvFile ("absent.txt"));
    cli.disconnect ();
  }

  @Test
  public void connectAfterDisconnectWorksAgain ()
  {
    COrbCli cli = new COrbCli ("localhost", port);
    assertEquals (0, cli.connect (NAME));
    cli.disconnect ();
    assertEquals (0, cli.connect (NAME));
    assertEquals (0, cli.call ("echo", new CMyPkg (), new CMyPkg (), 5));
    cli.disconnect ();
  }

  @Test
  public void referencesSurviveAnyAndHolders () throws Exception
  {
    ORB orb = ORB.init (new String[] { "-ORBInitRef",
      "NameService=corbaloc:iiop:1.2@localhost:" + port + "/NameService" }, null);
    org.omg.CORBA.Object obj = NamingContextHelper.narrow (orb.resolve_initial_references ("NameService"))
      .resolve (new NameComponent[] { new NameComponent ("MyObj", "ObjType"), new NameComponent (NAME, "ObjName") });

    Any any = orb.create_any ();
    MetaOrbHelper.insert (any, MetaOrbHelper.narrow (obj));
    assertTrue (any.type ().equal (MetaOrbHelper.type ()));
    MetaOrb server = MetaOrbHelper.extract (any);
    CMyPkg request = new CMyPkg ();
    request.addString ("SvcName", "echo", "PDU");
    bytesHolder reply = new bytesHolder ();
    // No callback is passed; the server's echo returns the packed request unchanged.
    assertEquals (0, server.doOperation (request.pack ().getBytes (), reply, null));
    assertEquals (request.pack (), new String (reply.value));

    Any cbAny = orb.create_any ();
    MetaCbHelper.insert (cbAny, null);
    assertEquals ("IDL:MetaCb:1.0", cbAny.type ().id ());
    assertNull (MetaCbHelper.extract (cbAny));

    OutputStream os = orb.create_output_stream ();
    new MetaOrbHolder (MetaOrbHelper.unchecked_narrow (obj))._write (os);
    new MetaCbHolder ()._write (os);
    new bytesHolder (new byte[] { 1, 2, 3 })._write (os);
    InputStream is = os.create_input_stream ();
    MetaOrbHolder orbHolder = new MetaOrbHolder ();
    orbHolder._read (is);
    // Pre-set to a live reference so the assertion below shows _read replaced it with null.
    MetaCbHolder cbHolder = new MetaCbHolder (MetaCbHelper.unchecked_narrow (obj));
    cbHolder._read (is);
    bytesHolder bytes = new bytesHolder ();
    bytes._read (is);
    // The server numbers descriptors from 3 and returns -1 when a file can't open, so a value
    // below 3 shows the call went through the read reference.
    assertTrue (orbHolder.value.openFile ("absent.txt", 0) < 3);
    assertNull (cbHolder.value);
    assertArrayEquals (new byte[] { 1, 2, 3 }, bytes.value);
    orb.destroy ();
  }
}
