/*
 * Connects a React Native JS layer to a browser running in a separately bound service, exchanging
 * Messenger messages on the main thread. JS calls for open, update, command and close are posted
 * to the main Looper, where at most one BrowserConnection is active at a time. The JS state is a
 * JSON string that is republished to the service with "enabled" forced false until a worker-thread
 * query confirms that the runtime reports the same proxy endpoint. Queries carry a generation
 * number and a 2 s timeout, and a failed query suspends the gate until JS sends a disabled state.
 * Events from the service are emitted to JS as "ClashBrowserEvent", or, when they are requests,
 * validated, limited to 8 in flight and passed to the request sink. An open resolves once the
 * service reports ready and, if the state is enabled, the endpoint is confirmed; it then launches
 * ClashBrowserActivity.
 */
package com.torravia.ext;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import app.core.ConfigError;
import app.core.ConfigException;
import app.core.ConfigSource;
import app.core.Diagnostics;
import core.Equality;
import app.core.ErrorMapper;
import app.core.FailureReason;
import core.JsonResults;
import app.core.ListUtils;
import core.MessageFactory;
import core.NoopRequestSink;
import core.QueryRequest;
import app.core.QueryTimingRecord;
import core.RequestSink;
import core.StringUtils;
import app.core.StringEquality;
import kotlin.Unit;

/**
 * ClashBrowser Android module. Binds to the browser service process, forwards state
 * and commands to it, relays its events to JS and gates browsing on the proxy endpoint.
 */
public final class ClashBrowserModule extends NativeClashBrowserSpec {
    /**
     * React context used to bind the service, start the activity, check for a live React instance
     * and emit events to JS.
     */
    private final ReactApplicationContext context;
    /**
     * Main-thread handler. JS entry points, service messages and query results are all posted
     * here, so connection state changes happen on one thread. runQuery reads the config source on
     * the worker and then posts back to this handler.
     */
    private final Handler handler;

    /**
     * The one connection whose callbacks still act. isActive compares against this field, so once
     * it is cleared or replaced, late callbacks, timeouts and messages of the old connection
     * return early.
     */
    private BrowserConnection active;

    /**
     * Last state JSON string from JS, "{}" until the first open or update. Each use parses it
     * afresh and falls back to an empty object when the parse result is an error.
     */
    private String state;

    /**
     * Pool that tasks are removed from on cancellation and timeout, and that invalidate shuts
     * down.
     */
    private final ThreadPoolExecutor queryPool;

    /**
     * Executor that scheduleQuery submits to. It starts as queryPool, and a
     * RejectedExecutionException from it counts as one retry.
     */
    private Executor queryExecutor;

    /**
     * Read on the worker thread to get the endpoint the runtime reports. Its id() is written as
     * "contextId" into each gated state that is published.
     */
    private ConfigSource runtimeReader;

    /**
     * Receives validated requests along with a completion callback; requestInFlight only drops
     * when that callback runs.
     */
    private RequestSink requestSink;

    /**
     * Requests handed to the sink whose callback has not yet run; handleRequest keeps this at 8 or
     * fewer.
     */
    private final AtomicInteger requestInFlight;

    /**
     * Running total of refused requests from the service, including ones the sink reports as not
     * accepted.
     */
    private final AtomicLong requestDropped;

    /**
     * Thread factory for queryPool; the daemon flag keeps the worker from holding the process
     * alive.
     */
    public static Thread createThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "clash-browser-runtime");
        thread.setDaemon(true);
        return thread;
    }

    public ClashBrowserModule(ReactApplicationContext context) {
        super(context);
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        // A parsable empty object, so state reads succeed before JS sends a state.
        this.state = "{}";
        // Single worker with a one-slot queue; further submissions are rejected.
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(1);
        // With one thread and AbortPolicy, one query runs and one waits. A further execute throws
        // RejectedExecutionException, which scheduleQuery counts toward its three-try limit.
        this.queryPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue, ClashBrowserModule::createThread, new ThreadPoolExecutor.AbortPolicy());
        this.queryExecutor = this.queryPool;
        this.runtimeReader = new NativeConfigReader(null, 1, null);
        this.requestSink = new NoopRequestSink();
        this.requestInFlight = new AtomicInteger();
        this.requestDropped = new AtomicLong();
    }

    public final Executor getQueryExecutor() {
        return this.queryExecutor;
    }

    /**
     * Replacing the executor does not change which pool cancelQuery and onQueryTimeout remove
     * tasks from, or which pool invalidate shuts down.
     */
    public final void setQueryExecutor(Executor queryExecutor) {
        this.queryExecutor = queryExecutor;
    }

    public final ConfigSource getRuntimeReader() {
        return this.runtimeReader;
    }

    public final void setRuntimeReader(ConfigSource runtimeReader) {
        this.runtimeReader = runtimeReader;
    }

    public final RequestSink getRequestSink() {
        return this.requestSink;
    }

    public final void setRequestSink(RequestSink requestSink) {
        this.requestSink = requestSink;
    }

    public final int requestInFlightCount() {
        return this.requestInFlight.get();
    }

    public final long requestDroppedCount() {
        return this.requestDropped.get();
    }

    @Override
    public String getName() {
        return "ClashBrowser";
    }

    @Override
    public void open(String state, Promise promise) {
        // Posted to the main Looper so that this call runs in order with every other connection
        // change, on one thread.
        this.handler.post(() -> openOnMain(promise, this, state));
    }

    @Override
    public void update(String state) {
        this.handler.post(() -> applyUpdate(this, state));
    }

    @Override
    public void command(String command) {
        this.handler.post(() -> sendCommand(this, command));
    }

    @Override
    public void close() {
        this.handler.post(() -> closeActive(this));
    }

    @Override
    public void invalidate() {
        // close only posts closeActive, so the binding is released on the main thread later.
        // shutdownNow, by contrast, interrupts a running query right away.
        close();
        this.queryPool.shutdownNow();
        super.invalidate();
    }

    /**
     * Nothing to track here, because emit sends events without checking listener counts.
     */
    @Override
    public void addListener(String eventName) {
    }

    @Override
    public void removeListeners(double count) {
    }

    /**
     * Starts ClashBrowserActivity from the foreground activity; with none, it calls
     * Diagnostics.fail. resolveOpen rejects the open if this throws.
     */
    private final void launch() {
        Activity currentActivity = this.context.getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.startActivity(new Intent(currentActivity, ClashBrowserActivity.class));
        } else {
            Diagnostics.fail("A foreground Activity is required");
        }
    }

    /**
     * Emits an error event to JS carrying the sessionId from the current state and a fresh
     * eventId, but only while a React instance is active. JSON put failures are rethrown
     * unchecked.
     */
    private final void fail(String message) {
        try {
            Object parsed;
            if (this.context.hasActiveReactInstance()) {
                try {
                    parsed = JsonResults.ok(new JSONObject(this.state));
                } catch (Throwable e) {
                    parsed = JsonResults.ok(ErrorMapper.map(e));
                }
                JSONObject json = new JSONObject();
                // If parsing failed, the event still goes out with an empty sessionId.
                if (!JsonResults.isErr(parsed)) {
                    json = (JSONObject) parsed;
                }
                emit(new JSONObject().put("kind", "error").put("tabId", "").put("sessionId", json.optString("sessionId")).put("eventId", UUID.randomUUID().toString()).put("error", message).put("observedAtMs", System.currentTimeMillis()));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a map with a fixed key set so JS always sees the same shape: missing strings become
     * "", a missing observedAtMs becomes 0 and missing flags become false. For example,
     * {"kind":"navigation"} yields url "" and loading false.
     */
    private final void emit(JSONObject event) {
        WritableMap map = Arguments.createMap();
        for (String key : (List<String>) ListUtils.unmodifiableListOf(new String[]{"kind", "action", "tabId", "sessionId", "eventId", "url", "title", "error", "contextId"})) {
            map.putString(key, event.optString(key));
        }
        map.putDouble("observedAtMs", event.optDouble("observedAtMs", 0.0d));
        for (String key : (List<String>) ListUtils.unmodifiableListOf(new String[]{"loading", "canGoBack", "canGoForward"})) {
            map.putBoolean(key, event.optBoolean(key));
        }
        this.context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("ClashBrowserEvent", map);
    }

    /**
     * Throws the given throwable unchanged. The unchecked cast lets checked exceptions such as
     * JSONException escape without a throws clause, and the RuntimeException return type lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One binding to the browser service process: exchanges messages with it and tracks
     * whether the proxy endpoint in the current state has been confirmed.
     */
    public final class BrowserConnection implements ServiceConnection {

        /**
         * Promise of the open in progress, set by the constructor or by a reused open. Each
         * settling path clears it right after settling, so later paths find null.
         */
        public Promise pendingPromise;

        /**
         * Service-side messenger, non-null from onServiceConnected until closeBinding. openOnMain
         * treats a non-null value as a reusable connection.
         */
        public Messenger remoteMessenger;
        /**
         * True only between a successful bindService and the unbind in closeBinding.
         */
        public boolean bound;
        /**
         * Set when the service sends message 6; resolveOpen waits for it.
         */
        public boolean ready;

        /**
         * Endpoint the worker confirmed matches the state. It is null until then, and is reset by
         * failWith, by a rejected submission or by a disabled state.
         */
        public BrowserEndpoint target;

        /**
         * Worker task of the current query, kept so it can be cancelled and removed from
         * queryPool.
         */
        public FutureTask<Unit> queryTask;
        /**
         * Incremented for each query and each cancellation; results and timeouts carrying an older
         * value are ignored.
         */
        public long generation;
        /**
         * True from submission until the query's result or timeout is handled on the main thread;
         * it blocks new queries.
         */
        public boolean pending;
        /**
         * Count of consecutive rejected submissions, reset to 0 when a current-generation result
         * arrives.
         */
        public int retryCount;

        /**
         * Last payload sent, compared by publish to skip repeated state updates.
         */
        public String lastPayload;

        /**
         * Polls every 500 ms while the connection is active, reposting itself each time.
         */
        public final Runnable pollRunnable;
        /**
         * Set by failWith. While set, it blocks queries and keeps "enabled" false, until JS sends
         * a state with "enabled" false and publishState clears it.
         */
        public boolean suspended;

        /**
         * Posted with a 10 s delay by openOnMain.
         */
        public final Runnable timeoutRunnable;

        /**
         * Main-looper messenger that receives the service's messages and is passed as replyTo on
         * outgoing ones.
         */
        public final Messenger replyMessenger;

        public BrowserConnection(Promise promise) {
            this.pendingPromise = promise;
            this.pollRunnable = new Runnable() {
                @Override
                public void run() {
                    // Stops the loop for a closed or replaced connection; cancelQuery also removes
                    // the pending post.
                    if (!checkActive(BrowserConnection.this)) {
                        return;
                    }
                    // Returns at once while a query is pending or the gate is suspended, so
                    // polling does not stack queries.
                    pollOnce(BrowserConnection.this);
                    ClashBrowserModule.this.handler.postDelayed(this, 500L);
                }
            };
            this.timeoutRunnable = () -> onOpenTimeout(this, ClashBrowserModule.this);
            this.replyMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Object parsed;
                    // Messages that arrive after close or before the service connected are
                    // dropped.
                    if (BrowserConnection.this.isActive() && BrowserConnection.this.isBound() && BrowserConnection.this.getRemoteMessenger() != null) {
                        int what = msg.what;
                        // Message 5 carries a JSON event in the "payload" extra; a missing extra
                        // is read as an empty object.
                        if (what == 5) {
                            try {
                                String payload = msg.getData().getString("payload");
                                parsed = JsonResults.ok(new JSONObject(payload == null ? "{}" : payload));
                            } catch (Throwable e) {
                                parsed = JsonResults.ok(ErrorMapper.map(e));
                            }
                            // A payload whose parse result is an error is not forwarded anywhere,
                            // but is still answered.
                            JSONObject json = JsonResults.isErr(parsed) ? null : (JSONObject) parsed;
                            // Requests stay native: they go to handleRequest and are never emitted
                            // to JS.
                            if (json != null && Equality.equal(json.optString("kind"), "request")) {
                                dispatchRequest(BrowserConnection.this, json);
                                // Defaults 6 clears both payload and messenger, so this sends
                                // message 7 with an empty payload and replyMessenger as replyTo.
                                sendMessageWithDefaults(BrowserConnection.this, 7, null, null, 6, null);
                                return;
                            } else if (ClashBrowserModule.this.context.hasActiveReactInstance()) {
                                if (json != null) {
                                    ClashBrowserModule.this.emit(json);
                                }
                                sendMessageWithDefaults(BrowserConnection.this, 7, null, null, 6, null);
                                return;
                            } else {
                                // Without a React instance, the event is neither emitted nor
                                // answered with message 7.
                                return;
                            }
                        } else if (what != 6) {
                            return;
                        }
                    } else {
                        return;
                    }
                    BrowserConnection.this.setReady(true);
                    BrowserConnection.this.resolveOpen();
                }
            });
        }

        public final Messenger getRemoteMessenger() {
            return this.remoteMessenger;
        }

        public final void setRemoteMessenger(Messenger messenger) {
            this.remoteMessenger = messenger;
        }

        public final Messenger getReplyMessenger() {
            return this.replyMessenger;
        }

        /**
         * Handles loss of the service through a null binding, binding death, a disconnect or a
         * failed send. It reports an error event, rejects a pending open and closes the binding;
         * an inactive connection is ignored.
         */
        public final void onProcessLost() {
            if (!isActive()) {
                return;
            }
            ClashBrowserModule.this.fail("browser_process_lost: 浏览器进程已退出，请重试");
            // Rejected here, before closeBinding, so the open gets browser_process_lost rather
            // than browser_closed.
            Promise promise = this.pendingPromise;
            if (promise != null) {
                promise.reject("browser_process_lost", "Browser process stopped");
            }
            this.pendingPromise = null;
            ClashBrowserModule.this.closeBinding(this);
        }

        public final Promise getPendingPromise() {
            return this.pendingPromise;
        }

        public final void setPendingPromise(Promise promise) {
            this.pendingPromise = promise;
        }

        public final boolean isBound() {
            return this.bound;
        }

        public final void setBound(boolean bound) {
            this.bound = bound;
        }

        public final void setReady(boolean ready) {
            this.ready = ready;
        }

        public final Runnable getTimeoutRunnable() {
            return this.timeoutRunnable;
        }

        public final boolean isActive() {
            return ClashBrowserModule.this.active == this;
        }

        /**
         * Bumping generation first makes any result the worker already posted stale, and the pool
         * removal drops a task still waiting in the queue.
         */
        public final void cancelQuery() {
            this.generation += 1L;
            ClashBrowserModule.this.handler.removeCallbacks(this.pollRunnable);
            FutureTask<Unit> task = this.queryTask;
            if (task != null) {
                // Passing true interrupts the worker if it is inside read().
                task.cancel(true);
                ClashBrowserModule.this.queryPool.remove(task);
            }
            this.queryTask = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A callback arriving after close, or for a connection that is no longer active, is
            // ignored.
            if (!isActive() || !this.bound) {
                return;
            }
            this.remoteMessenger = new Messenger(service);
            // Message 1 sends the initial state, and publishState may also start the first
            // endpoint query.
            publishState(1);
            // Removing first prevents two poll loops if the service connects again.
            ClashBrowserModule.this.handler.removeCallbacks(this.pollRunnable);
            ClashBrowserModule.this.handler.postDelayed(this.pollRunnable, 500L);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            onProcessLost();
        }

        @Override
        public void onBindingDied(ComponentName name) {
            onProcessLost();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onProcessLost();
        }

        /**
         * Called on message 6 and after a confirmed query, so whichever of the two arrives second
         * completes the open. It needs readiness and, for an enabled state, a confirmed target
         * equal to the state's endpoint.
         */
        public final void resolveOpen() {
            Object parsed;
            if (!isActive() || !this.ready) {
                return;
            }
            Promise promise = this.pendingPromise;
            if (promise == null) {
                return;
            }
            try {
                parsed = JsonResults.ok(new JSONObject(ClashBrowserModule.this.state));
            } catch (Throwable e) {
                parsed = JsonResults.ok(ErrorMapper.map(e));
            }
            if (JsonResults.isErr(parsed)) {
                parsed = new JSONObject();
            }
            JSONObject json = (JSONObject) parsed;
            // For example, with "enabled" true and no confirmed target, the open waits for
            // onQueryResult; with "enabled" false, it resolves on readiness alone.
            if (json.optBoolean("enabled")) {
                BrowserEndpoint confirmed = this.target;
                if (confirmed == null || !Equality.equal(confirmed, BrowserEndpoint.Companion.fromJson(json))) {
                    return;
                }
            }
            // Cleared, along with the timeout, before launching, so a throw from launch leads to
            // exactly one rejection.
            this.pendingPromise = null;
            ClashBrowserModule.this.handler.removeCallbacks(this.timeoutRunnable);
            try {
                ClashBrowserModule.this.launch();
                promise.resolve(null);
            } catch (Exception e) {
                promise.reject("browser_open_failed", e);
                // After a failed launch the binding is torn down; its promise is already null, so
                // closeBinding rejects nothing more.
                ClashBrowserModule.this.closeBinding(this);
            }
        }

        /**
         * Runs 10 s after binding, or after an open that reuses the connection, if the open has not
         * resolved; it rejects the open and closes the binding.
         */
        public static void onOpenTimeout(BrowserConnection connection, ClashBrowserModule module) {
            if (connection.isActive()) {
                Promise promise = connection.pendingPromise;
                if (promise != null) {
                    promise.reject("browser_timeout", "Browser process did not become ready");
                }
                connection.pendingPromise = null;
                module.closeBinding(connection);
            }
        }

        /**
         * Checks the request in this order: session binding, tab, string fields, timestamp,
         * content and in-flight limit. Each refusal only increments the dropped count; the service
         * gets no reply about it.
         */
        public final void handleRequest(JSONObject payload) {
            BrowserEndpoint endpoint = findSessionBinding(payload);
            if (endpoint == null) {
                recordDropped();
                return;
            }
            Object parsed;
            try {
                parsed = JsonResults.ok(new JSONObject(ClashBrowserModule.this.state));
            } catch (Throwable e) {
                parsed = JsonResults.ok(ErrorMapper.map(e));
            }
            JSONObject json = (JSONObject) (JsonResults.isErr(parsed) ? new JSONObject() : parsed);
            String tabId = optStringField(payload, "tabId");
            if (tabId == null) {
                recordDropped();
                return;
            }
            // Only tabs listed in the current JS state are accepted.
            if (!hasTab(json, tabId)) {
                recordDropped();
                return;
            }
            String eventId = optStringField(payload, "eventId");
            if (eventId == null) {
                recordDropped();
                return;
            }
            String contextId = optStringField(payload, "contextId");
            if (contextId == null) {
                recordDropped();
                return;
            }
            String url = optStringField(payload, "url");
            if (url == null) {
                recordDropped();
                return;
            }
            // A missing or invalid observedAtMs skips this block and reaches the drop at the end.
            Long observedAt = parseObservedAt(payload);
            if (observedAt != null) {
                long observedAtMs = observedAt.longValue();
                if (!validateRequest(eventId, contextId, url)) {
                    recordDropped();
                    return;
                }
                // Incrementing first and undoing on overflow keeps concurrent checks from both
                // passing at the limit. With 8 in flight, a ninth request raises the count to 9,
                // sees it exceed 8, restores 8 and is dropped.
                if (ClashBrowserModule.this.requestInFlight.incrementAndGet() > 8) {
                    ClashBrowserModule.this.requestInFlight.decrementAndGet();
                    recordDropped();
                    return;
                }
                try {
                    ClashBrowserModule module = ClashBrowserModule.this;
                    // The callback releases the in-flight slot and records a drop when the sink
                    // reports false.
                    module.getRequestSink().submit(new QueryRequest(endpoint, eventId, contextId, url, observedAtMs), accepted -> finishRequest(module, this, (Boolean) accepted));
                    return;
                } catch (Throwable e) {
                    // A throwing submit never reaches the callback, so the slot is released here
                    // instead.
                    ClashBrowserModule.this.requestInFlight.decrementAndGet();
                    recordDropped();
                    return;
                }
            }
            recordDropped();
        }

        // Bounds lengths, rejects control characters and requires an http(s) URL with a host.
        public final boolean validateRequest(String eventId, String contextId, String url) {
            // For example, an eventId of 129 characters, or one containing a tab or newline,
            // fails.
            if (eventId.length() <= 0 || eventId.length() > 128) {
                return false;
            }
            for (int i = 0; i < eventId.length(); i++) {
                if (Character.isISOControl(eventId.charAt(i))) {
                    return false;
                }
            }
            if (contextId.length() <= 0 || contextId.length() > 128) {
                return false;
            }
            for (int i = 0; i < contextId.length(); i++) {
                if (Character.isISOControl(contextId.charAt(i))) {
                    return false;
                }
            }
            // Allows 1 to 4096 characters; a 4097-character URL fails.
            if (1 > url.length() || url.length() >= 4097) {
                return false;
            }
            for (int i = 0; i < url.length(); i++) {
                if (Character.isISOControl(url.charAt(i))) {
                    return false;
                }
            }
            return isSafeUrl(url);
        }

        /**
         * Returns false when parsing yields an error, when the scheme is neither http nor https,
         * when there is no host, or when StringUtils.isLocalHost accepts the host.
         */
        public final boolean isSafeUrl(String raw) {
            Object result;
            try {
                Uri uri = Uri.parse(raw);
                String scheme = uri.getScheme();
                boolean safe = true;
                String host;
                if (!StringEquality.equals(scheme, "http", true) && !StringEquality.equals(uri.getScheme(), "https", true)
                        || (host = uri.getHost()) == null || StringUtils.isLocalHost(host)) {
                    safe = false;
                }
                result = JsonResults.ok(safe);
            } catch (Throwable e) {
                result = JsonResults.ok(ErrorMapper.map(e));
            }
            // An error result is read as false.
            return (Boolean) (JsonResults.isErr(result) ? Boolean.FALSE : result);
        }

        public final void recordDropped() {
            ClashBrowserModule.this.requestDropped.incrementAndGet();
        }

        // Accepts only non-negative integral values within the JS safe-integer range.
        public final Long parseObservedAt(JSONObject payload) {
            Object value = payload.opt("observedAtMs");
            Number number = value instanceof Number ? (Number) value : null;
            if (number == null) {
                return null;
            }
            double doubleValue = number.doubleValue();
            // For example, 1700000000000 passes, while 1.5, -1, NaN and infinity fail. NaN fails
            // because Math.abs(NaN) <= MAX_VALUE is false, and infinity fails because it exceeds
            // MAX_VALUE.
            if (Math.abs(doubleValue) <= Double.MAX_VALUE && !(doubleValue < 0.0d)
                    && !(doubleValue > 9.007199254740991E15d) && doubleValue == Math.floor(doubleValue)) {
                return (long) doubleValue;
            }
            return null;
        }

        /**
         * Starts one endpoint confirmation on the worker, unless the connection is inactive, a
         * query is pending or the gate is suspended. A disabled state only republishes the gate.
         */
        public final void scheduleQuery() {
            Object parsed;
            if (!isActive() || this.pending || this.suspended) {
                return;
            }
            try {
                parsed = JsonResults.ok(new JSONObject(ClashBrowserModule.this.state));
            } catch (Throwable e) {
                parsed = JsonResults.ok(ErrorMapper.map(e));
            }
            if (JsonResults.isErr(parsed)) {
                parsed = new JSONObject();
            }
            JSONObject json = (JSONObject) parsed;
            if (!json.optBoolean("enabled")) {
                refreshGate();
                return;
            }
            BrowserEndpoint endpoint = BrowserEndpoint.Companion.fromJson(json);
            // The record takes the generation this query will use, so even the missing-endpoint
            // failure is logged against it.
            QueryTimingRecord timing = new QueryTimingRecord(this.generation + 1L, endpoint);
            if (endpoint == null) {
                // Defaults 12 clears both endpoint and exception, so failWith logs MISSING with
                // neither.
                failWithDefaults(this, timing, FailureReason.MISSING, null, null, 12, null);
                return;
            }
            this.pending = true;
            final long queryGeneration = this.generation + 1L;
            this.generation = queryGeneration;
            final ClashBrowserModule module = ClashBrowserModule.this;
            // Times out the query after 2000 ms; onQueryResult removes this callback when the
            // result arrives first.
            final Runnable runnable = () -> onQueryTimeout(this, queryGeneration, timing, module);
            module.handler.postDelayed(runnable, 2000L);
            FutureTask<Unit> task = new FutureTask<>(() -> runQuery(timing, this, module, runnable, queryGeneration, endpoint));
            this.queryTask = task;
            try {
                module.getQueryExecutor().execute(task);
            } catch (RejectedExecutionException e) {
                module.handler.removeCallbacks(runnable);
                // Undoing pending and target lets the next poll, 500 ms later, try again.
                this.pending = false;
                this.queryTask = null;
                this.target = null;
                int retries = this.retryCount + 1;
                this.retryCount = retries;
                // For example, with one task running and one queued, three rejected polls in a row
                // reach retryCount 3 and suspend with REJECTED. The first two are only logged and
                // republish the gate.
                if (retries >= 3) {
                    failWithDefaults(this, timing, FailureReason.REJECTED, null, null, 12, null);
                } else {
                    QueryTimingRecord.logDefault(timing, FailureReason.REJECTED, null, null, retries, 6, null);
                    refreshGate();
                }
            }
        }

        /**
         * Abandons a query still running after 2 s, but only if its generation is current. Bumping
         * generation makes the worker's eventual result ignored.
         */
        public static void onQueryTimeout(BrowserConnection connection, long queryGeneration, QueryTimingRecord timing, ClashBrowserModule module) {
            if (connection.isActive() && connection.pending) {
                long current = connection.generation;
                if (queryGeneration == current) {
                    connection.pending = false;
                    connection.generation = current + 1L;
                    FutureTask<Unit> task = connection.queryTask;
                    if (task != null) {
                        task.cancel(true);
                        module.queryPool.remove(task);
                    }
                    connection.queryTask = null;
                    failWithDefaults(connection, timing, FailureReason.TIMEOUT, null, null, 12, null);
                }
            }
        }

        /**
         * Runs on the worker: records uptimes around the blocking read, then posts the result to
         * the main thread, leaving connection state to onQueryResult.
         */
        public static Unit runQuery(QueryTimingRecord timing, BrowserConnection connection, ClashBrowserModule module, Runnable runnable, long queryGeneration, BrowserEndpoint endpoint) {
            timing.getWorkerStartedUptimeMs().set(SystemClock.uptimeMillis());
            Object result;
            try {
                result = JsonResults.ok(module.getRuntimeReader().read());
            } catch (Throwable e) {
                result = JsonResults.ok(ErrorMapper.map(e));
            }
            timing.getNativeReturnedUptimeMs().set(SystemClock.uptimeMillis());
            final Object queryResult = result;
            module.handler.post(() -> onQueryResult(module, runnable, connection, queryGeneration, timing, endpoint, queryResult));
            return Unit.INSTANCE;
        }

        /**
         * Main-thread handling of a query result. Its timeout is removed first, even when the
         * result turns out to be stale.
         */
        public static void onQueryResult(ClashBrowserModule module, Runnable runnable, BrowserConnection connection, long queryGeneration, QueryTimingRecord timing, BrowserEndpoint endpoint, Object result) {
            Object parsed;
            module.handler.removeCallbacks(runnable);
            // A result from a cancelled, timed-out or superseded query fails this check and is
            // discarded.
            if (connection.isActive() && queryGeneration == connection.generation) {
                timing.setMainReceiptUptimeMs(SystemClock.uptimeMillis());
                connection.pending = false;
                connection.queryTask = null;
                connection.retryCount = 0;
                try {
                    parsed = JsonResults.ok(new JSONObject(module.state));
                } catch (Throwable e) {
                    parsed = JsonResults.ok(ErrorMapper.map(e));
                }
                JSONObject json = (JSONObject) (JsonResults.isErr(parsed) ? new JSONObject() : parsed);
                // The state may have changed while the worker ran. If it is now disabled or names
                // another endpoint, the result is dropped and a fresh query is scheduled.
                if (json.optBoolean("enabled") && Equality.equal(BrowserEndpoint.Companion.fromJson(json), endpoint)) {
                    Throwable error = JsonResults.error(result);
                    if (error != null) {
                        ConfigException configException = error instanceof ConfigException ? (ConfigException) error : null;
                        // Defaults 4 clears only the endpoint, keeping the exception for the log.
                        failWithDefaults(connection, timing, (configException != null ? configException.getKind() : null) == ConfigError.NATIVE_ERROR ? FailureReason.NATIVE_ERROR : FailureReason.EXCEPTION, null, configException, 4, null);
                    } else {
                        BrowserEndpoint reported = (BrowserEndpoint) (JsonResults.isErr(result) ? null : result);
                        if (!Equality.equal(reported, endpoint)) {
                            // Defaults 8 clears only the exception, so the reported endpoint is
                            // logged with the mismatch.
                            failWithDefaults(connection, timing, reported == null ? FailureReason.MISSING : FailureReason.MISMATCH, reported, null, 8, null);
                        } else {
                            // Setting target lets refreshGate publish "enabled" true, and lets
                            // resolveOpen complete a waiting open.
                            connection.target = reported;
                            connection.refreshGate();
                            connection.resolveOpen();
                        }
                    }
                } else {
                    connection.scheduleQuery();
                }
            }
        }

        /**
         * Republishes the state as message 2, with "enabled" true only when JS enabled it, a
         * confirmed target equals the state's endpoint and the gate is not suspended. publish
         * skips it if nothing changed.
         */
        public final void refreshGate() {
            try {
                Object parsed;
                if (!isActive()) {
                    return;
                }
                try {
                    parsed = JsonResults.ok(new JSONObject(ClashBrowserModule.this.state));
                } catch (Throwable e) {
                    parsed = JsonResults.ok(ErrorMapper.map(e));
                }
                if (JsonResults.isErr(parsed)) {
                    parsed = new JSONObject();
                }
                JSONObject json = (JSONObject) parsed;
                json.put("contextId", ClashBrowserModule.this.getRuntimeReader().id());
                json.put("enabled", json.optBoolean("enabled") && this.target != null && Equality.equal(BrowserEndpoint.Companion.fromJson(json), this.target) && !this.suspended);
                publish(2, json);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Suspends the gate once; a second failure while suspended returns before logging. It
         * publishes a suspended state, rejects a pending open with browser_proxy_lost, cancels the
         * open timeout and emits an error event.
         */
        public final void failWith(QueryTimingRecord timing, FailureReason failureReason, BrowserEndpoint browserEndpoint, ConfigException configException) {
            try {
                Object parsed;
                if (!isActive() || this.suspended) {
                    return;
                }
                timing.log(failureReason, browserEndpoint, configException, this.retryCount);
                this.suspended = true;
                this.target = null;
                try {
                    parsed = JsonResults.ok(new JSONObject(ClashBrowserModule.this.state));
                } catch (Throwable e) {
                    parsed = JsonResults.ok(ErrorMapper.map(e));
                }
                if (JsonResults.isErr(parsed)) {
                    parsed = new JSONObject();
                }
                JSONObject json = ((JSONObject) parsed).put("enabled", false).put("gate", "suspended").put("message", "连接已断开或更新，请恢复浏览").put("contextId", ClashBrowserModule.this.getRuntimeReader().id());
                publish(2, json);
                Promise promise = this.pendingPromise;
                if (promise != null) {
                    promise.reject("browser_proxy_lost", "Browser proxy endpoint is unavailable");
                }
                this.pendingPromise = null;
                ClashBrowserModule.this.handler.removeCallbacks(this.timeoutRunnable);
                ClashBrowserModule.this.fail("browser_proxy_lost: 连接已断开或更新，请恢复浏览");
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Sends the current state to the service with the gate applied, then starts a query when
         * the state's endpoint is not yet confirmed.
         */
        public final void publishState(int what) {
            try {
                Object parsed;
                if (!isActive()) {
                    return;
                }
                try {
                    parsed = JsonResults.ok(new JSONObject(ClashBrowserModule.this.state));
                } catch (Throwable e) {
                    parsed = JsonResults.ok(ErrorMapper.map(e));
                }
                if (JsonResults.isErr(parsed)) {
                    parsed = new JSONObject();
                }
                JSONObject json = (JSONObject) parsed;
                // A disabled state is the only path that clears suspension here, and it also
                // forgets the confirmed target.
                if (!json.optBoolean("enabled")) {
                    this.suspended = false;
                    this.target = null;
                }
                BrowserEndpoint endpoint = BrowserEndpoint.Companion.fromJson(json);
                json.put("contextId", ClashBrowserModule.this.getRuntimeReader().id());
                // For example, an enabled state with endpoint E but a null target gives "enabled"
                // false, and since E differs from the target, a query follows.
                json.put("enabled", json.optBoolean("enabled") && endpoint != null && Equality.equal(endpoint, this.target) && !this.suspended);
                if (this.suspended) {
                    json.put("gate", "suspended");
                    json.put("message", "连接已断开或更新，请恢复浏览");
                }
                publish(what, json);
                // A suspended gate, or an endpoint already confirmed, ends here without querying.
                if (this.suspended || Equality.equal(endpoint, this.target)) {
                    return;
                }
                scheduleQuery();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Bit 1 of defaults replaces what with 2. openOnMain and applyUpdate both pass 1, so both
         * publish as message 2.
         */
        public static void publishStateWithDefaults(BrowserConnection connection, int what, int defaults, Object unused) {
            if ((defaults & 1) != 0) {
                what = 2;
            }
            connection.publishState(what);
        }

        // Skips a repeated plain state update (what == 2) whose payload has not changed.
        public final void publish(int what, JSONObject state) {
            String payload = state.toString();
            // For example, two identical updates send one message. Message 1 bypasses the check
            // but still records its payload.
            if (what == 2 && Equality.equal(this.lastPayload, payload)) {
                return;
            }
            this.lastPayload = payload;
            sendMessage(what, payload, this.replyMessenger);
        }

        /**
         * Sends nothing while inactive or before the service connects. A RemoteException is
         * treated as the service process being gone.
         */
        public final void sendMessage(int what, String payload, Messenger replyTo) {
            if (!isActive()) {
                return;
            }
            try {
                Messenger messenger = this.remoteMessenger;
                if (messenger != null) {
                    if (replyTo == null) {
                        replyTo = this.replyMessenger;
                    }
                    messenger.send(MessageFactory.INSTANCE.create(what, payload, replyTo));
                }
            } catch (RemoteException e) {
                onProcessLost();
            }
        }

        /**
         * Bit 2 replaces payload with "", and bit 4 replaces the messenger with null, which
         * sendMessage turns into replyMessenger.
         */
        public static void sendMessageWithDefaults(BrowserConnection connection, int what, String payload, Messenger messenger, int defaults, Object unused) {
            if ((defaults & 2) != 0) {
                payload = "";
            }
            if ((defaults & 4) != 0) {
                messenger = null;
            }
            connection.sendMessage(what, payload, messenger);
        }

        /**
         * A missing "tabs" array, or entries that are not objects, never match.
         */
        public final boolean hasTab(JSONObject state, String tabId) {
            JSONArray tabs = state.optJSONArray("tabs");
            if (tabs == null) {
                return false;
            }
            int length = tabs.length();
            for (int i = 0; i < length; i++) {
                JSONObject tab = tabs.optJSONObject(i);
                if (Equality.equal(tab != null ? tab.optString("id") : null, tabId)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the confirmed endpoint only if one exists, the gate is not suspended, the
         * payload's sessionId equals its id, and the current state is enabled with the same
         * endpoint; otherwise it returns null.
         */
        public final BrowserEndpoint findSessionBinding(JSONObject payload) {
            Object parsed;
            BrowserEndpoint confirmed = this.target;
            if (confirmed == null) {
                return null;
            }
            if (this.suspended || !Equality.equal(optStringField(payload, "sessionId"), confirmed.getId())) {
                return null;
            }
            try {
                parsed = JsonResults.ok(new JSONObject(ClashBrowserModule.this.state));
            } catch (Throwable e) {
                parsed = JsonResults.ok(ErrorMapper.map(e));
            }
            if (JsonResults.isErr(parsed)) {
                parsed = new JSONObject();
            }
            JSONObject json = (JSONObject) parsed;
            if (!json.optBoolean("enabled") || !Equality.equal(BrowserEndpoint.Companion.fromJson(json), confirmed)) {
                return null;
            }
            return confirmed;
        }

        /**
         * Non-string values, including numbers and JSON null, give null rather than being
         * converted.
         */
        public final String optStringField(JSONObject payload, String key) {
            Object value = payload.opt(key);
            if (value instanceof String) {
                return (String) value;
            }
            return null;
        }

        /**
         * Sink callback. It releases one in-flight slot on every call and counts a refusal as
         * dropped.
         */
        public static Unit finishRequest(ClashBrowserModule module, BrowserConnection connection, boolean accepted) {
            module.requestInFlight.decrementAndGet();
            if (!accepted) {
                connection.recordDropped();
            }
            return Unit.INSTANCE;
        }

        /**
         * Bit 4 clears the endpoint and bit 8 the exception before calling failWith.
         */
        public static void failWithDefaults(BrowserConnection connection, QueryTimingRecord timing, FailureReason failureReason, BrowserEndpoint browserEndpoint, ConfigException configException, int defaults, Object unused) {
            if ((defaults & 4) != 0) {
                browserEndpoint = null;
            }
            if ((defaults & 8) != 0) {
                configException = null;
            }
            connection.failWith(timing, failureReason, browserEndpoint, configException);
        }

        public static final void pollOnce(BrowserConnection connection) {
            connection.scheduleQuery();
        }

        public static final void dispatchRequest(BrowserConnection connection, JSONObject payload) {
            connection.handleRequest(payload);
        }

        public static final boolean checkActive(BrowserConnection connection) {
            return connection.isActive();
        }

        /**
         * Same unchecked rethrow as the outer class, used for the connection's JSON writes.
         */
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Tears a binding down in an order that keeps late callbacks inert. It stops being active
     * first, then queries and timers stop, a pending open is rejected with browser_closed, message
     * 3 is sent if connected, and the service is unbound once.
     */
    private final void closeBinding(BrowserConnection binding) {
        Unit sent;
        if (this.active == binding) {
            this.active = null;
        }
        binding.cancelQuery();
        this.handler.removeCallbacks(binding.getTimeoutRunnable());
        Promise promise = binding.getPendingPromise();
        if (promise != null) {
            promise.reject("browser_closed", "Browser was closed");
        }
        binding.setPendingPromise(null);
        // A failed send of message 3 is ignored, so unbinding still happens.
        try {
            Messenger remoteMessenger = binding.getRemoteMessenger();
            if (remoteMessenger != null) {
                remoteMessenger.send(MessageFactory.create$default(MessageFactory.INSTANCE, 3, null, binding.getReplyMessenger(), 2, null));
                sent = Unit.INSTANCE;
            } else {
                sent = null;
            }
            JsonResults.ok(sent);
        } catch (Throwable e) {
            JsonResults.ok(ErrorMapper.map(e));
        }
        binding.setRemoteMessenger(null);
        // Clearing bound before unbindService makes a second close skip the unbind, and makes
        // onServiceConnected ignore this connection.
        if (binding.isBound()) {
            binding.setBound(false);
            try {
                this.context.unbindService(binding);
                JsonResults.ok(Unit.INSTANCE);
            } catch (Throwable e) {
                JsonResults.ok(ErrorMapper.map(e));
            }
        }
    }

    /**
     * Runs on the main thread for an open from JS. It rejects on Android below 9 or while another
     * open is pending, reuses a connected binding, and otherwise replaces any old binding with a
     * new one.
     */
    public static void openOnMain(Promise promise, ClashBrowserModule module, String state) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            promise.reject("browser_unsupported", "Browser requires Android 9 or later for isolated WebView data");
            return;
        }
        BrowserConnection current = module.active;
        if ((current != null ? current.getPendingPromise() : null) != null) {
            promise.reject("browser_opening", "Browser is already opening");
            return;
        }
        // Stored before publishing, so both the reuse path and a new binding see this state.
        module.state = state;
        // A connection that is already connected is reused: it takes the promise, arms the open
        // timeout and republishes the state.
        if ((current != null ? current.getRemoteMessenger() : null) != null) {
            current.setPendingPromise(promise);
            module.handler.postDelayed(current.getTimeoutRunnable(), 10000L);
            BrowserConnection.publishStateWithDefaults(current, 0, 1, null);
            // Publishing can call onProcessLost on a RemoteException, which clears active and
            // rejects the promise; resolveOpen is skipped in that case.
            if (module.active != current) {
                return;
            }
            current.resolveOpen();
            return;
        }
        // A binding that exists but never connected is closed. Its promise is already null, given
        // the check above, so nothing is rejected twice.
        if (current != null) {
            module.closeBinding(current);
        }
        BrowserConnection connection = module.new BrowserConnection(promise);
        module.active = connection;
        try {
            // A false return means nothing is bound.
            connection.setBound(module.context.bindService(new Intent(module.context, ClashBrowserService.class), connection, Context.BIND_AUTO_CREATE));
        } catch (Exception e) {
            module.active = null;
            connection.setPendingPromise(null);
            promise.reject("browser_unavailable", e);
            return;
        }
        if (!connection.isBound()) {
            module.active = null;
            connection.setPendingPromise(null);
            promise.reject("browser_unavailable", "Cannot bind browser process");
        } else {
            // The open timeout is 10 s, as for a reused connection; it is cleared in resolveOpen,
            // failWith and closeBinding.
            module.handler.postDelayed(connection.getTimeoutRunnable(), 10000L);
        }
    }

    /**
     * Stores the state and republishes it as message 2. An unchanged state sends nothing, and a
     * new endpoint starts a query through publishState.
     */
    public static void applyUpdate(ClashBrowserModule module, String state) {
        module.state = state;
        BrowserConnection connection = module.active;
        if (connection != null) {
            BrowserConnection.publishStateWithDefaults(connection, 0, 1, null);
        }
    }

    /**
     * Forwards the command string as message 4, with replyMessenger as replyTo; without an active
     * connection, the command is dropped.
     */
    public static void sendCommand(ClashBrowserModule module, String command) {
        BrowserConnection connection = module.active;
        if (connection != null) {
            BrowserConnection.sendMessageWithDefaults(connection, 4, command, null, 4, null);
        }
    }

    public static void closeActive(ClashBrowserModule module) {
        BrowserConnection connection = module.active;
        if (connection != null) {
            module.closeBinding(connection);
        }
    }
}
