/*
 * Base producer listener whose callbacks do nothing beyond null checks on their arguments, so
 * subclasses override only the events they need. It also reports that no extra map is required.
 */
package app.core;

import java.util.Map;

public abstract class NoOpProducerListener implements ProducerListener {

    @Override
    public void onProducerStart(String producerName, String requestId) {
        // getClass throws NullPointerException for a null name or request id; these checks are the
        // method's only effect.
        producerName.getClass();
        requestId.getClass();
    }

    @Override
    public void onProducerEvent(String producerName, String requestId, String eventName) {
        producerName.getClass();
        requestId.getClass();
        eventName.getClass();
    }

    @Override
    public void onProducerFinishWithSuccess(String producerName, String requestId, Map extraMap) {
        // extraMap is not checked and may be null, here and in the other finish callbacks.
        producerName.getClass();
        requestId.getClass();
    }

    @Override
    public void onProducerFinishWithFailure(String producerName, String requestId, Throwable t, Map extraMap) {
        producerName.getClass();
        requestId.getClass();
        t.getClass();
    }

    @Override
    public void onProducerFinishWithCancellation(String producerName, String requestId, Map extraMap) {
        producerName.getClass();
        requestId.getClass();
    }

    @Override
    public void onUltimateProducerReached(String producerName, String requestId, boolean successful) {
        producerName.getClass();
        requestId.getClass();
    }

    @Override
    public boolean requiresExtraMap(String requestId) {
        requestId.getClass();
        return false;
    }
}
