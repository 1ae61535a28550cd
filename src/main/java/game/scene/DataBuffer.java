/*
 * Holds four loosely typed fields whose meaning depends on which constructor or setup call was
 * used, and serves three separate jobs. With a Vector in data, writeInt appends four-byte chunks,
 * and toByteArray emits a four-byte count header followed by those chunks. After init, read and
 * seek run a small state machine over the stream kept in extra, with index as the state and count
 * as the running total read. With the three-int constructor, hashNgrams collects distinct word
 * n-grams from sorted text entries and returns their hashes written through a Base64 stream.
 */
package game.scene;

import android.util.Base64OutputStream;

import com.google.android.gms.internal.ads.a6;
import com.google.android.gms.internal.ads.af1;
import com.google.android.gms.internal.ads.iv;
import com.google.android.gms.internal.ads.k0_2;
import com.google.android.gms.internal.ads.l30;
import com.google.android.gms.internal.ads.l3_2;
import com.google.android.gms.internal.ads.m0_2;
import com.google.android.gms.internal.ads.mb;
import com.google.android.gms.internal.ads.nb;
import com.google.android.gms.internal.ads.qb;
import com.google.android.gms.internal.ads.u4;
import com.google.android.gms.internal.ads.u6;
import com.google.android.gms.internal.ads.u_2;
import com.google.android.gms.internal.ads.v_2;

import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import util.ByteUtils;
import words.TextSplitter;

public final class DataBuffer {

    /**
     * Means the total chunk bytes in the Vector mode, the bytes read so far in the stream mode,
     * and the cap on distinct n-grams in hashNgrams.
     */
    public int count;

    /**
     * Depending on setup, data holds the Vector, the init target, the n-gram hasher or an array;
     * index is a write cursor, the stream state or the n-gram size; extra holds the stream, a u6,
     * or the last line rewritten by hashNgrams.
     */
    public Object data;
    public int index;
    public Object extra;

    /**
     * The result has count plus 4 bytes, so count must equal the total length of the chunks;
     * writeInt keeps this true by adding 4 per value. Writing starts at index, which the (int,
     * int) constructor leaves at 0, and index ends just past the last byte. Example: two writeInt
     * calls give count 8 and a 12-byte array with the header first.
     */
    public final byte[] toByteArray() {
        byte[] bArr = new byte[(this.count + 4)];
        byte[] header = ByteUtils.toBytes(this.count);
        for (int i = 0; i < 4; i++) {
            int i2 = this.index;
            bArr[i2] = header[i];
            this.index = i2 + 1;
        }
        for (int i3 = 0; i3 < ((Vector) this.data).size(); i3++) {
            byte[] bArr2 = (byte[]) ((Vector) this.data).get(i3);
            for (int i4 = 0; i4 < bArr2.length; i4++) {
                int i5 = this.index;
                bArr[i5] = bArr2[i4];
                this.index = i5 + 1;
            }
        }
        return bArr;
    }

    /**
     * State 1 means reading and state 2 means the input has ended; any other state, such as before
     * init, throws. Each call passes the input to the stream's d with 1024 and true. A result of
     * -1 switches to state 2, calls a with the running count and then clears count; any other
     * result is added to count. Returns 0 while reading and -1 once ended, without touching the
     * input.
     */
    public final int read(u_2 input) throws IOException {
        int i = this.index;
        if (i != 1) {
            if (i == 2) {
                return -1;
            }
            throw new IllegalStateException();
        }
        int read = ((m0_2) this.extra).d(input, 1024, true);
        if (read == -1) {
            this.index = 2;
            ((m0_2) this.extra).a(0L, 1, this.count, 0, null);
            this.count = 0;
        } else {
            this.count += read;
        }
        return 0;
    }

    /**
     * Must run before read. It stores the target, keeps the stream returned by i(1024, 4) in
     * extra, and hands that stream an a6 built from settings carrying type. It then calls h and l
     * on the target and enters state 1.
     */
    public final void init(v_2 target, String type) {
        this.data = target;
        m0_2 stream = target.i(1024, 4);
        this.extra = stream;
        u4 settings = new u4();
        settings.i = type;
        settings.C = 1;
        settings.D = 1;
        stream.b(new a6(settings));
        ((v_2) this.data).h();
        ((v_2) this.data).l(new k0_2());
        this.index = 1;
    }

    /**
     * A zero position always restarts reading with count cleared. A nonzero position resets only
     * when already in state 1, so after the end seek(100) leaves index at 2, while seek(0) returns
     * to state 1.
     */
    public final void seek(long position) {
        if (position != 0L && this.index != 1) {
            return;
        }
        this.index = 1;
        this.count = 0;
    }

    /**
     * Leaves index at 0 and data as an array with size slots.
     */
    public DataBuffer(int size) {
        this.data = new l3_2[size];
        this.index = 0;
    }

    /**
     * Entries are sorted with the af1(3) comparator, and each entry's e field selects its text
     * from texts. Each text is NFKC-normalized, lower-cased in the US locale and split into lines.
     * Each line is split into words, and every run of index consecutive words, joined by single
     * spaces, goes into a set until the set holds count items.
     */
    public final String hashNgrams(ArrayList texts, ArrayList entries) {
        Collections.sort(entries, new af1(3));
        HashSet<String> hashSet = new HashSet<>();
        outer:
        for (int i3 = 0; i3 < entries.size(); i3++) {
            String normalize = Normalizer.normalize((CharSequence) texts.get(((mb) entries.get(i3)).e), Normalizer.Form.NFKC);
            Locale locale = Locale.US;
            String[] split = normalize.toLowerCase(locale).split("\n");
            if (split.length != 0) {
                for (String str3 : split) {
                    // An apostrophe after a space becomes a space. One followed by s or S and then
                    // a space or the line end gets a space inserted before it, and any other
                    // becomes a space. Only positions 1 to length minus 2 are scanned, so an
                    // apostrophe in the first or last character stays. Example: "john's car"
                    // becomes "john 's car" and "don't" becomes "don t".
                    if (str3.contains("'")) {
                        StringBuilder sb = new StringBuilder(str3);
                        int i4 = 1;
                        boolean z = false;
                        while (true) {
                            int i2 = i4 + 2;
                            if (i2 > sb.length()) {
                                break;
                            }
                            if (sb.charAt(i4) == '\'') {
                                if (sb.charAt(i4 - 1) == ' ') {
                                    sb.setCharAt(i4, ' ');
                                } else {
                                    int i5 = i4 + 1;
                                    if ((sb.charAt(i5) == 's' || sb.charAt(i5) == 'S') && (i2 == sb.length() || sb.charAt(i2) == ' ')) {
                                        sb.insert(i4, ' ');
                                        // Moves past the inserted space and the shifted apostrophe
                                        // so the same apostrophe is not handled a second time.
                                        i4 += 2;
                                    } else {
                                        sb.setCharAt(i4, ' ');
                                    }
                                }
                                z = true;
                            }
                            i4++;
                        }
                        String str;
                        if (z) {
                            str = sb.toString();
                        } else {
                            str = null;
                        }
                        if (str != null) {
                            // The most recent rewritten line is left in extra.
                            this.extra = str;
                            str3 = str;
                        }
                    }
                    String[] words = TextSplitter.split(str3, true);
                    // A line with fewer words than the n-gram size adds nothing. Example with size
                    // 2 and words a b c: "a b" and "b c" are added, then the n-gram starting at c
                    // runs short and the line ends.
                    if (words.length >= this.index) {
                        int i6 = 0;
                        while (i6 < words.length) {
                            String str4 = "";
                            int i8 = 0;
                            while (i8 < this.index) {
                                int i9 = i6 + i8;
                                if (i9 >= words.length) {
                                    break;
                                }
                                if (i8 > 0) {
                                    str4 = str4.concat(" ");
                                }
                                str4 = str4.concat(String.valueOf(words[i9]));
                                i8++;
                            }
                            // an n-gram running past the end of the line ends this line
                            if (i8 < this.index) {
                                break;
                            }
                            hashSet.add(str4);
                            // Reaching count ends all loops, so later lines and entries are never
                            // read; a count of 1 or less stops after the first n-gram.
                            if (hashSet.size() >= this.count) {
                                break outer;
                            }
                            i6++;
                        }
                        if (hashSet.size() >= this.count) {
                            break outer;
                        }
                    }
                }
            }
        }
        // Each n-gram is hashed by data's b and written to the Base64 output held in the stream's
        // c field, and the stream's string is returned. Hashes follow the set's iteration order,
        // not the order of the text.
        l30 stream = new l30(8);
        for (String ngram : hashSet) {
            try {
                byte[] hash = ((nb) this.data).b(ngram);
                ((Base64OutputStream) stream.c).write(hash);
            } catch (IOException e) {
                // A write failure is logged and ends the loop; the hashes already written are
                // still in the returned string.
                iv.zzh("Error while writing hash to byteStream", e);
                break;
            }
        }
        return stream.toString();
    }

    public DataBuffer(int i, int i2) {
        // Any first argument other than 1 creates the Vector used by writeInt and toByteArray;
        // with 1, data stays null.
        if (i != 1) {
            this.data = new Vector();
        }
    }

    public DataBuffer(int count, int capacity, int index) {
        this.count = count;
        // A capacity outside 0 to 64 becomes 64, and an index of 0 or less becomes 1, which
        // hashNgrams uses as the n-gram size.
        if (capacity > 64 || capacity < 0) {
            capacity = 64;
        }
        if (index <= 0) {
            this.index = 1;
        } else {
            this.index = index;
        }
        this.data = new qb(capacity);
    }

    public DataBuffer(int count, ArrayList data, int index, u6 extra) {
        this.count = count;
        this.data = data;
        this.index = index;
        this.extra = extra;
    }

    /**
     * Appends the value's bytes as one chunk and grows count by 4 so it stays in step with the
     * header that toByteArray writes.
     */
    public final void writeInt(int value) {
        ((Vector) this.data).add(ByteUtils.toBytes(value));
        this.count += 4;
    }
}
