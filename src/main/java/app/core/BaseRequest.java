package app.core;

public class BaseRequest {
    public final FetchRequest fetchRequest;
    public final String id;
    public final String requestData;
    public final Object origin;
    public final CacheKey2 cacheKey;
    public final Object callerContext;
    public final FetchRequest.CachePolicy cachePolicy;
    public final boolean isPrefetch;
    public final boolean isIntermediateResult;
    public final ProducerListener2 listener;
    public final RequestOptions requestOptions;

    public BaseRequest(FetchRequest fetchRequest, String id, CacheKey2 cacheKey, Object callerContext, FetchRequest.CachePolicy cachePolicy, boolean isPrefetch, boolean isIntermediateResult, ProducerListener2 listener, RequestOptions requestOptions) {
        this(fetchRequest, id, null, null, cacheKey, callerContext, cachePolicy, isPrefetch, isIntermediateResult, listener, requestOptions);
    }

    public BaseRequest(FetchRequest fetchRequest, String id, String requestData, Object origin, CacheKey2 cacheKey, Object callerContext, FetchRequest.CachePolicy cachePolicy, boolean isPrefetch, boolean isIntermediateResult, ProducerListener2 listener, RequestOptions requestOptions) {
        this.fetchRequest = fetchRequest;
        this.id = id;
        this.requestData = requestData;
        this.origin = origin;
        this.cacheKey = cacheKey;
        this.callerContext = callerContext;
        this.cachePolicy = cachePolicy;
        this.isPrefetch = isPrefetch;
        this.isIntermediateResult = isIntermediateResult;
        this.listener = listener;
        this.requestOptions = requestOptions;
    }
}
