// Stand-in for work-runtime's ConstraintController (its private currentValue, callback and updateCallback).
package constraint;

public abstract class ConstraintWatcher {
    public Object currentValue;
    public Object callback;

    // Tells the callback whether the constraint is met for the given value; each kind of constraint decides.
    public abstract void updateCallback(Object callback, Object value);
}
