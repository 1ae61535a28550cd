package drawing;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import game.scene.LayoutConfig;

public final class CanvasDrawer {

    /**
     * Draws the drawable at x, y with width w and height h, all in layout units, scaled to pixels.
     */
    public static void drawScaled(Canvas canvas, Drawable drawable, int x, int y, int w, int h, LayoutConfig config) {
        int left = (int) (x * config.scaleX);
        int top = (int) (y * config.scaleY);
        // Right and bottom add the separately scaled width and height to the scaled corner. With x
        // 10, w 5 and scale 1.5, left is 15 and right is 15 + 7 = 22.
        drawable.setBounds(left, top, left + (int) (w * config.scaleX), top + (int) (h * config.scaleY));
        drawable.draw(canvas);
    }
}
