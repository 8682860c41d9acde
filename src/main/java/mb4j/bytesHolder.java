/*
 * Holds a byte array for CORBA out and inout parameters, such as the reply and buffer arguments of
 * MetaOrbOperations, and leaves marshalling and the TypeCode to bytesHelper.
 */
package mb4j;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
* Wrapper class for : bytes
*/


@SuppressWarnings("all")
public final class bytesHolder implements Streamable
{
  public byte[] value = null;

  public bytesHolder ()
  {
  }

  public bytesHolder (byte[] initialValue)
  {
    this.value = initialValue;
  }

  public void _read (InputStream i)
  {
    this.value = mb4j.bytesHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    mb4j.bytesHelper.write (o, this.value);
  }

  public TypeCode _type ()
  {
    return mb4j.bytesHelper.type ();
  }

}
