/*
 * Paint subclass whose three constructors all turn on anti-aliasing. It carries scratch bounds
 * reused by drawing code, plus a shadowMode flag that SceneElement treats as 1 to center shapes on
 * their point. The text constructor uses bold type, full opacity and a text size multiplied by
 * scale, so size 60 at scale 1.5 gives 90.
 */
package game.scene;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

public final class ScaledPaint extends Paint {
    public final RectF bounds = new RectF();
    public int shadowMode;
    public final Rect textBounds = new Rect();

    public ScaledPaint(float scale, int r, int g, int b, int textSize) {
        setAntiAlias(true);
        setTypeface(Typeface.DEFAULT_BOLD);
        setARGB(255, r, g, b);
        setTextSize(((float) textSize) * scale);
    }

    public final void setScaledStrokeWidth(float width, float scale) {
        setStrokeWidth(width * scale);
    }

    public ScaledPaint(int a, int r, int g, int b) {
        setAntiAlias(true);
        setARGB(a, r, g, b);
    }

    public ScaledPaint(int color) {
        setColor(color);
        setAntiAlias(true);
    }
}
