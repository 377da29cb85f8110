/*
 * Keeps a context JSON string in step with a native backend, stamping changes with a revision
 * counter kept below 2^61. applyContext parses incoming JSON, raises the revision and stages a
 * pending entry that flushPending pushes to the backend. buildContext serves the staged value, or
 * wraps the backend's context in a versioned payload that is cached until that context changes.
 * Most state changes happen under lock, and closed or disposed stops further pushes.
 */
package app.core;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class ContextRevisionStore {

    public final NativeBridgeCallbacks backend;
    public final Object lock = new Object();

    /**
     * Highest revision seen; buildContext increments it, and applyContext only raises it to a
     * larger incoming value.
     */
    public long revision;
    public volatile boolean updating;
    public volatile boolean closed;
    public volatile boolean disposed;

    // Set while the current thread is calling into the backend
    public final ThreadLocal<Boolean> inFlushGuard = new SuppliedThreadLocal<>(() -> false);

    /**
     * The backend string behind cachedJson; reading an equal string again returns the cached
     * payload without advancing revision.
     */
    public String lastContext;
    public String cachedJson;

    public ConstantEntry pendingValue;
    /**
     * Set when the last push returned true; flush then sends a null, 0 push and clears it.
     */
    public boolean needsCommit;


    public ContextRevisionStore(NativeBridgeCallbacks backend) {
        this.backend = backend;
    }

    /**
     * True only while this thread is inside a backend push started by flush or flushPending.
     */
    public boolean isFlushing() {
        return NullSafeEquality.equal(inFlushGuard.get(), true);
    }

    /**
     * Drops any staged entry and ends the update before deciding whether a final empty push is
     * owed; if pushContext throws, needsCommit stays true because the clear is skipped.
     */
    public void flush() {
        synchronized (lock) {
            updating = false;
            pendingValue = null;

            if (!needsCommit || closed || disposed) {
                return;
            }

            inFlushGuard.set(true);
            try {
                backend.pushContext(null, 0);
            } finally {
                inFlushGuard.remove();
            }
            needsCommit = false;
        }
    }

    public void finishUpdate() {
        synchronized (lock) {
            if (!updating) return;
            // Retries a staged entry that the backend did not accept on an earlier push.
            flushPending();
            if (updating) {
                backend.isReady();
            }
        }
    }

    public void clearUpdating() {
        updating = false;
    }

    public String buildContext() {
        synchronized (lock) {
            if (!closed && !disposed) {
                ConstantEntry value = pendingValue;
                if (value != null) {
                    return (String) value.getValue();
                }
            }

            // With no staged value, or once closed or disposed, the backend's current context is
            // used.
            String context = backend.readContext();
            if (NullSafeEquality.equal(context, lastContext)) {
                return cachedJson;
            }

            // Revisions stay below 2^61
            long next = revision;
            // Stops issuing revisions at 2^61 - 1 and returns null instead.
            if (next >= (1L << 61) - 1) {
                return null;
            }
            revision = next + 1;

            // A null or empty context becomes a placeholder with scopeId, commonParams and
            // directory all null.
            String contextJson = !StringChecks.isEmpty(context) ? context : null;

            String scopesJson = contextJson != null ? contextJson : "{\"scopeId\":null,\"commonParams\":null,\"directory\":null}";

            // With revision 4 and context {"a":1}, this yields
            // {"version":1,"revision":5,"context":{"a":1}}.
            String payload = "{\"version\":" + 1 + ",\"revision\":" + revision + ",\"context\":" + scopesJson + "}";
            // Payloads over 65,536 UTF-8 bytes return null and leave the cache unchanged, though
            // revision has already advanced.
            if (payload.getBytes(StandardCharsets.UTF_8).length > 65_536) {
                return null;
            }

            lastContext = context;
            cachedJson = payload;
            return payload;
        }
    }

    public void dispose() {
        // Ignored when this thread is inside a backend push; otherwise disposed is set before
        // taking the lock, so other threads see it at once.
        if (NullSafeEquality.equal(inFlushGuard.get(), true)) {
            return;
        }
        disposed = true;
        synchronized (lock) {
            pendingValue = null;
        }
    }

    /**
     * Every call marks an update in progress; null, oversized or unparsable JSON leaves root null
     * and the incoming revision 0.
     */
    public boolean applyContext(String json, boolean commit) {
        synchronized (lock) {
            updating = true;

            JSONObject root = null;
            if (json != null) {
                int bytes = json.getBytes(StandardCharsets.UTF_8).length;
                String withinLimit = (bytes <= 65_536) ? json : null;
                if (withinLimit != null) {
                    Object wrapped;
                    try {
                        wrapped = Outcomes.success(new org.json.JSONObject(withinLimit));
                    } catch (Throwable e) {
                        wrapped = Outcomes.success(OutcomeFailures.create(e));
                    }
                    Object parsedOrNull = Outcomes.isFailure(wrapped) ? null : wrapped;
                    root = parsedOrNull != null ? (JSONObject) parsedOrNull : null;
                }
            }

            long incomingRevision = (root != null) ? root.optLong("revision", 0) : 0;
            // Missing or out-of-range revisions are ignored; valid ones can only raise the local
            // counter.
            if (incomingRevision >= 1 && incomingRevision < (1L << 61)) {
                revision = Math.max(revision, incomingRevision);
            }

            if (commit && !closed && !disposed) {
                boolean expectedWrapperOk = root != null && root.optInt("version") == 1;

                ConstantEntry next;
                // The staged revision is tagged as revision * 4 + 3, so incoming revision 5 gives
                // 23; a wrong version or bad revision stages a null entry with 0.
                if (incomingRevision >= 1 && incomingRevision < (1L << 61) && expectedWrapperOk) {
                    next = ModuleInfoMaps.of(json, incomingRevision * 4 + 3);
                } else {
                    next = ModuleInfoMaps.of(null, 0L);
                }

                pendingValue = next;
                flushPending();
            }

            return backend.isReady();
        }
    }

    /**
     * After this, staged values are dropped and buildContext always reads from the backend.
     */
    public boolean close() {
        synchronized (lock) {
            closed = true;
            pendingValue = null;

            return backend.isReady();
        }
    }

    /**
     * Callers hold lock; the entry is dropped when no update is running or the store is closed or
     * disposed.
     */
    public void flushPending() {
        ConstantEntry value = pendingValue;
        if (value == null) return;
        if (!updating || closed || disposed) {
            pendingValue = null;
            return;
        }
        inFlushGuard.set(true);
        try {
            needsCommit = backend.pushContext((String) value.getValue(), ((Number) value.getRevision()).longValue());
            // A false result keeps the entry staged so finishUpdate can push it again.
            if (needsCommit) pendingValue = null;
        } finally {
            inFlushGuard.remove();
        }
    }
}
