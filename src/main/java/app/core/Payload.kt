/*
 * Collects optional request fields and writes them into a caller-supplied JSONObject, changing
 * that object in place. populateJson reads each property in a fixed order and skips nulls. It puts
 * each remaining value under a key from Preconditions.key. SenderInfo, Recipient and DeviceInfo
 * are each added as their own toJson object, while Metadata and ErrorInfo write straight into the
 * same target.
 */
package app.core

import com.file.async.ErrorInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * Every property defaults to null, so callers set only the fields they need by named arguments.
 */
data class Payload(
    val senderInfo: SenderInfo? = null,
    val recipient: Recipient? = null,
    val deviceInfo: DeviceInfo? = null,
    val metadata: Metadata? = null,
    val attachment: ErrorInfo? = null,
    val rawJson: JSONObject? = null,
    val code: Int? = null,
    val offset: Int? = null,
    val limit: Int? = null,
    val batch: Int? = null,
    val retries: Int? = null,
    val timeout: Int? = null,
    val priority: Int? = null,
    val enabled: Boolean? = null,
    val silent: Boolean? = null,
    val rank: Int? = null,
    val title: String? = null,
    val label: String? = null
) {

    // Writes every non-null field into the given object; null fields are skipped.
    @Throws(JSONException::class)
    fun populateJson(json: JSONObject) {
        // Title and label pass through JsonSizeUtils.sanitizeUuid first, and are left out when it
        // returns null.
        JsonSizeUtils.sanitizeUuid(title)?.let { value -> Preconditions.key("", "").let { json.put(it, value) } }
        JsonSizeUtils.sanitizeUuid(label)?.let { value -> Preconditions.key("", "").let { json.put(it, value) } }
        this.senderInfo?.let { info -> Preconditions.key("", "").let { json.put(it, info.toJson()) } }
        this.recipient?.let { info -> Preconditions.key("", "").let { json.put(it, info.toJson()) } }
        this.deviceInfo?.let { info -> Preconditions.key("", "").let { json.put(it, info.toJson()) } }
        // These entries land at the top level of json, so if a key repeats, the later put replaces
        // the earlier value.
        this.metadata?.populateJson(json)
        this.rawJson?.let { raw -> Preconditions.key("", "").let { json.put(it, raw) } }
        this.attachment?.toJson(json)
        // Only null is skipped, so a value of 0 or false is still written.
        this.code?.let { count -> Preconditions.key("", "").let { json.put(it, count) } }
        this.offset?.let { value -> Preconditions.key("", "").let { json.put(it, value) } }
        this.limit?.let { value -> Preconditions.key("", "").let { json.put(it, value) } }
        this.batch?.let { count -> Preconditions.key("", "").let { json.put(it, count) } }
        this.retries?.let { count -> Preconditions.key("", "").let { json.put(it, count) } }
        this.timeout?.let { value -> Preconditions.key("", "").let { json.put(it, value) } }
        this.priority?.let { value -> Preconditions.key("", "").let { json.put(it, value) } }
        this.enabled?.let { flag -> Preconditions.key("", "").let { json.put(it, flag) } }
        this.silent?.let { flag -> Preconditions.key("", "").let { json.put(it, flag) } }
        this.rank?.let { value -> Preconditions.key("", "").let { json.put(it, value) } }
    }

}
