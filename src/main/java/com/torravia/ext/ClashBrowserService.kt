/*
 * A bound service relays queued JSON items to one registered client Messenger and forwards client
 * commands to an activity. Registration (message 1) starts a main-looper loop that sends at most
 * 32 unacknowledged items every 32 ms, events ahead of requests; each item is freed by an
 * acknowledgement (message 7). stopSession resets everything on stop, unbind, destroy, send
 * failure or client death.
 */
package com.torravia.ext

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.core.MessageFactory
import app.core.MessageQueue
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

class ClashBrowserService : Service() {

    companion object {
        var instance: ClashBrowserService? = null
            private set
    }

    private val handler = Handler(Looper.getMainLooper())
    private val requestQueue = MessageQueue()
    private val eventQueue = MessageQueue(32)
    /**
     * Counts items sent but not yet acknowledged; it rises per send and falls on message 7.
     */
    private var pendingRequests = 0
    private var clientMessenger: Messenger? = null
    private var deathRecipient: IBinder.DeathRecipient? = null
    var activityRef: WeakReference<ClashBrowserActivity>? = null
    var sessionInfo = JSONObject()
        private set

    private val pollRunnable = object : Runnable {
        override fun run() {
            // Events are sent first; requests fill the rest of the 32 unacknowledged slots
            val capacity = (32 - pendingRequests).coerceAtLeast(0)
            val events = eventQueue.take(capacity)
            // Example: 29 pending gives capacity 3; with 2 events queued, both go out plus 1
            // request.
            val items = events + requestQueue.take(capacity - events.size)
            for (item in items) {
                // The counter rises before the send, so an item that fails to send still uses a
                // slot until stopSession resets it.
                pendingRequests++
                try {
                    clientMessenger?.send(MessageFactory.build(5, item))
                } catch (throwable: RemoteException) {
                    stopSession()
                    return
                }
            }
            // The loop reposts itself only while a client is registered, so it ends after
            // stopSession.
            if (clientMessenger != null) {
                handler.postDelayed(this, 32)
            }
        }
    }

    private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Only registration may come from a client other than the registered one
            if (msg.what != 1) {
                if (clientMessenger == null) {
                    return
                }
                // A message is dropped unless its replyTo binder is the registered client's, so a
                // message without replyTo never gets through.
                if (msg.replyTo?.binder != clientMessenger?.binder) {
                    return
                }
            }

            when (msg.what) {
                // Client registration
                1 -> {
                    // The previous client's death recipient is unlinked first, so its death can no
                    // longer end the new session.
                    deathRecipient?.let { recipient ->
                        clientMessenger?.binder?.unlinkToDeath(recipient, 0)
                    }
                    val replyTo = msg.replyTo ?: return
                    val binder = replyTo.binder
                    // Death notices arrive off the main thread; posting them keeps all state
                    // access on the main looper.
                    val recipient = IBinder.DeathRecipient {
                        handler.post {
                            // A late notice from a replaced client fails this binder check and is
                            // ignored.
                            if (clientMessenger?.binder == binder) {
                                stopSession()
                            }
                        }
                    }

                    try {
                        binder.linkToDeath(recipient, 0)
                    } catch (throwable: RemoteException) {
                        stopSession()
                        return
                    }

                    clientMessenger = replyTo
                    deathRecipient = recipient
                    // A new client starts with all 32 slots free.
                    pendingRequests = 0
                    updateSession(msg.data.getString("payload"))

                    // Removing first keeps a single poll loop running when a client registers
                    // again.
                    handler.removeCallbacks(pollRunnable)
                    handler.post(pollRunnable)
                    runCatching {
                        replyTo.send(MessageFactory.build(6))
                    }
                }

                // Session update
                2 -> {
                    updateSession(msg.data.getString("payload"))
                }

                // Stop
                3 -> stopSession()

                // Payload forwarded to the activity
                4 -> {
                    activityRef?.get()?.handleCommand(msg.data.getString("payload") ?: "{}")
                }

                // Acknowledgement of a sent item
                7 -> {
                    // The guard stops extra acknowledgements from driving the counter below zero.
                    if (pendingRequests > 0) {
                        pendingRequests--
                    }
                }
            }
        }
    })

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onBind(intent: Intent): IBinder {
        return messenger.binder
    }

    @Throws(JSONException::class)
    fun enqueueMessage(json: JSONObject) {
        if (clientMessenger == null) return
        // Events always pass; a request passes only when its contextId matches the session's, so
        // one tagged "a" is dropped while the session holds "b".
        val sameContext = json.optString("kind") != "request" ||
            json.optString("contextId") == sessionInfo.optString("contextId")
        if (!sameContext) return

        // Both fields are written even when absent, becoming empty strings; longer values are cut
        // to 16384 and 1024 characters.
        json.put("url", json.optString("url").take(16384))
        json.put("title", json.optString("title").take(1024))

        val queue = if (json.optString("kind") == "request") requestQueue else eventQueue
        queue.enqueue(json.toString())
    }

    fun updateSession(payload: String?) {
        // A null or malformed payload becomes an empty session object.
        val next = runCatching { JSONObject(payload ?: "{}") }.getOrNull() ?: JSONObject()
        val previous = sessionInfo
        // Queued requests belong to the old session or context, so a change to either id discards
        // them; queued events are kept.
        if (next.optString("sessionId") != previous.optString("sessionId") ||
            next.optString("contextId") != previous.optString("contextId")
        ) {
            requestQueue.clear()
        }
        sessionInfo = next
        activityRef?.get()?.applyState(sessionInfo)
    }

    fun stopSession() {
        handler.removeCallbacks(pollRunnable)
        // Any failure while unlinking is ignored so the reset always finishes.
        deathRecipient?.let { recipient -> runCatching { clientMessenger?.binder?.unlinkToDeath(recipient, 0) } }
        deathRecipient = null
        clientMessenger = null
        requestQueue.clear()
        eventQueue.clear()
        pendingRequests = 0
        sessionInfo = JSONObject()
        activityRef?.get()?.shutdown()
        activityRef = null
        stopSelf()
    }

    override fun onUnbind(intent: Intent): Boolean {
        stopSession()
        // Returning false means the system does not call onRebind for later binds.
        return false
    }

    override fun onDestroy() {
        stopSession()
        // A newer instance stored in the companion is left in place.
        if (instance === this) {
            instance = null
        }
        super.onDestroy()
    }

}
