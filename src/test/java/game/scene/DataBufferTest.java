package game.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.google.android.gms.internal.ads.a6;
import com.google.android.gms.internal.ads.k0_2;
import com.google.android.gms.internal.ads.m0_2;
import com.google.android.gms.internal.ads.mb;
import com.google.android.gms.internal.ads.nb;
import com.google.android.gms.internal.ads.u_2;
import com.google.android.gms.internal.ads.v_2;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
        assertArrayEquals(new byte[]{0, 0, 0, 8, 0, 0, 0, 1, 1, 2, 3, 4}, buffer.toByteArray());
    }

    @Test
    public void readFollowsItsStatesAndSeekRestartsIt() throws Exception {
        ArrayDeque<Integer> reads = new ArrayDeque<>(Arrays.asList(1024, 100, -1, 7, -1));
        List<Integer> sampleSizes = new ArrayList<>();
        m0_2 track = new m0_2() {
            public void b(a6 format) {
            }

            public int d(u_2 input, int length, boolean allowEnd) {
                return reads.poll();
            }

            public void a(long timeUs, int flags, int size, int offset, Object cryptoData) {
                sampleSizes.add(size);
            }
        };
        DataBuffer buffer = new DataBuffer(0, 0);
        assertThrows(IllegalStateException.class, () -> buffer.read(null));
        buffer.init(new v_2() {
            public m0_2 i(int id, int type) {
                return track;
            }

            public void h() {
            }

            public void l(k0_2 seekMap) {
            }
        }, "image/jpeg");
        assertEquals(0, buffer.read(null));
        assertEquals(0, buffer.read(null));
        assertEquals(1124, buffer.count);
        assertEquals(0, buffer.read(null));
        assertEquals(List.of(1124), sampleSizes);
        assertEquals(-1, buffer.read(null));
        buffer.seek(5);
        assertEquals(-1, buffer.read(null));
        buffer.seek(0);
        buffer.read(null);
        buffer.read(null);
        assertEquals(List.of(1124, 7), sampleSizes);
    }

    @Test
    public void hashNgramsSplitsApostrophesKeepsNgramsInsideLinesAndStopsAtCount() {
        assertEquals(Set.of("bob", "'s", "cat", "isn", "t", "here", "now"), ngrams(100, 1, "Bob's cat isn't 'here now"));
        assertEquals(Set.of("a b", "b c", "d e"), ngrams(100, 2, "a b c\nd e\nx"));
        assertEquals(Set.of("a", "b"), ngrams(2, 1, "a b c", "d e"));
    }

    // The n-grams hashNgrams collects, each "hashed" to itself and a line break.
    private static Set<String> ngrams(int count, int words, String... texts) {
        DataBuffer buffer = new DataBuffer(count, 64, words);
        buffer.data = new nb() {
            @Override
            public byte[] b(String text) {
                return (text + "\n").getBytes(StandardCharsets.UTF_8);
            }
        };
        ArrayList<mb> entries = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            entries.add(new mb(i));
        }
        String encoded = buffer.hashNgrams(new ArrayList<>(Arrays.asList(texts)), entries);
        return new HashSet<>(Arrays.asList(new String(Base64.decode(encoded, Base64.URL_SAFE), StandardCharsets.UTF_8).split("\n")));
    }
}
