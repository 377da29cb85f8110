package core;

import kotlin.jvm.functions.Function1;

/** Takes the browser's page requests; onResult receives true when the request was accepted. */
public interface RequestSink {
    void submit(QueryRequest request, Function1 onResult);
}
