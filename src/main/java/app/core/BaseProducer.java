package app.core;

public abstract class BaseProducer {
    public final ProducerContext context;
    public final ProducerListener3 listener;
    public final ImageProducer producer;

    public BaseProducer(ProducerContext context, ProducerListener3 listener, ImageProducer producer) {
        this.context = context;
        this.listener = listener;
        this.producer = producer;
    }

    public abstract String getProducerName();

    public abstract String getUiName();

    public abstract CloseableReference<?> wrapResult(CloseableReference<?> result, CacheKey key, boolean needRetain);
}
