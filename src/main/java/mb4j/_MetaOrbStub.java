/*
 * Client proxy for the server interface, whose five remote calls each follow one pattern: open a
 * request expecting a reply, write the in arguments in declaration order, invoke, read the long
 * result and then any out argument, and release the reply. A user exception from the server
 * surfaces as a MARSHAL holding its repository id. A RemarshalException, raised by the ORB when
 * the request must be sent again, reruns the same method with the same arguments. openFile,
 * readFile, writeFile and closeFile act on a descriptor number that openFile returns.
 */
package mb4j;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/** 
* Client stub for : MetaOrb
*/

@SuppressWarnings("all")
public class _MetaOrbStub extends ObjectImpl implements MetaOrb
{
  private static String[] __ids = { "IDL:MetaOrb:1.0" };

  public String[] _ids ()
  {
    // A copy, so a caller changing the array can't alter the shared ids.
    return (String[])__ids.clone ();
  }

  /**
   * reply is an out parameter: nothing of it is sent; its value is read from the answer.
   */
  public int doOperation (byte[] request, bytesHolder reply, MetaCb cb)
  {
    InputStream $in = null;
    try
    {
      OutputStream $out = _request ("doOperation", true);
      bytesHelper.write ($out, request);
      MetaCbHelper.write ($out, cb);
      $in = _invoke ($out);
      // The result comes before reply in the answer; MetaOrbServer._invoke writes them in that
      // order, so swapping these reads would misparse it.
      int $result = $in.read_long ();
      reply.value = bytesHelper.read ($in);
      return $result;
    }
    catch (ApplicationException $ex)
    {
      $in = $ex.getInputStream ();
      throw new MARSHAL ($ex.getId ());
    }
    catch (RemarshalException $rm)
    {
      return doOperation (request, reply, cb);
    }
    finally
    {
      // Frees the reply stream on every path; $in stays null if _invoke threw before a reply came.
      _releaseReply ($in);
    }
  }

  public int openFile (String name, int flags)
  {
    InputStream $in = null;
    try
    {
      OutputStream $out = _request ("openFile", true);
      $out.write_string (name);
      $out.write_long (flags);
      $in = _invoke ($out);
      return $in.read_long ();
    }
    catch (ApplicationException $ex)
    {
      $in = $ex.getInputStream ();
      throw new MARSHAL ($ex.getId ());
    }
    catch (RemarshalException $rm)
    {
      return openFile (name, flags);
    }
    finally
    {
      _releaseReply ($in);
    }
  }

  /**
   * buff is an out parameter, like doOperation's reply.
   */
  public int readFile (int fd, bytesHolder buff)
  {
    InputStream $in = null;
    try
    {
      OutputStream $out = _request ("readFile", true);
      $out.write_long (fd);
      $in = _invoke ($out);
      int $result = $in.read_long ();
      // buff is set only after the result is read, so if that read throws, the caller's holder
      // keeps its old value.
      buff.value = bytesHelper.read ($in);
      return $result;
    }
    catch (ApplicationException $ex)
    {
      $in = $ex.getInputStream ();
      throw new MARSHAL ($ex.getId ());
    }
    catch (RemarshalException $rm)
    {
      return readFile (fd, buff);
    }
    finally
    {
      _releaseReply ($in);
    }
  }

  public int writeFile (int fd, byte[] buff)
  {
    InputStream $in = null;
    try
    {
      OutputStream $out = _request ("writeFile", true);
      $out.write_long (fd);
      bytesHelper.write ($out, buff);
      $in = _invoke ($out);
      return $in.read_long ();
    }
    catch (ApplicationException $ex)
    {
      $in = $ex.getInputStream ();
      throw new MARSHAL ($ex.getId ());
    }
    catch (RemarshalException $rm)
    {
      return writeFile (fd, buff);
    }
    finally
    {
      _releaseReply ($in);
    }
  }

  public int closeFile (int fd)
  {
    InputStream $in = null;
    try
    {
      OutputStream $out = _request ("closeFile", true);
      $out.write_long (fd);
      $in = _invoke ($out);
      return $in.read_long ();
    }
    catch (ApplicationException $ex)
    {
      $in = $ex.getInputStream ();
      throw new MARSHAL ($ex.getId ());
    }
    catch (RemarshalException $rm)
    {
      return closeFile (fd);
    }
    finally
    {
      _releaseReply ($in);
    }
  }

}
