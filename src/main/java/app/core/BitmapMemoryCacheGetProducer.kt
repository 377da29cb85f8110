/*
 * Gives BaseProducer fixed producer and UI names, and passes each cached result back unchanged,
 * ignoring the key and the retain flag.
 */
package app.core

class BitmapMemoryCacheGetProducer(
    context: ProducerContext,
    listener: ProducerListener3,
    producer: ImageProducer,
) : BaseProducer(context, listener, producer) {

    companion object {}

    override fun getProducerName(): String = "BitmapMemoryCacheGetProducer"
    override fun getUiName(): String = "pipe_ui"

    override fun wrapResult(result: CloseableReference<*>, key: CacheKey, needRetain: Boolean): CloseableReference<*> {
        return result
    }
}
