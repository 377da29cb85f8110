/*
 * Abstract producer whose constructor keeps none of its arguments; subclasses give their names and
 * wrap cached results.
 */
package app.core;

public abstract class BaseProducer {
    public BaseProducer(ProducerContext context, ProducerListener3 listener, ImageProducer producer) {
    }

    public abstract String getProducerName();

    public abstract String getUiName();

    public abstract CloseableReference<?> wrapResult(CloseableReference<?> result, CacheKey key, boolean needRetain);
}
