/**
 * Plain data holder for a slice of a byte array.
 */
final class Chunk {
    public byte[] data;
    public int offset;
    public int length;
    public int checksum;

    Chunk() {
    }
}
