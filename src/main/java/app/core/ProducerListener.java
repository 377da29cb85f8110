package app.core;

import java.util.Map;

public interface ProducerListener {
    void onProducerStart(String producerName, String requestId);

    void onProducerEvent(String producerName, String requestId, String eventName);

    void onProducerFinishWithSuccess(String producerName, String requestId, Map map);

    void onProducerFinishWithFailure(String producerName, String requestId, Throwable t, Map map);

    void onProducerFinishWithCancellation(String producerName, String requestId, Map map);

    void onUltimateProducerReached(String producerName, String requestId, boolean flag);

    boolean requiresExtraMap(String requestId);
}
