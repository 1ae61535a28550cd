package model;

/**
 * Plain id and name pair with no validation.
 */
public final class NamedValue {

    public int tagId;

    public String tagName;
}
