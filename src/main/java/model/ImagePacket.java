/*
 * Carries an image's width, height and byte payload, and converts it to and from a flat layout of
 * three 4-byte ints (width, height, length) followed by the bytes. toBytes and parse use the same
 * order, so the bytes ImageServer sends are what ImageClient parses. The keyed constructor instead
 * fills data with a 256-entry byte permutation and leaves both sizes at 0.
 */
package model;

import java.util.Vector;

import game.scene.DataBuffer;
import util.ByteUtils;

public final class ImagePacket {

    public byte[] data;
    public int width;
    public int height;

    public ImagePacket()
    {
        data =new byte[0];
    }

    public final byte[] toBytes()
    {
        DataBuffer dataBuffer =new DataBuffer(0, 0);
        dataBuffer.writeInt(width);
        dataBuffer.writeInt(height);
        int len =data.length;
        dataBuffer.writeInt(len);
        ((Vector)dataBuffer.data).add(data);
        dataBuffer.count += len;
        return dataBuffer.toByteArray();
    }

    public final void parse(byte[] result)
    {
        int pt=0;
        width = ByteUtils.readInt(pt,result);
        pt+=4;
        height = ByteUtils.readInt(pt,result);
        pt+=4;
        int len = ByteUtils.readInt(pt,result);
        pt+=4;
        // Rejects a negative length or one longer than the bytes left after the 12-byte header; a
        // 100-byte packet, for example, allows at most 88.
        if (len < 0 || len > result.length - pt) {
            throw new IllegalArgumentException("image length " + len + " exceeds packet");
        }
        byte[] arr =new byte[len];
        System.arraycopy(result,pt,arr,0,len);
        data = arr;
    }

    // fills data with a 256-byte permutation derived from the key
    public ImagePacket(byte[] keyBytes)
    {
        data = new byte[256];
        // Starts from the identity table 0..255; because every later step is a swap, the table
        // stays a permutation.
        for (int i=0;i<256;i++)
        {
            data[i] = (byte) i;
        }
        int res =0;
        for (int j=0;j<256;j++) {
            int swap = data[j];
            int index = j % keyBytes.length;
            int v2 = keyBytes[index];
            // Operator precedence makes this (res + swap + v2) & 0xFF, which keeps res in 0..255
            // as a valid index.
            res = res + swap + v2 & 0xFF;
            data[j] = data[res];
            data[res] = (byte) swap;
        }
        // Width and height are meaningless for this form and stay 0.
        width =0;
        height =0;
    }
}
