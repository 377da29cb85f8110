/*
 * Immutable value for one browser page request: the endpoint it came through, its event and
 * context ids, its URL and the time it was seen.
 */
package core;

import com.torravia.ext.BrowserEndpoint;

/** One page request of the browser, seen through the confirmed endpoint. */
public final class QueryRequest {
    public final BrowserEndpoint endpoint;
    public final String eventId;
    public final String contextId;
    public final String url;
    /**
     * Milliseconds as given by the caller; nothing here checks the value.
     */
    public final long observedAtMs;

    public QueryRequest(BrowserEndpoint endpoint, String eventId, String contextId, String url, long observedAtMs) {
        this.endpoint = endpoint;
        this.eventId = eventId;
        this.contextId = contextId;
        this.url = url;
        this.observedAtMs = observedAtMs;
    }
}
