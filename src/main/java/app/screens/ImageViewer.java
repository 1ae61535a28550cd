package app.screens;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import model.ImagePacket;

/**
 * ImageClient's listener (and, as an ImageDisplay, its owner): decodes each received JPEG frame
 * into frames, and tells the viewer scene (callback) of events.
 */
public final class ImageViewer extends ImageDisplay {
    public final GameScreen callback;

    public ImageViewer(GameScreen callback) {
        this.callback = callback;
    }

    public void addFrame(ImagePacket packet) {
        // decodeByteArray returns null rather than throwing for undecodable bytes.
        Bitmap bitmap = BitmapFactory.decodeByteArray(packet.data, 0, packet.data.length);
        // Data that is no image counts as a bad packet.
        if (bitmap == null) {
            callback.onEvent(6);
            return;
        }
        // The queue is not bounded here; it stays short only because the client checks how many
        // frames it holds.
        frames.add(bitmap);
    }
}
