// Stand-in for work-runtime's ConstraintTracker (its private currentState).
package tracker;

public class StateTracker {
    public volatile Object currentState;
}
