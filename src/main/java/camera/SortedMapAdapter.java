package camera;

import layout.AdapterBase;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * A list adapter over its own copy of the given sorted map. Later changes to the caller's map are
 * not seen here.
 */
public final class SortedMapAdapter extends AdapterBase {

    public final ConcurrentSkipListMap entries;

    public SortedMapAdapter(ConcurrentSkipListMap map) {
        entries = new ConcurrentSkipListMap<>(map);
    }

    @Override
    public final int itemCount() {
        ConcurrentSkipListMap localEntries = this.entries;

        // The size of a concurrent skip-list map is counted by walking it, so it takes linear
        // time.
        int count = localEntries.size();
        return count;
    }
}
