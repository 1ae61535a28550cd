package camera;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.WindowManager;

import com.game.core.GameBean;
import com.game.window.WebcamService;

/**
 * A viewer's badge (drawer, layer 4) sliding from the preview's place to the screen centre: each
 * frame moves its window stepX, stepY; frame STEPS puts it exactly at targetX, targetY and the
 * next frame removes the window.
 */
public final class SlideOutView extends View {
    public static final int STEPS = 20;

    public final GameBean context;
    public final WebcamService service;
    public StateIconDrawer drawer;
    public int stepX;
    public int stepY;
    public int targetX;
    public int targetY;
    public int frame;

    public SlideOutView(Context context, GameBean gameBean, WebcamService service) {
        super(context);
        this.context = gameBean;
        this.service = service;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        drawer.drawState(canvas);
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        // Frames 1 to 19 move by one step, frame 20 snaps to the target, and frame 21 removes the
        // window.
        frame++;
        if (frame > STEPS) {
            // not from inside the draw: the window goes on the service's next message
            service.handler.post(new Runnable() {
                @Override
                public void run() {
                    service.windowManager.removeView(SlideOutView.this);
                }
            });
            return;
        }
        // The snap absorbs integer rounding. For example, going from 0 to 530 with a step of 26,
        // 19 steps reach 494 and the last frame jumps 36.
        if (frame == STEPS) {
            layoutParams.x = targetX;
            layoutParams.y = targetY;
        } else {
            layoutParams.x += stepX;
            layoutParams.y += stepY;
        }
        service.windowManager.updateViewLayout(this, layoutParams);
        // Each draw asks for the next one, which keeps the slide going.
        invalidate();
    }
}
