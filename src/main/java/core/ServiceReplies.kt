package core

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/** Waits for the VPN service's reply to a request and hands it on; a reply without a message is a success. */
object ServiceReplies {
    class Reply(val code: String, val message: String?)

    @JvmStatic
    fun await(reply: Future<Reply>, timeoutMs: Long, callback: (Reply) -> kotlin.Unit) {
        val result = try {
            reply.get(timeoutMs, TimeUnit.MILLISECONDS)
        } catch (_: TimeoutException) {
            reply.cancel(false)
            Reply("TIMEOUT", "The VPN service did not reply within $timeoutMs ms")
        } catch (error: ExecutionException) {
            Reply("FAILED", (error.cause ?: error).toString())
        }
        callback(result)
    }
}
