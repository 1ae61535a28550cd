/*
 * Base for drawable scene items that share the bean's drawable cache, component registry and
 * screen layout. Drawing helpers take positions and sizes in layout units and multiply them by the
 * layout's scaleX and scaleY before drawing. getPaint builds and caches paints by numeric id in
 * the registry's shared map. hitTest compares a point against the hit region offset by the
 * element's x and y, so setHitRegion and setPosition must be called first.
 */
package game.scene;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import app.component.ComponentRegistry;
import app.resources.DrawableCache;

import com.game.core.GameBean;

import java.util.concurrent.ConcurrentSkipListMap;

import drawing.CanvasDrawer;

public abstract class SceneElement {
    public final DrawableCache drawableSource;
    public final ComponentRegistry registry;
    /**
     * Holds left, top, right and bottom relative to (x, y). It starts empty, so hitTest fails with
     * an index error until setHitRegion supplies at least four values.
     */
    public int[] hitRegion = new int[0];
    /**
     * Taken from the bean's screenInfo; every draw helper scales by its scaleX and scaleY.
     */
    public final LayoutConfig config;
    /**
     * Reset to 0 by every setLayer call.
     */
    public int frame;
    public int layer;
    public int x;
    public int y;

    public SceneElement(GameBean bean) {
        this.drawableSource = bean.drawableCache;
        this.registry = bean.componentRegistry;
        this.config = bean.screenInfo;
    }

    /**
     * Paints are built lazily and cached per id; ids with no case, such as 21 to 23, return null
     * and are not cached.
     */
    public final ScaledPaint getPaint(int paintId) {
        int gray;
        ConcurrentSkipListMap paints = registry.paintCache;
        ScaledPaint paint = (ScaledPaint) paints.get(paintId);
        if (paint == null) {
            // Text sizes and stroke widths use only the horizontal scale.
            float scale = registry.bean.screenInfo.scaleX;

            switch (paintId) {
                case 1:
                    paint = new ScaledPaint(255, 19, 171, 181);
                    break;
                case 2:
                    paint = new ScaledPaint(255, 107, 165, 15);
                    // shadowMode 1 makes drawRect and drawRoundRect center the shape on its point.
                    paint.shadowMode = 1;
                    break;
                case 3:
                    // Ids 3 and 5 build identical paints but are cached as separate objects.
                    paint = new ScaledPaint(scale, 255, 255, 255, 60);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 4:
                    paint = new ScaledPaint(255, 190, 27, 65);
                    paint.shadowMode = 1;
                    break;
                case 5:
                    paint = new ScaledPaint(scale, 255, 255, 255, 60);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 6:
                    // Alpha 155 gives a translucent black, unlike the opaque black of ids 7 and
                    // 11.
                    paint = new ScaledPaint(155, 0, 0, 0);
                    break;
                case 7:
                    paint = new ScaledPaint(255, 0, 0, 0);
                    break;
                case 8:
                    paint = new ScaledPaint(scale, 0, 0, 0, 40);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    break;
                case 9:
                    paint = new ScaledPaint(scale, 0, 0, 0, 110);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 10:
                    paint = new ScaledPaint(scale, 0, 0, 0, 110);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // Ids 10, 25 and 28 start from a text paint and then replace its color and
                    // switch to stroke. The stroke width is scaled like the text size, so width 15
                    // at scale 2 gives 30.
                    paint.setARGB(255, 255, 255, 255);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setScaledStrokeWidth(15.0f, scale);
                    break;
                case 11:
                    paint = new ScaledPaint(255, 0, 0, 0);
                    break;
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                    // Gives opaque grays that step down by 30 per id: 12 is 255, 15 is 165 and 19
                    // is 45.
                    gray = 255 - ((paintId - 12) * 30);
                    paint = new ScaledPaint(255, gray, gray, gray);
                    break;
                case 20:
                    paint = new ScaledPaint(scale, 255, 255, 255, 50);
                    paint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 24:
                    paint = new ScaledPaint(scale, 0, 0, 0, 80);
                    paint.setTextAlign(Paint.Align.CENTER);
                    break;
                case 25:
                    paint = new ScaledPaint(scale, 0, 0, 0, 80);
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setARGB(255, 255, 255, 255);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setScaledStrokeWidth(10.0f, scale);
                    break;
                case 26:
                    paint = new ScaledPaint(255, 255, 255, 255);
                    break;
                case 27:
                    paint = new ScaledPaint(scale, 0, 210, 255, 80);
                    paint.setTextAlign(Paint.Align.LEFT);
                    break;
                case 28:
                    paint = new ScaledPaint(scale, 255, 255, 255, 80);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setARGB(255, 0, 0, 0);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setScaledStrokeWidth(10.0f, scale);
                    break;
            }

            // A null paint cannot be stored in ConcurrentSkipListMap, so unknown ids are not put.
            if (paint != null) {
                paints.put(paintId, paint);
            }
        }
        return paint;
    }

    /**
     * All four values are scaled per axis before drawing, and the canvas state is saved and
     * restored around the draw.
     */
    public final void drawRect(Canvas canvas, float x, float y, float width, float height, ScaledPaint paint) {
        LayoutConfig config = this.config;
        float scaledX = x * config.scaleX;
        float scaledY = y * config.scaleY;
        float scaledWidth = width * config.scaleX;
        float scaledHeight = height * config.scaleY;

        canvas.save();
        // mode 1: the rectangle is centered on (x, y)
        if (paint.shadowMode == 1) {
            // Width and height act as half sizes here: x 10 with width 5 at scale 2 spans 10 to 30
            // pixels, against 20 to 30 in the other mode.
            canvas.drawRect(scaledX - scaledWidth, scaledY - scaledHeight, scaledX + scaledWidth, scaledY + scaledHeight, paint);
        } else {
            canvas.drawRect(scaledX, scaledY, scaledX + scaledWidth, scaledY + scaledHeight, paint);
        }
        canvas.restore();
    }

    /**
     * Null text or a null paint is logged and nothing is drawn. The measured bounds are written
     * into the paint's own textBounds, so each call overwrites them.
     */
    public final void drawText(final Canvas canvas, final String drawText, int x, int y, final ScaledPaint paint) {
        if (drawText == null) {
            Log.v("TEST", "drawText == null");
            return;
        }
        if (paint == null) {
            Log.v("TEST", "paint==null");
            return;
        }

        float px = x * this.config.scaleX;
        float py = y * this.config.scaleY;

        // Centered text is moved down by half its measured height, halved with integer division,
        // so the baseline sits below y. Other alignments subtract the bounds' left and top, so the
        // measured box starts at the point.
        if (paint.getTextAlign() == Paint.Align.CENTER) {
            paint.getTextBounds(drawText, 0, drawText.length(), paint.textBounds);
            py += paint.textBounds.height() / 2;
        } else {
            paint.getTextBounds(drawText, 0, drawText.length(), paint.textBounds);
            px -= paint.textBounds.left;
            py -= paint.textBounds.top;
        }
        canvas.save();
        canvas.drawText(drawText, px, py, paint);
        canvas.restore();
    }

    /**
     * Comparisons are strict, so points on the edges miss. Example: region {0, 0, 100, 50} at x
     * 10, y 20 accepts touchX 11 to 109 and touchY 21 to 69.
     */
    public final boolean hitTest(int touchX, int touchY) {
        int[] region = this.hitRegion;
        return touchX > region[0] + x && touchX < region[2] + x && touchY > region[1] + y && touchY < region[3] + y;
    }

    /**
     * Copies the values, so later changes to the caller's array do not move the region.
     */
    public final void setHitRegion(int[] region) {
        this.hitRegion = new int[region.length];
        int i = 0;
        while (i < region.length) {
            this.hitRegion[i] = region[i];
            i++;
        }
    }

    /**
     * Reads only the first two values, as x and y.
     */
    public final void setPosition(int[] position) {
        this.x = position[0];
        this.y = position[1];
    }

    public final void setLayer(int layer) {
        this.frame = 0;
        this.layer = layer;
    }

    /**
     * Passes the drawable's intrinsic width and height, together with the layout, to
     * CanvasDrawer.drawScaled.
     */
    public void drawDrawable(Canvas canvas, int drawableId, int x, int y) {
        Drawable drawable = this.drawableSource.getDrawable(drawableId);
        CanvasDrawer.drawScaled(canvas, drawable, x, y, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
    }

    public final void drawDrawableWithAlpha(Canvas canvas, int drawableId, int x, int y, int alpha) {
        Drawable drawable = this.drawableSource.getDrawable(drawableId);
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // Alpha is set back to 255 after drawing, so later draws of the same drawable object are
        // opaque whatever alpha it had before.
        drawable.setAlpha(alpha);
        CanvasDrawer.drawScaled(canvas, drawable, x, y, intrinsicWidth, intrinsicHeight, config);
        drawable.setAlpha(255);
    }

    public void drawRoundRect(Canvas canvas, int x, int y, int width, int height, ScaledPaint paint) {
        LayoutConfig config = this.config;
        float scaledX = x * config.scaleX;
        float scaledY = y * config.scaleY;
        float scaledWidth = (float) width * config.scaleX;
        float scaledHeight = (float) height * config.scaleY;
        // Fills the paint's own bounds RectF, so that field holds the last rectangle drawn with
        // this paint. Mode 1 uses the same half-size rule as drawRect.
        RectF rectF = paint.bounds;

        if (paint.shadowMode == 1) {
            rectF.set(scaledX - scaledWidth, scaledY - scaledHeight, scaledX + scaledWidth, scaledY + scaledHeight);
        } else {
            rectF.set(scaledX, scaledY, scaledX + scaledWidth, scaledY + scaledHeight);
        }

        // the corner radius never exceeds the shorter side
        float cornerRadius = config.cornerRadius;
        // Example: a radius of 40 on a scaled box of 30 by 60 is cut to 30.
        if (scaledWidth <= scaledHeight) {
            if (cornerRadius > scaledWidth) {
                cornerRadius = scaledWidth;
            }
        } else if (cornerRadius > scaledHeight) {
            cornerRadius = scaledHeight;
        }

        canvas.save();
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        canvas.restore();
    }
}
