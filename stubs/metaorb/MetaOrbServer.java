package metaorb;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;

import mb4j.CMyPkg;
import mb4j.COrbCli;
import mb4j.MetaCb;
import mb4j.MetaCbHelper;
import mb4j.MetaOrbOperations;
import mb4j.bytesHelper;
import mb4j.bytesHolder;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.UNKNOWN;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.InvokeHandler;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CosNaming.NameComponent;
import org.omg.CosNaming.NamingContext;
import org.omg.CosNaming.NamingContextHelper;
import org.omg.CosNaming.NamingContextPackage.AlreadyBound;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

/**
* Stand-in for the MetaOrb server, which is another program that can't be had here. It serves
* files in one folder and one service, echo, which answers with the request package packed again.
*/

@SuppressWarnings("all")
public class MetaOrbServer extends Servant implements MetaOrbOperations, InvokeHandler
{
  /**
   * Returned by doOperation for any service but echo.
   */
  public static final int UNKNOWN_SERVICE = 9999;

  private static String[] __ids = { "IDL:MetaOrb:1.0" };

  private File folder;
  private HashMap<Integer, RandomAccessFile> files = new HashMap<Integer, RandomAccessFile> ();
  private int nextFd = 3;

  public MetaOrbServer (File folder)
  {
    this.folder = folder;
  }

  public String[] _all_interfaces (POA poa, byte[] objectId)
  {
    return (String[])__ids.clone ();
  }

  /**
   * Reads the in parameters, calls the operation, then writes the result and the out parameters,
   * in the order _MetaOrbStub reads them.
   */
  public synchronized OutputStream _invoke (String method, InputStream in, ResponseHandler handler)
  {
    bytesHolder buff = new bytesHolder ();
    int result;
    if (method.equals ("doOperation"))
      result = doOperation (bytesHelper.read (in), buff, MetaCbHelper.read (in));
    else if (method.equals ("openFile"))
      result = openFile (in.read_string (), in.read_long ());
    else if (method.equals ("readFile"))
      result = readFile (in.read_long (), buff);
    else if (method.equals ("writeFile"))
      result = writeFile (in.read_long (), bytesHelper.read (in));
    else if (method.equals ("closeFile"))
      result = closeFile (in.read_long ());
    else
      throw new BAD_OPERATION (method);

    OutputStream out = handler.createReply ();
    out.write_long (result);
    if (buff.value != null)
      bytesHelper.write (out, buff.value);
    return out;
  }

  public int doOperation (byte[] request, bytesHolder reply, MetaCb cb)
  {
    CMyPkg pkg = new CMyPkg ();
    pkg.unpack (new String (request));
    if (!pkg.getString ("SvcName", "PDU").equals ("echo"))
    {
      reply.value = new byte[0];
      return UNKNOWN_SERVICE;
    }
    reply.value = pkg.pack ().getBytes ();
    return 0;
  }

  /**
   * flags 1 opens for writing, made or truncated; 0 for reading. -1 when it can't be opened.
   */
  public int openFile (String name, int flags)
  {
    try
    {
      RandomAccessFile file = new RandomAccessFile (new File (folder, name), flags == 1 ? "rw" : "r");
      if (flags == 1)
        file.setLength (0);
      files.put (nextFd, file);
      return nextFd++;
    }
    catch (IOException ex)
    {
      return -1;
    }
  }

  /**
   * Sets buff to the next bytes, at most COrbCli.MP_MAX_DATA_SIZE; 0 at the end.
   */
  public int readFile (int fd, bytesHolder buff)
  {
    try
    {
      byte[] block = new byte[COrbCli.MP_MAX_DATA_SIZE];
      int len = Math.max (files.get (fd).read (block), 0);
      buff.value = Arrays.copyOf (block, len);
      return len;
    }
    catch (IOException ex)
    {
      throw new UNKNOWN (ex.toString ());
    }
  }

  public int writeFile (int fd, byte[] buff)
  {
    try
    {
      files.get (fd).write (buff);
      return buff.length;
    }
    catch (IOException ex)
    {
      throw new UNKNOWN (ex.toString ());
    }
  }

  public int closeFile (int fd)
  {
    try
    {
      files.remove (fd).close ();
      return 0;
    }
    catch (IOException ex)
    {
      throw new UNKNOWN (ex.toString ());
    }
  }

  /**
   * Activates a servant for folder and binds it as MyObj/ObjType then name/ObjName in the naming
   * service at host:port, where COrbCli.connect looks. The returned ORB is not yet run.
   */
  public static ORB start (String host, String port, String name, String folder) throws Exception
  {
    String[] args = { "-ORBInitRef", "NameService=corbaloc:iiop:1.2@" + host + ":" + port + "/NameService" };
    ORB orb = ORB.init (args, null);
    POA poa = POAHelper.narrow (orb.resolve_initial_references ("RootPOA"));
    poa.the_POAManager ().activate ();
    org.omg.CORBA.Object ref = poa.servant_to_reference (new MetaOrbServer (new File (folder)));

    NamingContext root = NamingContextHelper.narrow (orb.resolve_initial_references ("NameService"));
    NameComponent[] dir = { new NameComponent ("MyObj", "ObjType") };
    NamingContext ctx;
    try
    {
      ctx = root.bind_new_context (dir);
    }
    catch (AlreadyBound ex)
    {
      ctx = NamingContextHelper.narrow (root.resolve (dir));
    }
    ctx.rebind (new NameComponent[] { new NameComponent (name, "ObjName") }, ref);
    return orb;
  }

  /**
   * Arguments: naming host, naming port, server name, folder.
   */
  public static void main (String[] args) throws Exception
  {
    ORB orb = start (args[0], args[1], args[2], args[3]);
    System.out.println ("MetaOrb stand-in " + args[2] + " serving " + args[3]);
    orb.run ();
  }

}
