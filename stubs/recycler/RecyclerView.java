// Stand-in for RecyclerView's obfuscated package-private update fields (L0, t, s, i, A), kept by a subclass through public hooks.
package recycler;

import android.content.Context;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    // Posting updates on the animation frame needs API 16.
    public static final boolean L0 = android.os.Build.VERSION.SDK_INT >= 16;
    // Has fixed size.
    public boolean t;
    // Attached to a window.
    public boolean s;
    // An adapter update waits for the next measure.
    public boolean A;
    // Applies pending adapter updates: a layout pass when none is asked for yet.
    public final Runnable i = () -> {
        // RecyclerView consumes pending updates here; this stub only requests a layout.
        if (!isLayoutRequested()) {
            requestLayout();
        }
    };

    public RecyclerView(Context context) {
        super(context);
    }

    @Override
    public void setHasFixedSize(boolean hasFixedSize) {
        super.setHasFixedSize(hasFixedSize);
        t = hasFixedSize;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        s = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        s = false;
    }
}
