/*
 * Asks a RecyclerView for a fresh layout, either by posting its stored task to run on the next
 * animation frame or by setting a flag and calling requestLayout directly.
 */
package layout;

import androidx.core.view.ViewCompat;

import recycler.RecyclerView;

public final class LayoutRequester {
    public final RecyclerView recyclerView;

    public LayoutRequester(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final void requestLayoutSafely()
    {
        // Only when all three flags hold is the work deferred to the next animation frame; in
        // every other case the flag is set first so it is already visible when the layout request
        // is handled.
        if (RecyclerView.L0 && recyclerView.t && recyclerView.s) {
            ViewCompat.postOnAnimation(recyclerView, recyclerView.i);
        } else {
            recyclerView.A = true;
            recyclerView.requestLayout();
        }
    }
}
