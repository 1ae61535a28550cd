package app.resources;

/**
 * Places and sizes in layout units (a 1080 x 1920 portrait screen): positions {x, y}, hit regions
 * {left, top, right, bottom} relative to a position, spinner bounds {left, top, width, height}.
 */
public final class UiResources {
    /**
     * Scenes receive touches divided by the screen scale, so every value in this class is in these
     * units, not pixels.
     */
    public static final int LAYOUT_WIDTH = 1080;
    public static final int LAYOUT_HEIGHT = 1920;

    // main menu
    public static final int[] titleOffset = {140, 150};
    public static final int[] versionOffset = {40, 1850};
    public static final int[] stripOffset = {90, 560};
    public static final int[] stripRect = {0, 0, 900, 300};
    // strip cells: {x, y, cell width, frames held at each end}
    public static final int[] stripCells = {50, 50, 200, 60};
    // strip clip: {x, y, width, height} inside the panel
    public static final int[] stripClip = {50, 50, 800, 200};
    public static final int[] frameIcons = {60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72};
    public static final int[] cameraButtonOffset = {140, 960};
    public static final int[] cameraButtonRect = {0, 0, 800, 200};
    public static final int[] viewerButtonOffset = {140, 1220};
    public static final int[] viewerButtonRect = {0, 0, 800, 200};
    public static final int[] menuOffset = {140, 1500};
    public static final int[] menuRect = {0, 0, 380, 150};
    public static final int[] helpOffset = {560, 1500};
    public static final int[] helpRect = {0, 0, 380, 150};

    // camera settings spinners, over the main menu
    public static final int[] cameraSpinnerBounds = {90, 300, 440, 110};
    public static final int[] sizeSpinnerBounds = {550, 300, 440, 110};
    public static final int[] flashSpinnerBounds = {90, 420, 440, 110};
    public static final int[] focusSpinnerBounds = {550, 420, 440, 110};

    // the closing animation's dots in the preview window: {centre x, centre y, radius} in pixels
    public static final int[] dotOrbit = {175, 125, 80};

    // viewer: camera rows {x, y of the first, step}, a row's hit region, the save button, the status lines {centre x, y, y of the retry line}
    public static final int[] cameraRows = {90, 300, 220};
    /**
     * Rows are 200 high and 220 apart, so 20 units separate them. For example, rowPlace(2) puts
     * row 2 from y 740 to 940.
     */
    public static final int[] cameraRowRect = {0, 0, 900, 200};
    public static final int[] saveOffset = {340, 1680};
    public static final int[] saveRect = {0, 0, 400, 160};
    /**
     * The retry line at y 220 falls between the list title at y 120 and the first camera row at y
     * 300.
     */
    public static final int[] viewerStatus = {540, 1580, 220};
}
