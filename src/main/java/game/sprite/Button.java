package game.sprite;

import android.graphics.Canvas;

import com.game.core.GameBean;
import game.scene.SceneElement;

/**
 * A button: layer 1 draws drawable 30, layer 2 drawable 32; the next number is its pressed image.
 */
public final class Button extends SceneElement {
    public boolean active;

    public Button(GameBean bean) {
        super(bean);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void draw(Canvas canvas) {
        // Layer 1 gives 30, or 31 when active. Layer 2 gives 32, or 33 when active.
        drawDrawable(canvas, 28 + layer * 2 + (active ? 1 : 0), x, y);
    }
}
