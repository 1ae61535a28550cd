/*
 * RecyclerView adapter over a copy of a map from Integer keys to CameraEntry; rows follow
 * ascending key order and show each entry's name.
 */
package camera;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.game.wifiwebcam.R;

import java.util.Iterator;
import java.util.concurrent.ConcurrentSkipListMap;

import model.CameraEntry;

public final class SortedMapAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    public final ConcurrentSkipListMap<Integer, CameraEntry> entries;

    public SortedMapAdapter(ConcurrentSkipListMap map) {
        // The copy is taken once here, so entries added to or removed from the passed map later do
        // not reach this adapter.
        entries = new ConcurrentSkipListMap<>(map);
    }

    @Override
    public final int getItemCount() {
        ConcurrentSkipListMap localEntries = this.entries;

        int count = localEntries.size();
        return count;
    }

    @Override
    public final ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Row position is the place in key order, as WebcamService's message 6 counts it.
     */
    @Override
    public final void onBindViewHolder(ItemViewHolder holder, int position) {
        // The entry is found by stepping an iterator from the first value, so binding row n takes
        // n + 1 steps; row 0 takes the first entry.
        Iterator<CameraEntry> iterator = entries.values().iterator();
        CameraEntry entry = iterator.next();
        for (int i = 0; i < position; i++) {
            entry = iterator.next();
        }
        holder.nameText.setText(entry.name);
    }
}
