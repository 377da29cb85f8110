/*
 * Request type built from a FetchRequest and per-request fields; every constructor ends in a
 * BaseRequest super call.
 */
package app.core;

public class ProducerContextRequest extends BaseRequest {
  /**
   * Unpacks every field from the context; a null context throws NullPointerException on getId. The
   * context's source URI fills the requestData slot of the ten-argument constructor.
   */
  public ProducerContextRequest(FetchRequest fetchRequest, ProducerContext2 context) {
    this(
        fetchRequest,
        context.getId(),
        context.getSourceUri(),
        context.getCacheKey(),
        context.getCallerContext(),
        context.getCachePolicy(),
        context.isPrefetch(),
        context.isIntermediateResult(),
        context.getProducerListener(),
        context.getRequestOptions());
  }

  /**
   * Without requestData, the nine values go to super unchanged.
   */
  public ProducerContextRequest(
      FetchRequest fetchRequest,
      String id,
      CacheKey2 cacheKey,
      Object callerContext,
      FetchRequest.CachePolicy cachePolicy,
      boolean isPrefetch,
      boolean isIntermediateResult,
      ProducerListener2 listener,
      RequestOptions requestOptions) {
    super(
        fetchRequest,
        id,
        cacheKey,
        callerContext,
        cachePolicy,
        isPrefetch,
        isIntermediateResult,
        listener,
        requestOptions);
  }

  public ProducerContextRequest(
      FetchRequest fetchRequest,
      String id,
      String requestData,
      CacheKey2 cacheKey,
      Object callerContext,
      FetchRequest.CachePolicy cachePolicy,
      boolean isPrefetch,
      boolean isIntermediateResult,
      ProducerListener2 listener,
      RequestOptions requestOptions) {
    // requestData is passed through, and the slot after it is always null.
    super(
        fetchRequest,
        id,
        requestData,
        null,
        cacheKey,
        callerContext,
        cachePolicy,
        isPrefetch,
        isIntermediateResult,
        listener,
        requestOptions);
  }
}
