package layout;

import androidx.recyclerview.widget.RecyclerView;

import compat.ViewReflection;
import compat.ViewScheduler;

import java.lang.reflect.Field;

public final class LayoutRequester {
    public final RecyclerView recyclerView;

    public LayoutRequester(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * When all three flags hold, the stored runnable is posted for the next animation frame.
     * Otherwise A is set and a normal layout pass is requested.
     */
    public final void requestLayoutSafely()
    {
        Field cachedField;

        if (RecyclerView.L0 && recyclerView.t && recyclerView.s) {
            // read but not used
            cachedField = ViewReflection.field;
            ViewScheduler.postOnAnimation(recyclerView, recyclerView.i);
        } else {
            recyclerView.A = true;
            recyclerView.requestLayout();
        }
    }
}
