/*
 * CORBA reference type for the server, exposing MetaOrbOperations.
 */
package mb4j;

import org.omg.CORBA.portable.IDLEntity;

public interface MetaOrb
	extends MetaOrbOperations, org.omg.CORBA.Object, IDLEntity
{
};
