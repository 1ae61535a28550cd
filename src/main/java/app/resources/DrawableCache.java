package app.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The numbered drawables the scenes and the preview draw: number n is the resource drawable/img{n},
 * loaded once and shared.
 */
public final class DrawableCache {
    public final Context context;
    public final ConcurrentHashMap<Integer, Drawable> drawables = new ConcurrentHashMap<>();

    public DrawableCache(Context context) {
        this.context = context;
    }

    public Drawable getDrawable(int number) {
        // getIdentifier gives 0 when there is no drawable/img{n}, and getDrawable(0) then throws;
        // computeIfAbsent stores nothing when its function throws.
        return drawables.computeIfAbsent(number, n -> context.getDrawable(
                context.getResources().getIdentifier("img" + n, "drawable", context.getPackageName())));
    }
}
