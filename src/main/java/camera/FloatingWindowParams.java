/*
 * Holds screen and preview sizes and the window layout params shared by the floating preview and
 * its button window.
 */
package camera;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

public final class FloatingWindowParams {

    public int screenWidth;
    public int viewWidth;
    public int screenHeight;
    public int viewHeight;
    public WindowManager.LayoutParams buttonParams;
    public WindowManager.LayoutParams layoutParams;
    public WindowManager.LayoutParams previewParams;

    /**
     * Builds params for an overlay window at x, y relative to gravity; API 26 and later get a
     * different window type than older versions, and the RGBA_8888 format allows transparent
     * pixels.
     */
    public static WindowManager.LayoutParams createParams(int x, int y, int gravity, int width, int height, int flags) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        params.x = x;
        params.y = y;
        params.dimAmount = 1f;
        params.type = Build.VERSION.SDK_INT < 26 ? 2003 : 2038;
        params.flags = flags;
        params.format = PixelFormat.RGBA_8888;
        return params;
    }
}
