/*
 * Per-camera data: id, name, size, flash and focus lists, and saved flash and focus indices.
 */
package camera;

import java.util.List;

public final class CameraConfig {

    public List previewSizes;
    public List focusModes;
    public String name;
    public List flashModes;
    public int flashIndex;
    public int focusIndex;
    public int cameraId;
}
