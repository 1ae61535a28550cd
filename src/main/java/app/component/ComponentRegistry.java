package app.component;

import com.game.core.GameBean;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * What the scene elements share: the paints, built once per id by SceneElement.getPaint.
 */
public final class ComponentRegistry {
    /**
     * Keys must be non-null and mutually comparable, because the skip-list map keeps them sorted.
     */
    public final ConcurrentSkipListMap paintCache = new ConcurrentSkipListMap();
    public final GameBean bean;

    public ComponentRegistry(GameBean bean) {
        this.bean = bean;
    }
}
