package game.sprite;

import android.graphics.Canvas;
import android.graphics.Color;

import app.resources.UiResources;
import com.game.core.GameBean;
import game.scene.SceneElement;

/**
 * A fade. Kind 0 is the splash: layer 2 fades it in and turns 1, layer 3 fades it out and turns 4.
 * Kind 1 is a black overlay over the scene: layer 3 fades the scene in and turns 0, layer 1 fades
 * it out and turns 2. A full fade takes FADE_MS of the deltas given to updateAlpha.
 */
public final class Counter extends SceneElement {
    public static final int FADE_MS = 500;
    public static final int SPLASH = 1;
    public static final int SPLASH_SIZE = 600;

    public final int kind;
    public int alpha;

    public Counter(GameBean bean, int kind) {
        super(bean);
        this.kind = kind;
        // Kind 0 starts transparent so it can fade in. Kind 1 starts as opaque black over the
        // scene.
        this.alpha = kind == 0 ? 0 : 255;
        // Centres the 600-unit splash in the layout.
        x = (UiResources.LAYOUT_WIDTH - SPLASH_SIZE) / 2;
        y = (UiResources.LAYOUT_HEIGHT - SPLASH_SIZE) / 2;
    }

    public void updateAlpha(long delta) {
        // The product is taken in long before the cast. A delta of 100 gives a step of 51, so a
        // full fade takes five such deltas.
        int step = (int) (delta * 255 / FADE_MS);
        // kind 0 brings its image in on layer 2, kind 1 its black on layer 1; both go on layer 3
        if (layer == (kind == 0 ? 2 : 1)) {
            alpha = Math.min(255, alpha + step);
            if (alpha == 255) {
                setLayer(kind == 0 ? 1 : 2);
            }
        } else if (layer == 3) {
            alpha = Math.max(0, alpha - step);
            if (alpha == 0) {
                setLayer(kind == 0 ? 4 : 0);
            }
        }
    }

    public void render(Canvas canvas) {
        if (kind == 0) {
            // The splash always sits on black, even at alpha 0.
            canvas.drawColor(Color.BLACK);
            drawDrawableWithAlpha(canvas, SPLASH, x, y, alpha);
        } else if (alpha > 0) {
            canvas.drawARGB(alpha, 0, 0, 0);
        }
    }
}
