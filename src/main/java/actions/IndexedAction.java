package actions;

import target.ActionTarget;

/**
 * An action with a fixed kind and size, applied to an ActionTarget.
 */
public abstract class IndexedAction {

    public final int kind;
    public final int size;

    public IndexedAction(int size, int kind) {
        this.size = size;
        this.kind = kind;
    }

    public abstract void apply(ActionTarget target);
}
