package model;

/**
 * A registered viewer: its code, name, colour and the address it came from.
 */
public final class CameraEntry {
    /**
     * All fields start at 0 or null until something fills them.
     */
    public int id;
    public int color;
    public String name;
    public String address;
}
