/*
 * A request whose two constructors take fetch, cache, policy and listener details but store none
 * of them.
 */
package app.core;

public class BaseRequest {
    public BaseRequest(FetchRequest fetchRequest, String id, CacheKey2 cacheKey, Object callerContext, FetchRequest.CachePolicy cachePolicy, boolean isPrefetch, boolean isIntermediateResult, ProducerListener2 listener, RequestOptions requestOptions) {
        // This shorter form passes null for requestData and origin and forwards every other
        // argument unchanged.
        this(fetchRequest, id, null, null, cacheKey, callerContext, cachePolicy, isPrefetch, isIntermediateResult, listener, requestOptions);
    }

    public BaseRequest(FetchRequest fetchRequest, String id, String requestData, Object origin, CacheKey2 cacheKey, Object callerContext, FetchRequest.CachePolicy cachePolicy, boolean isPrefetch, boolean isIntermediateResult, ProducerListener2 listener, RequestOptions requestOptions) {
    }
}
