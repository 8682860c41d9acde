package mb4j;

import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

/** 
* bytesHelper helper class for : typedef sequence<octet> bytes
*/

@SuppressWarnings("all")
public abstract class bytesHelper
{
  private static String  _id = "IDL:bytes:1.0";

  private static TypeCode __typeCode = null;
  /**
   * An alias of an unbounded octet sequence, built once on first use.
   */
  synchronized public static TypeCode type ()
  {
    if (__typeCode == null)
    {
      ORB orb = ORB.init ();
      __typeCode = orb.create_alias_tc (id (), "bytes",
        orb.create_sequence_tc (0, orb.get_primitive_tc (TCKind.tk_octet)));
    }
    return __typeCode;
  }

  public static String id ()
  {
    return _id;
  }

  /**
   * An unsigned long length, then that many octets.
   */
  public static byte[] read (InputStream istream)
  {
    byte[] value = new byte[istream.read_ulong ()];
    istream.read_octet_array (value, 0, value.length);
    return value;
  }

  public static void write (OutputStream ostream, byte[] value)
  {
    ostream.write_ulong (value.length);
    ostream.write_octet_array (value, 0, value.length);
  }

}
