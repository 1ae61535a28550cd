// Stand-in for the privacy-sandbox ads library's TopicsManagerImplCommon, whose request conversion and getTopics are not reachable.
package topics;

import android.adservices.topics.GetTopicsRequest;
import android.adservices.topics.GetTopicsResponse;
import android.adservices.topics.TopicsManager;
import android.os.OutcomeReceiver;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

/**
 * Builds a platform GetTopicsRequest holding only the SDK name, hands it to the platform
 * TopicsManager with callbacks run on the calling thread, then after the continuation resumes
 * copies each returned topic's three ids into a TopicList.
 */
public abstract class TopicsManagerBase {
    public final TopicsManager topicsManager;

    public TopicsManagerBase(TopicsManager topicsManager) {
        this.topicsManager = topicsManager;
    }

    public GetTopicsRequest createTopicsRequest(TopicsRequest request) {
        return new GetTopicsRequest.Builder().setAdsSdkName(request.getAdsSdkName()).build();
    }

    // The suspend getTopics: asks the platform and suspends; the platform's answer resumes the
    // continuation, whose invokeSuspend comes back here with the answer in result.
    public static Object getTopics(TopicsManagerBase manager, TopicsRequest request, Continuation continuation) {
        if (continuation instanceof TopicsCallContinuation && (((TopicsCallContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            TopicsCallContinuation resumed = (TopicsCallContinuation) continuation;
            resumed.label -= Integer.MIN_VALUE;
            ResultKt.throwOnFailure(resumed.result);
            List<Topic> topics = new ArrayList<>();
            for (android.adservices.topics.Topic topic : ((GetTopicsResponse) resumed.result).getTopics()) {
                topics.add(new Topic(topic.getTopicId(), topic.getTaxonomyVersion(), topic.getModelVersion()));
            }
            return new TopicList(topics);
        }
        TopicsCallContinuation call = new TopicsCallContinuation(manager, continuation);
        manager.topicsManager.getTopics(manager.createTopicsRequest(request), Runnable::run, new OutcomeReceiver<GetTopicsResponse, Exception>() {
            @Override
            public void onResult(GetTopicsResponse response) {
                call.resumeWith(response);
            }

            @Override
            public void onError(Exception error) {
                call.resumeWith(ResultKt.createFailure(error));
            }
        });
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }
}
