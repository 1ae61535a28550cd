package game.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;
import game.scene.SceneElement;

/**
 * A touch area's image: drawable 33 plus the layer (34 menu, 35 help).
 */
public final class Label extends SceneElement {

    public Label(GameBean bean) {
        super(bean);
    }

    public void render(Canvas canvas) {
        // Only layers 1 and 2 map to the images named above.
        drawDrawable(canvas, 33 + layer, x, y);
    }
}
