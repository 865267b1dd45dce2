/*
 * Coroutine step that offers a task request to the event pump's channel without suspending.
 */
package app.labels;

import channel.ChannelResult;
import continuation.Continuation2;
import functions.SuspendFunction2;
import runtime.ResultKt;
import runtime.Unit;
import suspending.ContinuationImpl;

public final class ResultCheckJob extends ContinuationImpl implements SuspendFunction2 {
    public final EventPump manager;
    public final TaskRequest request;

    public ResultCheckJob(EventPump eventPump, TaskRequest taskRequest, Continuation2 continuation) {
        super(2, continuation);
        this.manager = eventPump;
        this.request = taskRequest;
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        return new ResultCheckJob(this.manager, this.request, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object continuation) {
        return ((ResultCheckJob) create(obj, (Continuation2) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // trySend does not wait for room, so a full or closed channel returns at once with a
        // failed result.
        Object sendResult = this.manager.events.trySend(this.request);
        // On success the caller gets the channel result; on failure it gets null, so a refused
        // request is dropped here without an exception.
        if (!(sendResult instanceof ChannelResult.Failed)) {
            return sendResult;
        }
        return null;
    }
}
