package game.scene;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.game.core.GameBean;

/**
 * Base for scene objects; draw, init, step and tick must be provided, while input and reset
 * hooks default to doing nothing.
 */
public abstract class GameObject {
    public final GameBean bean;
    public int flags;

    public GameObject(GameBean bean) {
        this.bean = bean;
    }

    public abstract void onDraw(Canvas canvas);

    public void onKey(int keyCode) {
    }

    public void onRelease() {
    }

    public void onReset() {
    }

    public void onTouch(float x, float y, MotionEvent event) {
    }

    public abstract void onInit();

    public abstract void onStep();

    /**
     * timeDelta is the elapsed time supplied by the caller.
     */
    public abstract void onTick(long timeDelta);
}
