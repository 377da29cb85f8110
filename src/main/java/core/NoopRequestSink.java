package core;

import kotlin.jvm.functions.Function1;

/** Accepts nothing; it answers at once, so the request frees its slot. */
public final class NoopRequestSink implements RequestSink {
    @Override
    public void submit(QueryRequest request, Function1 onResult) {
        onResult.invoke(false);
    }
}
