package app.screens;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The frames received and not yet shown (decoded Bitmaps, oldest first). ImageClient fetches
 * only while it holds at most two.
 */
public class ImageDisplay {
    /**
     * This is a raw queue; GameScreen.onStep casts each polled element to Bitmap.
     */
    public final ConcurrentLinkedQueue frames = new ConcurrentLinkedQueue();
}
