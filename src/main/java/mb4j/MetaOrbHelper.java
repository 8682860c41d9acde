/*
 * Moves MetaOrb object references into and out of CORBA Any values and streams, and narrows
 * generic CORBA references to MetaOrb. insert writes through write and loads the Any under the
 * cached interface TypeCode. extract reads back through read, which passes the decoded reference
 * to narrow.
 */
package mb4j;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.Delegate;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/** 
* MetaOrbHelper helper class for : MetaOrb
*/

@SuppressWarnings("all")
public abstract class MetaOrbHelper
{
  private static String  _id = "IDL:MetaOrb:1.0";

  public static void insert (Any a, MetaOrb that)
  {
    // The reference is first marshalled into a scratch stream, then read_value copies it into the
    // Any tagged with the interface TypeCode.
    OutputStream out = a.create_output_stream ();
    a.type (type ());
    write (out, that);
    a.read_value (out.create_input_stream (), type ());
  }

  public static MetaOrb extract (Any a)
  {
    return read (a.create_input_stream ());
  }

  private static TypeCode __typeCode = null;
  /**
   * Synchronized so that concurrent first calls build the TypeCode only once; later calls return
   * the cached instance.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      __typeCode = ORB.init ().create_interface_tc (id (), "MetaOrb");
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  public static MetaOrb read (InputStream istream)
  {
    return narrow (istream.read_Object (_MetaOrbStub.class));
  }

  public static void write (OutputStream ostream, MetaOrb value)
  {
    ostream.write_Object (value);
  }

  public static MetaOrb narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof MetaOrb)
      return (MetaOrb)obj;
    else if (!obj._is_a (id ()))
        throw new BAD_PARAM ();
    else
    {
      // The reference passed the remote _is_a check but is of another class, so a new stub takes
      // over its delegate and its calls reach the same object.
      Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _MetaOrbStub stub = new _MetaOrbStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

  /**
   * Works like narrow but skips the _is_a check, so a mismatched type raises no BAD_PARAM here.
   */
  public static MetaOrb unchecked_narrow (org.omg.CORBA.Object obj)
  {
    if (obj == null)
      return null;
    else if (obj instanceof MetaOrb)
      return (MetaOrb)obj;
    else
    {
      Delegate delegate = ((ObjectImpl)obj)._get_delegate ();
      _MetaOrbStub stub = new _MetaOrbStub ();
      stub._set_delegate(delegate);
      return stub;
    }
  }

}
