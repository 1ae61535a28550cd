package model;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's part of YuvImage.compressToJpeg, which Robolectric lacks (it returns false and
 * writes nothing): NV21 to ARGB, then Bitmap.compress(JPEG). Register with
 * {@code @Config(shadows = ShadowYuvImage.class)}.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage {
    @RealObject
    private YuvImage realImage;

    @Implementation
    protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
        byte[] yuv = realImage.getYuvData();
        int width = realImage.getWidth();
        int height = realImage.getHeight();
        int w = rectangle.width();
        int h = rectangle.height();
        // The rectangle must lie inside the image, or the plane indexes run past the array.
        int[] argb = new int[w * h];
        for (int row = 0; row < h; row++) {
            int y = rectangle.top + row;
            for (int col = 0; col < w; col++) {
                int x = rectangle.left + col;
                int luma = yuv[y * width + x] & 0xFF;
                // NV21: a full Y plane, then V and U interleaved for each 2 x 2 block
                int uv = width * height + (y / 2) * width + (x / 2) * 2;
                // For a 4 x 2 image, pixel x 3, y 1 reads V at 8 + 0 + 2 = 10 and U at 11.
                int v = (yuv[uv] & 0xFF) - 128;
                int u = (yuv[uv + 1] & 0xFF) - 128;
                // These are the full-range BT.601 (JFIF) coefficients, with chroma centred on 128.
                int r = clamp(luma + (int) (1.402f * v));
                int g = clamp(luma - (int) (0.344f * u + 0.714f * v));
                int b = clamp(luma + (int) (1.772f * u));
                argb[row * w + col] = 0xFF000000 | r << 16 | g << 8 | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    /**
     * Keeps each channel in 0 to 255 so the shifts cannot spill into a neighbour; 250 + 1.402 x
     * 127 = 428 becomes 255.
     */
    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
