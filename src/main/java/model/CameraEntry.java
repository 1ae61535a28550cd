package model;

/**
 * A registered viewer: its code, name, colour (port) and the address it came from (value).
 */
public final class CameraEntry {
    public int id;
    public int port;
    public String name;
    public String value;
}
