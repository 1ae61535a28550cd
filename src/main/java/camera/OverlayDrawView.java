package camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.game.core.GameBean;
import com.game.window.WebcamService;

import game.scene.SceneElement;

/**
 * The remove target window shown while the preview is dragged. Sub-states: 0 added by the drag,
 * 2 shown (from its first draw on; only then can a drop close the camera), 3 taken away by a
 * release elsewhere. remove's layer is 1, or 2 while the preview is over it.
 */
public final class OverlayDrawView extends View {
    public final WebcamService service;
    public final GameBean gameBean;
    public final StateIconDrawer remove;
    public int subState;

    public OverlayDrawView(Context context, GameBean gameBean, WebcamService service) {
        super(context);
        this.gameBean = gameBean;
        this.service = service;
        this.remove = new StateIconDrawer(gameBean);
        Drawable drawable = gameBean.drawableCache.getDrawable(StateIconDrawer.REMOVE);
        remove.width = drawable.getIntrinsicWidth();
        remove.height = drawable.getIntrinsicHeight();
        // The window is the drawable's intrinsic size in pixels, and the target starts dimmed.
        remove.setLayer(1);
    }

    public final int getSubState() {
        return subState;
    }

    public final void setSubState(int subState) {
        this.subState = subState;
        // Only a new drag resets the layer; states 2 and 3 keep whatever the drag last set.
        if (subState == 0) {
            // a new drag starts with the preview not over the target
            remove.setLayer(1);
        }
    }

    public final SceneElement getRemove() {
        return remove;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (subState == 0) {
            // Only the first draw after a drag starts moves to 2, so a drop before the window has
            // appeared cannot close the camera.
            subState = 2;
        }
        remove.drawState(canvas);
    }
}
