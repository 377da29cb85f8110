/*
 * Callbacks for a producer's start, its named events, its finish with success, failure or
 * cancellation, and the ultimate producer being reached. Each callback is keyed by producer name
 * and request id. requiresExtraMap answers, per request id, whether the extra maps are wanted.
 */
package app.core;

import java.util.Map;

public interface ProducerListener {
    void onProducerStart(String producerName, String requestId);

    void onProducerEvent(String producerName, String requestId, String eventName);

    void onProducerFinishWithSuccess(String producerName, String requestId, Map extraMap);

    void onProducerFinishWithFailure(String producerName, String requestId, Throwable t, Map extraMap);

    void onProducerFinishWithCancellation(String producerName, String requestId, Map extraMap);

    void onUltimateProducerReached(String producerName, String requestId, boolean successful);

    boolean requiresExtraMap(String requestId);
}
