package model;

/**
 * A viewer's address and port, with no validation.
 */
public final class NamedValue {

    public int port;

    public String address;
}
