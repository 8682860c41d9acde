/*
 * Marshals MetaCb references for the ORB: write and read move a reference through a stream, insert
 * and extract wrap one in an Any, and narrow turns a plain CORBA object into a MetaCb by wrapping
 * its delegate in a _MetaCbStub. The interface TypeCode is built once from the repository id and
 * then reused.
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

public abstract class MetaCbHelper
{
        private static String  _id = "IDL:MetaCb:1.0";

        public static void insert (Any a, MetaCb that)
        {
                OutputStream out = a.create_output_stream ();
                a.type (type ());
                write (out, that);
                // Reads the written value back into the Any so that it holds the value under the
                // MetaCb type code.
                a.read_value(out.create_input_stream(), type());
        }

        public static MetaCb extract (Any a)
        {
                return read (a.create_input_stream ());
        }

        private static TypeCode __typeCode = null;

        /**
         * Synchronized so that concurrent first calls build the TypeCode only once, using the
         * singleton ORB from ORB.init().
         */
        synchronized public static TypeCode type ()
        {
                if (__typeCode == null)
                {
                        __typeCode = ORB.init ().create_interface_tc (
				id (),
				"MetaCb"
			);
                }
                return __typeCode;
        }
	
        public static String id ()
        {
                return _id;
        }

        public static MetaCb read (InputStream istream)
        {
                return narrow (istream.read_Object (_MetaCbStub.class));
        }

        public static void write (OutputStream ostream, MetaCb value)
        {
                ostream.write_Object (value);
        }

        /**
         * Asks the remote object whether it supports the repository id and throws BAD_PARAM if
         * not; unchecked_narrow skips that remote check.
         */
        public static MetaCb narrow (final org.omg.CORBA.Object obj)
        {
                if (obj == null)
                        return null;
                else if (obj instanceof MetaCb)
                        return (MetaCb)obj;
                else if (!obj._is_a (id ()))
                        throw new BAD_PARAM ();
                else
                {
                     	Delegate delegate =
                        ((ObjectImpl)obj)._get_delegate ();
                	_MetaCbStub stub = new _MetaCbStub ();

                	stub._set_delegate (delegate);
                	return stub;
                }
        }

        public static MetaCb unchecked_narrow (final org.omg.CORBA.Object obj)
        {
                if (obj == null)
                {
			return null;
                }
		else if (obj instanceof MetaCb)
		{
                     	return (MetaCb)obj;
                }
		else
                {
                     	Delegate delegate =
                        ((ObjectImpl)obj)._get_delegate ();

                     	_MetaCbStub stub = new _MetaCbStub ();

                     	stub._set_delegate (delegate);
                     	return stub;
                }
        }
}
