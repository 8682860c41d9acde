/*
 * Client proxy for the callback interface: put writes the byte array as a length and octets,
 * invokes the remote put with a reply expected and returns the long in the reply.
 */
package mb4j;

import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/** 
* Client stub for : MetaCb
*/

@SuppressWarnings("all")
public class _MetaCbStub extends ObjectImpl implements MetaCb
{
  private static String[] __ids = { "IDL:MetaCb:1.0" };

  public String[] _ids ()
  {
    return (String[])__ids.clone ();
  }

  public int put (byte[] dbuf)
  {
    InputStream $in = null;
    try
    {
      OutputStream $out = _request ("put", true);
      bytesHelper.write ($out, dbuf);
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
      return put (dbuf);
    }
    finally
    {
      // Runs on every path; $in is still null when _invoke itself threw.
      _releaseReply ($in);
    }
  }

}
