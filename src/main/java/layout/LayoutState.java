/*
 * Tracks the cursor of a layout pass: the current adapter position, the direction items are walked
 * in, and the space counters. nextView hands out the next item view, taken from the recycler or,
 * when a scrap list is set, from that list. After a scrap hit, updatePositionFromView moves the
 * cursor to the nearest scrap view still ahead in the walk direction, so repeated nextView calls
 * visit scrap views in order.
 */
package layout;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class LayoutState {
    public int itemDirection;
    public int layoutDirection;
    public boolean infinite = true;
    public int extraSpace = 0;
    public int currentPosition;
    public int lastScrollDelta = 0;
    public List scrapList = null;
    public int available;
    public int offset;
    public int scrollingOffset;
    public int fillSpace;
    public boolean preLayout;

    /**
     * Requires scrapList to be non-null; nextView only calls this from its scrap branch.
     */
    public final void updatePositionFromView(View view) {
        int i;
        int distance;
        int size = this.scrapList.size();
        View closest = null;
        int bestDistance = Integer.MAX_VALUE;
        for (i = 0; i < size; i++) {
            View candidate = ((RecyclerView.ViewHolder) this.scrapList.get(i)).itemView;
            RecyclerView.LayoutParams layoutparams = (RecyclerView.LayoutParams) candidate.getLayoutParams();
            // The view just handed out and views of removed items are never chosen as the next
            // position.
            if (!(candidate == view || layoutparams.isItemRemoved())) {
                // Distance is measured along the walk direction: with itemDirection -1 and
                // currentPosition 10, a view at position 7 gives (7-10)*-1 = 3, while one at 12
                // gives -2 and is skipped as behind the cursor.
                distance = (layoutparams.getViewLayoutPosition() - this.currentPosition) * this.itemDirection;
                if (distance >= 0) {
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        closest = candidate;
                        // A distance of 0 cannot be beaten, so the search stops early.
                        if (distance == 0) {
                            break;
                        }
                    }
                } else {
                    continue;
                }
            }
        }
        // With no scrap view ahead, the cursor becomes -1, so the next nextView call matches no
        // scrap view and returns null.
        if (closest == null) {
            i = -1;
        } else {
            i = ((RecyclerView.LayoutParams) closest.getLayoutParams()).getViewLayoutPosition();
        }
        this.currentPosition = i;
    }

    public final View nextView(RecyclerView.Recycler recycler) {
        int i;
        View view;
        if (this.scrapList != null) {
            int size = this.scrapList.size();
            for (i = 0; i < size; i++) {
                view = ((RecyclerView.ViewHolder) this.scrapList.get(i)).itemView;
                RecyclerView.LayoutParams layoutparams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Only a view that is not removed and sits exactly at the cursor is taken;
                // otherwise null is returned even if the list holds other views.
                if (!layoutparams.isItemRemoved() && this.currentPosition == layoutparams.getViewLayoutPosition()) {
                    updatePositionFromView(view);
                    return view;
                }
            }
            return null;
        }
        // Without a scrap list the recycler supplies the view and the cursor moves one step in
        // itemDirection; the scrap branch instead lets updatePositionFromView set the cursor.
        view = recycler.getViewForPosition(this.currentPosition);
        this.currentPosition += this.itemDirection;
        return view;
    }
}
