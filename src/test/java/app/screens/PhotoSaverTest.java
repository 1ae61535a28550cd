/*
 * Tests PhotoSaver through GameScreen. Saving the shown bitmap writes a PNG into the images
 * collection under DCIM/WifiCamera/ and sets status 2, or status 3 when the output can't be
 * opened. A second test checks the matrix that scales a frame and centres it on the screen.
 */
package app.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.game.core.GameBean;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PhotoSaverTest {

    @Test
    public void viewerSavesShownFrameAsPng() throws Exception {
        GameBean bean = (GameBean) RuntimeEnvironment.getApplication();
        GameScreen screen = new GameScreen(bean);
        screen.saver = new PhotoSaver(bean);
        screen.shown = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        ShadowContentResolver resolver = shadowOf(bean.getContentResolver());
        String images = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY).toString();
        // Fixing the next insert id makes the first row's URI images/1, whose stream is captured
        // in png.
        resolver.setNextDatabaseIdForInserts(1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        resolver.registerOutputStream(Uri.parse(images + "/1"), png);

        screen.save();
        // save does its work on saveThread, so the join is needed before status and output are
        // read.
        screen.saveThread.join();
        assertEquals(2, screen.saver.status);
        assertEquals(Uri.parse(images + "/1"), bean.imageUri);
        assertEquals("DCIM/WifiCamera/", resolver.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        Bitmap saved = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        assertEquals(4, saved.getWidth());
        assertEquals(3, saved.getHeight());

        // the output can't be opened: status 3
        resolver.registerOutputStreamSupplier(Uri.parse(images + "/2"), () -> {
            throw new SecurityException("denied");
        });
        // This insert gets id 2, whose supplier throws, so the save must end in status 3.
        screen.save();
        screen.saveThread.join();
        assertEquals(3, screen.saver.status);
    }

    // the comment's example: 640 x 480 at scale 2, centred on 1920 x 1080
    @Test
    public void applyTransformCentresScaledFrame() {
        GameBean bean = (GameBean) RuntimeEnvironment.getApplication();
        bean.screenInfo.width = 1920;
        bean.screenInfo.height = 1080;
        PhotoSaver saver = new PhotoSaver(bean);
        saver.bitmapWidth = 640;
        saver.bitmapHeight = 480;
        saver.scale = 2;
        // At scale 2 the frame is 1280 x 960, which leaves 640 x 120 spare on 1920 x 1080. Half of
        // that on each side puts the origin at (320, 60) and the far corner at (1600, 1020).
        saver.applyTransform();
        float[] corners = {0, 0, 640, 480};
        saver.matrix.mapPoints(corners);
        assertArrayEquals(new float[]{320, 60, 1600, 1020}, corners, 0.001f);
    }
}
