/*
 * Plain holder of screen size, offsets, per-axis scales and the corner radius used when drawing.
 */
package game.scene;

public final class LayoutConfig {
    public int height;
    public float offsetX;
    public float offsetY;
    public float scaleX;
    public float scaleY;
    public float cornerRadius;
    public int width;
}
