/*
 * Static helpers that fit a JSON object under a byte limit, plus small checks for powers of two,
 * saturating counters and canonical UUID strings. fitsWithinLimit measures the UTF-8 form of the
 * serialized object. trimJsonToSize calls it after each change: first it sets a flag and drops
 * fields, then it binary-searches how much of a text field can stay. The keys it uses come from
 * StringDecoder.
 */
package app.core;

import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonSizeUtils {
    public static final boolean fitsWithinLimit(JSONObject jsonObject, int sizeLimit) {
        String jsonString = jsonObject.toString();
        StringDecoder.decode("", "");
        jsonString.getClass();
        byte[] rawBytes = jsonString.getBytes(StandardCharsets.UTF_8);
        StringDecoder.decode("", "");
        rawBytes.getClass();
        // One byte is reserved beyond the serialized size; 99 bytes fits a limit of 100, but 100
        // bytes does not.
        return rawBytes.length + 1 <= sizeLimit;
    }

    public static final boolean isPowerOfTwo(int value) {
        // Clearing the lowest set bit leaves zero only when a single bit is set: 8 & 7 is 0, while
        // 6 & 5 is 4. The positive check excludes 0 and MIN_VALUE.
        return value > 0 && (value & value - 1) == 0;
    }

    public static final int incrementAtomic(AtomicInteger atomic) {
        StringDecoder.decode("", "");
        atomic.getClass();
        // updateAndGet retries under contention, and the increment stops at MAX_VALUE instead of
        // wrapping.
        return atomic.updateAndGet(JsonSizeUtils::incrementCapped);
    }

    public static int incrementCapped(int value) {
        return value < Integer.MAX_VALUE ? value + 1 : value;
    }

    /**
     * Returns the input only if it is 36 characters long, is not the decoded sentinel, and parses
     * back to the identical string; anything else yields null. UUID.toString prints lowercase, so
     * uppercase input is rejected.
     */
    public static final String sanitizeUuid(String input) {
        String candidate = input;
        if (candidate != null) {
            if (candidate.length() == 36 && !Objects.equals(candidate, StringDecoder.decode("", ""))) {
                Object buildSafe;
                try {
                    Outcomes.OutcomeKind kind = Outcomes.kind;
                    buildSafe = Outcomes.safe(UUID.fromString(candidate).toString());
                } catch (Throwable e) {
                    Outcomes.OutcomeKind kind = Outcomes.kind;
                    // A parse failure becomes a mapped error value, which never equals the
                    // candidate, so null results.
                    buildSafe = Outcomes.safe(ErrorMapper.map(e));
                }
                if (Objects.equals(Outcomes.isAbsent(buildSafe) ? null : buildSafe, candidate)) {
                    return candidate;
                }
            }
            candidate = null;
        }
        return candidate;
    }

    public static final void trimJsonToSize(JSONObject jsonObject, int sizeLimit) throws JSONException {
        int limit;
        StringDecoder.decode("", "");
        jsonObject.getClass();
        if (jsonObject.has(StringDecoder.decode("", ""))) {
            // When the object has a certain key, 64 bytes less are allowed.
            limit = sizeLimit - 64;
        } else {
            limit = sizeLimit;
        }
        if (fitsWithinLimit(jsonObject, limit)) {
            return;
        }

        if (jsonObject.has(StringDecoder.decode("", ""))) {
            // Size is checked after each removal so that no more is dropped than needed.
            jsonObject.put(StringDecoder.decode("", ""), true);
            jsonObject.remove(StringDecoder.decode("", ""));
            if (fitsWithinLimit(jsonObject, limit)) {
                return;
            }
            jsonObject.remove(StringDecoder.decode("", ""));
            if (fitsWithinLimit(jsonObject, limit)) {
                return;
            }
            String fullText = jsonObject.getString(StringDecoder.decode("", ""));
            StringDecoder.decode("", "");
            fullText.getClass();
            String visibleText = StringUtils.trimTo(fullText, StringDecoder.decode("", ""));
            String candidate = "";
            int lo = 0;
            int hi = visibleText.length();
            // binary search for the longest prefix that still fits, never splitting a surrogate pair
            while (lo <= hi) {
                int mid = (lo + hi) / 2;
                int splitPoint = mid;
                if (splitPoint > 0 && splitPoint < visibleText.length() && Character.isHighSurrogate(visibleText.charAt(splitPoint - 1)) && Character.isLowSurrogate(visibleText.charAt(splitPoint))) {
                    splitPoint--;
                }
                String attempt = visibleText.substring(0, splitPoint);
                StringDecoder.decode("", "");
                // Each attempt is measured with the decoded suffix attached, so the final write
                // fits the same way.
                jsonObject.put(StringDecoder.decode("", ""), attempt + StringDecoder.decode("", ""));
                if (fitsWithinLimit(jsonObject, limit)) {
                    lo = mid + 1;
                    candidate = attempt;
                } else {
                    // Narrows to below the adjusted split, which stops a surrogate pair from being
                    // split.
                    hi = splitPoint - 1;
                }
            }
            // If no prefix fits, only the suffix is written, and the object may still exceed the
            // limit.
            jsonObject.put(StringDecoder.decode("", ""), candidate + StringDecoder.decode("", ""));
        }
    }
}
