package game.sprite;

import com.game.core.GameBean;
import game.scene.LayoutConfig;
import game.scene.SceneElement;

/**
 * A sprite whose content scrolls: offsetX is the scroll, offsetY its largest value.
 */
public final class PositionSprite extends SceneElement {
    public int offsetX;
    public int offsetY;
    public final LayoutConfig screen;

    public PositionSprite(GameBean bean) {
        super(bean);
        this.screen = bean.screenInfo;
    }
}
