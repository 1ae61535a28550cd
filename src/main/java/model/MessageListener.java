package model;

/**
 * Told by InsetsListener of each sample a viewer sends (with the viewer's code), and of a reset.
 */
public interface MessageListener {
    /**
     * Called on InsetsListener's receive thread. code is UNKNOWN until the sender has joined.
     */
    void onMessage(RawSample sample, int code);

    /**
     * Called on whichever thread calls release.
     */
    void onReset();
}
