/*
 * Plain mutable holder for an anchor position, a direction flag and two state flags.
 */
package layout;

public final class AnchorInfo {
    public int position;
    public boolean layoutFromEnd;
    public boolean valid;
    public boolean fromScrap;
}
