package util;

import model.RawSample;

/**
 * Big-endian int packing shared by the wire formats (DataBuffer.toByteArray writes with toBytes,
 * MulticastPeer, ImageClient and ImagePacket read with readInt), and the samples they carry.
 */
public final class ByteUtils {

    public static byte[] toBytes(int value) {
        // Big-endian: 0x01020304 becomes 1, 2, 3, 4.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    public static int readInt(int pos, byte[] bytes) {
        // The & 0xFF masks stop negative bytes from sign-extending. pos + 3 must lie inside the
        // array.
        return (bytes[pos] & 0xFF) << 24 | (bytes[pos + 1] & 0xFF) << 16 | (bytes[pos + 2] & 0xFF) << 8 | (bytes[pos + 3] & 0xFF);
    }

    /**
     * A sample for the given index. Samples 5 (a camera's name and seed) and 6 (a viewer's name
     * and colour) carry a payload, so their type is 1.
     */
    public static RawSample createSample(int index) {
        // Every other index is type 0 and carries no payload.
        return new RawSample(index, index == 5 || index == 6 ? 1 : 0);
    }
}
