package game.sprite;

import com.game.core.GameBean;
import game.scene.LayoutConfig;
import game.scene.SceneElement;

/**
 * A sprite whose content scrolls: scroll is how far, maxScroll its largest value.
 */
public final class PositionSprite extends SceneElement {
    public int scroll;
    public int maxScroll;
    public final LayoutConfig screen;

    public PositionSprite(GameBean bean) {
        super(bean);
        // This holds the bean's screenInfo object itself, so any change to it shows here.
        this.screen = bean.screenInfo;
    }
}
