/*
 * Table sized by the array that a() returns; entries 0, 1 and 2 hold 1, 2 and 3, and any later
 * entries stay 0.
 */
package modes;

import com.ironsource.sdk.g.d_2;

// Switch table for the constants of d_2.a.
public abstract class ModeOrdinals {
    public static final int[] ordinalMap = new int[((d_2.a) null).a().length];

    static {
        try {
            ordinalMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinalMap[2] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
