/*
 * Declares MetaOrb's request and file-descriptor operations; byte results come back through
 * bytesHolder out parameters.
 */
package mb4j;

@SuppressWarnings("all")
public interface MetaOrbOperations
{
  int doOperation (byte[] request, bytesHolder reply, MetaCb cb);
  int openFile (String name, int flags);
  int readFile (int fd, bytesHolder buff);
  int writeFile (int fd, byte[] buff);
  int closeFile (int fd);
} // interface MetaOrbOperations
