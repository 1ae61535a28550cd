/*
 * Exercises LayoutState's stepping through adapter positions on a real RecyclerView with five 100
 * by 10 rows. nextView is checked both with a Recycler and with a scrap list of attached holders,
 * and updatePositionFromView with a view and with null.
 */
package layout;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutStateTest {
    private final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
    private final LayoutState state = new LayoutState();

    @Before
    public void layOutFiveRows() {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 10));
                return new RecyclerView.ViewHolder(row) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            public int getItemCount() { return 5; }
        });
        // Measuring and laying out at exactly 100 by 100 fits all five 10-pixel rows (50 pixels),
        // so holders exist for positions 0 to 4.
        int exactly100 = View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY);
        list.measure(exactly100, exactly100);
        list.layout(0, 0, 100, 100);
    }

    @Test
    public void withoutScrapTheRecyclerGivesTheView() {
        // With scrapList left unset, nextView is expected to get the view for position 3 from the
        // recycler and then step currentPosition by itemDirection, giving 2.
        state.currentPosition = 3;
        state.itemDirection = -1;
        View view = state.nextView(list.new Recycler());
        assertEquals(3, ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition());
        assertEquals(2, state.currentPosition);
    }

    @Test
    public void scrapViewsAndTheNearestAhead() {
        state.itemDirection = 1;
        state.currentPosition = 2;
        // The list is out of order; with direction 1 from position 2, nextView must return the
        // holder laid out at 2, not the first one listed, and advance to 3, then 4.
        state.scrapList = List.of(holder(4), holder(2), holder(0), holder(3));
        assertSame(holder(2).itemView, state.nextView(null));
        assertEquals(3, state.currentPosition);
        assertSame(holder(3).itemView, state.nextView(null));
        assertEquals(4, state.currentPosition);

        state.itemDirection = -1;
        state.currentPosition = 3;
        // Given the view at 3 and direction -1, the position becomes 2; with null it stays 2, a
        // position that is itself in the list.
        state.updatePositionFromView(holder(3).itemView);
        assertEquals(2, state.currentPosition);
        state.updatePositionFromView(null);
        assertEquals(2, state.currentPosition);
        state.currentPosition = 1;
        // Position 1 is not in the scrap list, so nextView gives null.
        assertNull(state.nextView(null));
        state.scrapList = List.of(holder(4), holder(2));
        // With only 4 and 2 listed and direction -1 from 1, nothing lies ahead, and the position
        // is expected to become -1.
        state.updatePositionFromView(null);
        assertEquals(-1, state.currentPosition);
    }

    /**
     * Holders come from the laid-out list, so between layouts one position yields one ViewHolder,
     * which the assertSame checks rely on.
     */
    private RecyclerView.ViewHolder holder(int position) {
        return list.findViewHolderForLayoutPosition(position);
    }
}
