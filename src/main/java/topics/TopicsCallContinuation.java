/*
 * Continuation for TopicsManagerBase.getTopics. On resumption it stores the result, sets the top
 * bit of label to mark a resumed call, and calls getTopics again with a null request and itself;
 * savedManager keeps the manager across the suspension.
 */
package topics;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class TopicsCallContinuation extends ContinuationImpl {

    public TopicsManagerBase savedManager;

    public Object result;
    public int label;
    public final TopicsManagerBase manager;

    public TopicsCallContinuation(TopicsManagerBase topicsManagerBase, Continuation continuation) {
        super(continuation);
        this.manager = topicsManagerBase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return TopicsManagerBase.getTopics(this.manager, (TopicsRequest) null, this);
    }
}
