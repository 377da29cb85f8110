/*
 * Each callback it overrides does nothing; the class is open, so a subclass can override only the
 * callbacks it needs.
 */
package app.core

open class NoOpRequestListener : RequestListener2 {

    companion object {
        @JvmField
        val NO_OP: RequestListener2 = NoOpRequestListener()
    }

    override fun onProducerStart(requestId: String, extras: RequestListener2.Companion?) = Unit

    override fun onProducerFinishWithSuccess(requestId: String, result: Any?, extras: RequestListener2.Companion?) = Unit

    override fun onProducerFailure(requestId: String, ex: Throwable?, extras: RequestListener2.Companion?) = Unit

    override fun onProducerFinishWithCancellation(requestId: String, result: Any?, extras: RequestListener2.Companion?) = Unit

    override fun onIntermediateImageSet(requestId: String, intermediateResult: Any?) = Unit

    override fun onRequestCancellation(requestId: String) = Unit
}
