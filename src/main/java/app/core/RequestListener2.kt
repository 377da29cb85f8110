/*
 * Callbacks keyed by request id for a producer's start, its finish with success, failure or
 * cancellation, an intermediate image and request cancellation.
 */
package app.core

interface RequestListener2 {

    /**
     * The companion has no members; it serves only as the type of the nullable extras parameters.
     */
    companion object

    fun onProducerStart(requestId: String, extras: Companion?)

    fun onProducerFinishWithSuccess(requestId: String, result: Any?, extras: Companion?)

    fun onProducerFailure(requestId: String, ex: Throwable?, extras: Companion?)

    fun onProducerFinishWithCancellation(requestId: String, result: Any?, extras: Companion?)

    fun onIntermediateImageSet(requestId: String, intermediateResult: Any?)

    fun onRequestCancellation(requestId: String)
}
