/*
 * Pairs a RawSample with the NamedValue address it belongs to and a mutable retry counter.
 */
package model;

public final class TaggedPacket{

    public int retries;

    public final NamedValue tag;

    public final RawSample packet;

    public TaggedPacket(NamedValue tag, RawSample packet) {
        this.tag = tag;
        this.packet = packet;
    }
}
