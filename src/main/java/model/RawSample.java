/*
 * Holds a message with index, type, flags and a payload. toBytes writes index, flags and type as
 * 4-byte ints and, for type 1 only, a byte length, the string bytes and a trailing payloadSize
 * int, which is the layout MulticastPeer parses. The bu0-based constructor and zzc let the same
 * class read values from a bu0 payload instead.
 */
package model;

import com.google.android.gms.internal.ads.a3_2;
import com.google.android.gms.internal.ads.bu0;
import com.google.android.gms.internal.ads.v2_2;

import java.util.Vector;

import game.scene.DataBuffer;

public final class RawSample implements a3_2 {

    public int index;

    public int type;

    public int flags;
    public Object payload;
    public int payloadSize;

    public RawSample() {
    }

    public RawSample(int index,int type) {

        this.index = index;
        this.type = type;
    }

    @Override
    public final int zza()
    {
        return -1;
    }

    @Override
    public final int zzb()
    {
        return flags;
    }

    public final byte[] toBytes()
    {
        DataBuffer dataBuffer =new DataBuffer(0, 0);
        dataBuffer.writeInt(index);
        dataBuffer.writeInt(flags);
        dataBuffer.writeInt(type);
        if (type == 1) {
            // The written length is the byte count of the encoded string, which can differ from
            // its char count.
            byte[] result =((String)payload).getBytes();
            int len =result.length;
            dataBuffer.writeInt(len);
            ((Vector)dataBuffer.data).add(result);
            dataBuffer.count += len;
            dataBuffer.writeInt(payloadSize);
        }
        return dataBuffer.toByteArray();
    }

    public RawSample(v2_2 trackFragment)
    {
        // This form requires trackFragment.c to be a bu0. e(12) is called on it before the type
        // and flags are read from it.
        payload =trackFragment.c;
        ((bu0)payload).e(12);
        type =((bu0)payload).p()&0xFF;
        flags =((bu0)payload).p();
    }

    @Override
    public final int zzc() {

        // Types 8 and 16 read through n and q on the payload rather than splitting bytes.
        if (type==8) {
                return ((bu0)payload).n();
            }
        if (type==16) {
                return ((bu0)payload).q();
        }
        // two 4-bit values per byte: high nibble first, then low nibble
        if (index++ % 2 == 0) {

                // index serves as the counter: each even count reads a fresh byte and caches it in
                // payloadSize, so a byte of 0xA7 yields 10 and then 7.
                payloadSize = ((bu0) payload).n();
                return (payloadSize & 0xF0) >> 4;
        }
                return payloadSize &0xF;
    }
}
