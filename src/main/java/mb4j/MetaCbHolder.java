/*
 * Out and inout parameter wrapper for one MetaCb reference, marshalled through MetaCbHelper.
 */
package mb4j;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class MetaCbHolder
	implements Streamable
{
        /**
         * Stays null until set, and _read replaces it.
         */
        public MetaCb value = null;

        public MetaCbHolder ()
        {
        }

        public MetaCbHolder (final MetaCb initialValue)
        {
                value = initialValue;
        }

        public void _read (final InputStream i)
        {
                value = MetaCbHelper.read (i);
        }

        public void _write (final OutputStream o)
        {
                MetaCbHelper.write (o, value);
        }

        public TypeCode _type ()
        {
                return MetaCbHelper.type ();
        }
}
