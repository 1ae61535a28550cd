package actions;

import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * An action with a fixed kind and size, applied to a database.
 */
public abstract class IndexedAction {

    public final int kind;
    public final int size;

    public IndexedAction(int size, int kind) {
        this.size = size;
        this.kind = kind;
    }

    public abstract void apply(SupportSQLiteDatabase target);
}
