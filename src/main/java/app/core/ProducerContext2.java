/*
 * Read access to a request's id, source URI, cache key, caller context, cache policy, prefetch and
 * intermediate flags, listener and options. ProducerContextRequest copies all of these into a
 * request.
 */
package app.core;

public interface ProducerContext2 {
    String getId();

    String getSourceUri();

    CacheKey2 getCacheKey();

    Object getCallerContext();

    FetchRequest.CachePolicy getCachePolicy();

    boolean isPrefetch();

    boolean isIntermediateResult();

    ProducerListener2 getProducerListener();

    RequestOptions getRequestOptions();
}
