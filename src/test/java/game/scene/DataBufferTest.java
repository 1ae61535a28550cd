/*
 * Tests DataBuffer in three roles. It builds a length-prefixed byte array. It reads input in
 * chunks and commits each run as one sample to an output it gets through interfaces implemented
 * inline. It gathers word n-grams into a URL-safe Base64 string. The anonymous classes record what
 * DataBuffer hands them, so the tests can check sizes and contents.
 */
package game.scene;

import static org.junit.Assert.*;

import android.util.Base64;
import com.google.android.gms.internal.ads.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBufferTest {

    @Test
    public void toByteArrayWritesTheLengthThenTheChunks() {
        DataBuffer buffer = new DataBuffer(0, 0);
        buffer.writeInt(1);
        buffer.writeInt(0x01020304);
        // Two ints make 8 bytes of data, and toByteArray writes that length first as a big-endian
        // int: 0, 0, 0, 8, then 1 as 0, 0, 0, 1, then 0x01020304 as 1, 2, 3, 4.
        assertArrayEquals(new byte[]{0, 0, 0, 8, 0, 0, 0, 1, 1, 2, 3, 4}, buffer.toByteArray());
    }

    @Test
    public void readStatesAndSeek() throws Exception {
        // The scripted results of the track's read, one per call: 1024 and 100 bytes, an end (-1),
        // then 7 bytes and another end.
        ArrayDeque<Integer> reads = new ArrayDeque<>(List.of(1024, 100, -1, 7, -1));
        List<Integer> sampleSizes = new ArrayList<>();
        m0_2 track = new m0_2() {
            public void b(a6 format) {}
            public int d(u_2 input, int length, boolean allowEnd) { return reads.poll(); }
            public void a(long timeUs, int flags, int size, int offset, Object crypto) { sampleSizes.add(size); }
        };
        DataBuffer buffer = new DataBuffer(0, 0);
        // Reading before init fails with IllegalStateException.
        assertThrows(IllegalStateException.class, () -> buffer.read(null));
        buffer.init(new v_2() {
            public m0_2 i(int id, int type) { return track; }
            public void h() {}
            public void l(k0_2 seekMap) {}
        }, "image/jpeg");
        assertEquals(0, buffer.read(null));
        assertEquals(0, buffer.read(null));
        assertEquals(1124, buffer.count);
        // The first two reads gather 1024 + 100 = 1124 in count. The read that meets -1 still
        // returns 0, commits one sample of 1124 and resets count.
        assertEquals(0, buffer.read(null));
        assertEquals(List.of(1124), sampleSizes);
        assertEquals(0, buffer.count);
        // After that sample the buffer answers -1 without reading again, and seek(5) keeps it
        // there. Only seek(0) lets reading resume, which gives the second sample of 7.
        assertEquals(-1, buffer.read(null));
        buffer.seek(5);
        assertEquals(-1, buffer.read(null));
        buffer.seek(0);
        buffer.read(null);
        buffer.read(null);
        assertEquals(List.of(1124, 7), sampleSizes);
    }

    @Test
    public void hashNgramsRules() {
        // Words are lowercased and split at apostrophes and other non-letters. A trailing 's stays
        // as the token 's, as in Bob's, while isn't and it'sy lose their apostrophes.
        assertEquals(Set.of("cat", "isn", "t", "s", "it", "sy", "bob", "'s"), ngrams(100, 1, "Cat isn't 's it'sy Bob's"));
        // Bigrams never cross a newline, and the one-word line x adds none.
        assertEquals(Set.of("a b", "b c", "d e"), ngrams(100, 2, "a b c\nd e\nx"));
        // A count of 2 stops collection after a and b, so c and the second text add nothing.
        assertEquals(Set.of("a", "b"), ngrams(2, 1, "a b c", "d e"));
    }

    // The n-grams collected, each "hashed" to itself and a newline.
    private static Set<String> ngrams(int count, int words, String... texts) {
        DataBuffer buffer = new DataBuffer(count, 64, words);
        // Each n-gram becomes its own text plus a newline, so decoding the result and splitting at
        // newlines gives back the set.
        buffer.data = new nb() {
            public byte[] b(String text) { return (text + "\n").getBytes(StandardCharsets.UTF_8); }
        };
        ArrayList<mb> entries = new ArrayList<>();
        // One entry per text, numbered by its position.
        for (int i = 0; i < texts.length; i++) {
            entries.add(new mb(i));
        }
        String encoded = buffer.hashNgrams(new ArrayList<>(List.of(texts)), entries);
        return Set.of(new String(Base64.decode(encoded, Base64.URL_SAFE), StandardCharsets.UTF_8).split("\n"));
    }
}
