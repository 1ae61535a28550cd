/*
 * Holds one raw frame, its width, height and pixel bytes, which ImageServer reads as NV21.
 */
package model;

public final class FrameData {

    public int width;
    public int height;
    public byte[] pixels;
}
