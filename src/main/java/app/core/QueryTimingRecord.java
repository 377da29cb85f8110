/*
 * Tracks the timing of one query and logs it as a JSON warning. The constructor stamps the
 * submission uptime. The worker-start and native-return stamps sit in AtomicLongs so other threads
 * can set them, and the main-receipt stamp is set through its setter; -1 means a stamp is not yet
 * recorded. log, or logDefault with a mask of defaulted arguments, builds one JSON entry and
 * writes it under the ClashBrowserRuntime tag. The entry holds the stamps, the elapsed time, the
 * expected and observed endpoint descriptions, and any failure details.
 */
package app.core;

import android.os.SystemClock;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

import com.torravia.ext.BrowserEndpoint;

public final class QueryTimingRecord {
    public final long generation;
    public final BrowserEndpoint expected;
    public final long submittedUptimeMs;
    public final AtomicLong workerStartedUptimeMs;
    public final AtomicLong nativeReturnedUptimeMs;
    public long mainReceiptUptimeMs;

    public QueryTimingRecord(long generation, BrowserEndpoint expected) {
        super();
        this.generation = generation;
        this.expected = expected;
        this.submittedUptimeMs = SystemClock.uptimeMillis();
        // -1 marks an unset stamp, and uptimeOrNull writes it as JSON null.
        this.workerStartedUptimeMs = new AtomicLong(-1L);
        this.nativeReturnedUptimeMs = new AtomicLong(-1L);
        this.mainReceiptUptimeMs = -1L;
    }

    public final AtomicLong getWorkerStartedUptimeMs() {
        return this.workerStartedUptimeMs;
    }

    public final AtomicLong getNativeReturnedUptimeMs() {
        return this.nativeReturnedUptimeMs;
    }

    public final void setMainReceiptUptimeMs(long uptimeMs) {
        this.mainReceiptUptimeMs = uptimeMs;
    }

    // Arguments whose bit is set in mask fall back to their defaults.
    public static void logDefault(QueryTimingRecord record, FailureReason reason, BrowserEndpoint observed, ConfigException failure, int rejectedQueries, int mask, Object marker) {
        // For example, mask 6 clears observed and failure but keeps rejectedQueries.
        if((mask & 2) != 0) {
            observed = null;
        }
        if((mask & 4) != 0) {
            failure = null;
        }
        if((mask & 8) != 0) {
            rejectedQueries = 0;
        }
        record.log(reason, observed, failure, rejectedQueries);
    }

    public final void log(FailureReason reason, BrowserEndpoint observed, ConfigException failure, int rejectedQueries) {
        try {
            // elapsedMs is measured when log runs, so it spans from submission to logging, not to
            // main receipt.
            JSONObject entry = new JSONObject().put("reason", reason.getReason()).put("generation", this.generation).put("submittedUptimeMs", this.submittedUptimeMs).put("workerStartedUptimeMs", QueryTimingRecord.uptimeOrNull(this.workerStartedUptimeMs.get())).put("nativeReturnedUptimeMs", QueryTimingRecord.uptimeOrNull(this.nativeReturnedUptimeMs.get())).put("mainReceiptUptimeMs", QueryTimingRecord.uptimeOrNull(this.mainReceiptUptimeMs)).put("elapsedMs", SystemClock.uptimeMillis() - this.submittedUptimeMs).put("expected", QueryTimingRecord.describeEndpoint(this, this.expected)).put("observed", QueryTimingRecord.describeEndpoint(this, observed)).put("rejectedQueries", rejectedQueries);
            // Failure keys appear only when a failure is given, and a null native error code is
            // written as JSON null so its key is kept.
            if(failure != null) {
                entry.put("failure", failure.getFailure().getReason());
                Object nativeErrorCode = failure.getNativeErrorCode();
                entry.put("nativeErrorCode", (nativeErrorCode == null ? JSONObject.NULL : nativeErrorCode));
            }
            Log.w("ClashBrowserRuntime", entry.toString());
        }
        catch(Throwable error) {
            // rethrow never returns normally; the throw makes this branch end without a return
            // value.
            throw rethrow(error);
        }
    }

    public static final String normalizeUuid(QueryTimingRecord record, String value) {
        Object result;
        try {
            // UUID.toString gives lowercase canonical text, so an uppercase input that matches
            // ignoring case comes back in lowercase.
            String canonical = UUID.fromString(value).toString();
            result = Outcomes.of((StringChecks.equalsIgnoreCase(canonical, value, true) ? canonical : null));
        }
        catch(Throwable error) {
            result = Outcomes.of(ErrorMapper.map(error));
        }
        String uuid = (String)(Outcomes.isFailure(result) ? null : result);
        // Text that fails the case-insensitive match gives null here and so becomes "invalid"; the
        // same happens when the parse outcome reads as a failure.
        return uuid == null ? "invalid" : uuid;
    }

    public static final Object describeEndpoint(QueryTimingRecord record, BrowserEndpoint endpoint) throws JSONException {
        if(endpoint != null) {
            JSONObject description = new JSONObject().put("id", QueryTimingRecord.normalizeUuid(record, endpoint.getId())).put("instanceId", QueryTimingRecord.normalizeUuid(record, endpoint.getInstanceId())).put("configurationRevision", QueryTimingRecord.normalizeUuid(record, endpoint.getRevision())).put("port", endpoint.getPort());
            return (description == null ? JSONObject.NULL : description);
        }
        // JSONObject.NULL keeps the key in the entry, whereas JSONObject.put with a plain null
        // value removes the key.
        return JSONObject.NULL;
    }

    public static final Object uptimeOrNull(long uptimeMs) {
        return uptimeMs < 0L ? JSONObject.NULL : uptimeMs;
    }

    // Rethrows the original throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
