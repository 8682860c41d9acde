/*
 * Holds a MetaOrb reference for CORBA out and inout parameters, reading and writing it through
 * MetaOrbHelper and reporting its interface TypeCode.
 */
package mb4j;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/** 
* Wrapper class for : MetaOrb
*/


@SuppressWarnings("all")
public final class MetaOrbHolder implements Streamable
{
  /**
   * Stays null until it is set by the constructor or by _read.
   */
  public MetaOrb value = null;

  public MetaOrbHolder ()
  {
  }

  public MetaOrbHolder (MetaOrb initialValue)
  {
    this.value = initialValue;
  }

  public void _read (InputStream i)
  {
    this.value = MetaOrbHelper.read (i);
  }

  public void _write (OutputStream o)
  {
    MetaOrbHelper.write (o, this.value);
  }

  public TypeCode _type ()
  {
    return MetaOrbHelper.type ();
  }

}
