/*
 * CORBA reference type for callback objects that expose put.
 */
package mb4j;

import org.omg.CORBA.portable.IDLEntity;

public interface MetaCb
	extends MetaCbOperations, org.omg.CORBA.Object, IDLEntity
{
}
