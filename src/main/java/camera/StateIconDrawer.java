package camera;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import app.resources.UiResources;
import com.game.core.GameBean;
import game.scene.ScaledPaint;
import game.scene.SceneElement;

/**
 * What the camera's windows draw, by layer (window pixels, not layout units):
 * 0 nothing (the idle preview), 1 the remove target (drawable 46, dimmed), 2 the remove target
 * with the preview over it, 3 the closing animation (dots at dotOffsets, turned by
 * CameraPreview.onDraw, around x, y), 4 a viewer's badge (label on a circle of scaledPaint's
 * colour, width by height).
 */
public final class StateIconDrawer extends SceneElement {
    public static final int DOTS = 8;
    public static final int REMOVE = 46;

    // the dots' phase in radians; CameraPreview adds 0.04 a frame
    public float phase;
    // the angle between two neighbouring dots
    public final float angleRad = (float) (2 * Math.PI / DOTS);
    public final int[][] dotOffsets = new int[DOTS][2];
    public final Paint dotPaint = new Paint();
    public String label;
    public int width;
    public int height;
    public ScaledPaint scaledPaint;
    public Paint textPaint;
    public Paint strokePaint;
    public float baseline;

    public StateIconDrawer(GameBean bean) {
        super(bean);
        dotPaint.setAntiAlias(true);
        dotPaint.setARGB(255, 255, 255, 255);
        // the dots start on the orbit, evenly spaced
        for (int i = 0; i < DOTS; i++) {
            // For example, dot 0 starts at (255, 125) and dot 2, a quarter turn on, at (175, 205).
            dotOffsets[i][0] = UiResources.dotOrbit[0] + (int) (Math.cos(angleRad * i) * UiResources.dotOrbit[2]);
            dotOffsets[i][1] = UiResources.dotOrbit[1] + (int) (Math.sin(angleRad * i) * UiResources.dotOrbit[2]);
        }
    }

    public final void setState(int state) {
        setLayer(state);
    }

    public final void drawState(Canvas canvas) {
        // Layer 0 and any other value draw nothing.
        switch (layer) {
            case 1:
            case 2: {
                Drawable drawable = drawableSource.getDrawable(REMOVE);
                drawable.setBounds(0, 0, width, height);
                // dimmed until the preview is over it; the shared drawable gets its alpha back
                drawable.setAlpha(layer == 2 ? 255 : 140);
                drawable.draw(canvas);
                // The drawable is shared through the cache, so its alpha is restored for other
                // users.
                drawable.setAlpha(255);
                break;
            }
            case 3:
                canvas.drawARGB(120, 0, 0, 0);
                for (int i = 0; i < DOTS; i++) {
                    // dotOffsets are around dotOrbit's centre; they are drawn around x, y
                    float dx = x + dotOffsets[i][0] - UiResources.dotOrbit[0];
                    float dy = y + dotOffsets[i][1] - UiResources.dotOrbit[1];
                    // The alpha falls by 25 per dot, from 255 for dot 0 to 80 for dot 7.
                    dotPaint.setAlpha(255 - i * 200 / DOTS);
                    canvas.drawCircle(dx, dy, 12, dotPaint);
                }
                break;
            case 4:
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, scaledPaint);
                // baseline is measured down from the centre
                canvas.drawText(label, width / 2f, height / 2f + baseline, strokePaint);
                canvas.drawText(label, width / 2f, height / 2f + baseline, textPaint);
                break;
        }
    }
}
