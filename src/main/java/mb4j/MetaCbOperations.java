/*
 * Callback operation set: put takes a byte buffer and returns an int.
 */
package mb4j;

public interface MetaCbOperations
{
        int put(byte[] dbuf);
}
