package game.sprite;

import android.graphics.Canvas;

import app.resources.UiResources;
import com.game.core.GameBean;
import game.scene.SceneElement;

/**
 * Kind 0 draws the screen's background on layer 0 and the title image at its place on layer 1;
 * kind 2 draws its source text there.
 */
public final class Indicator extends SceneElement {
    public static final int TITLE = 2;

    public final int kind;
    public String source;

    public Indicator(GameBean bean) {
        this(bean, 0);
    }

    public Indicator(GameBean bean, int kind) {
        super(bean);
        this.kind = kind;
    }

    public void draw(Canvas canvas) {
        // Kind 2 ignores the layer. Any kind other than 2 behaves as kind 0.
        if (kind == 2) {
            drawText(canvas, source, x, y, getPaint(20));
        } else if (layer == 0) {
            // Fills the whole layout area, from 0,0 to LAYOUT_WIDTH, LAYOUT_HEIGHT.
            drawRect(canvas, 0, 0, UiResources.LAYOUT_WIDTH, UiResources.LAYOUT_HEIGHT, getPaint(1));
        } else {
            drawDrawable(canvas, TITLE, x, y);
        }
    }
}
