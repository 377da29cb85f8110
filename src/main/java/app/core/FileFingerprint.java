/*
 * Builds JSON strings that describe files and records. fileDigestJson hashes a file on disk and
 * reports its size and digest, while sanitizeRecord, normalizeJson and wrapPayload assemble result
 * objects from input JSON. Most string fields read from input are checked against a fixed set of
 * accepted values, and a value outside the set is either replaced by a default or left out.
 * normalizeJson hands certain record kinds to sanitizeRecord; on its other path, and in
 * wrapPayload, the result nests a digest object from fileDigestJson. No state is kept between
 * calls, so the methods can be called in any order.
 */
package app.core;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

public final class FileFingerprint {
    /**
     * Shared instance; the class holds no other fields, so one object can serve every caller.
     */
    public static final FileFingerprint INSTANCE = new FileFingerprint();

    /**
     * Formats a single byte with a fixed format string, and is applied to each digest byte when
     * the digest text is built.
     */
    public static CharSequence byteToHex(byte b) {
        return String.format(Preconditions.decode("", ""), b);
    }

    /**
     * Returns one of three shapes: a one-entry object when the path is empty or equals a fixed
     * string, a one-entry object when hashing throws an Exception, or an object holding a fixed
     * marker, the byte count and the joined digest text.
     */
    public final JSONObject fileDigestJson(String uriString) throws JSONException {
        if (StringUtils.isEmpty(uriString) || NullSafeEquality.equal(uriString, Preconditions.decode("", ""))) return new JSONObject().put(Preconditions.decode("", ""), Preconditions.decode("", ""));
        try {
            MessageDigest md = MessageDigest.getInstance(Preconditions.decode("", ""));
            FileInputStream in = new FileInputStream(new File(uriString));
            long bytes;
            // Streams the file through the digest while counting the bytes read.
            try {
                byte[] buf = new byte[8192];
                // Running byte total. A 20000-byte file might be read as 8192, 8192 and 3616
                // bytes, leaving 20000 here.
                bytes = 0L;
                while (true) {
                    int n = in.read(buf);
                    // A negative count marks end of file. The shorter last chunk is still hashed
                    // with its real length n, so no stale buffer bytes enter the digest.
                    if (n < 0) break;
                    md.update(buf, 0, n);
                    bytes += n;
                }
            } catch (Throwable th) {
                // Closes the stream, passing along the pending failure, before rethrowing, so a
                // read error does not leave the file open.
                Closeables.close(in, th);
                throw th;
            }
            // On the normal path the stream is closed with no pending error before the hash is
            // finished.
            Closeables.close(in, null);
            JSONObject out = new JSONObject()
                    .put(Preconditions.decode("", ""), Preconditions.decode("", ""))
                    .put(Preconditions.decode("", ""), bytes);
            String digestKey = Preconditions.decode("", "");
            // The hash is finished only once, after every byte has been fed to it.
            byte[] digest = md.digest();
            // Digest bytes joined without separator, each formatted by byteToHex.
            return out.put(digestKey, ArrayJoiner.joinToString(digest, "", null, null, 0, null, b -> byteToHex(((Byte) b).byteValue()), 30, null));
        } catch (Exception e) {
            // An Exception from getInstance, from opening the file or from reading it becomes a
            // fixed one-entry object instead of propagating.
            return new JSONObject().put(Preconditions.decode("", ""), Preconditions.decode("", ""));
        }
    }

    /**
     * Copies two fields from rawRec, where optString gives an empty string when a key is absent.
     * Every other field comes from tRec after filtering.
     */
    public final String sanitizeRecord(JSONObject rawRec, JSONObject tRec) throws JSONException {
        String appType = tRec.optString(Preconditions.decode("", ""));
        // A value outside the seven accepted strings becomes null and is then replaced by a fixed
        // default.
        appType = EmptySets.asSet(new String[]{Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", "")}).contains(appType) ? appType : null;
        if (appType == null) appType = Preconditions.decode("", "");
        String physics = tRec.optString(Preconditions.decode("", ""));
        physics = EmptySets.asSet(new String[]{Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", "")}).contains(physics) ? physics : null;
        if (physics == null) physics = Preconditions.decode("", "");
        String pos = tRec.optString(Preconditions.decode("", ""));
        // Unlike appType and physics, pos has no default. A rejected value stays null, and its
        // entry is left out of the output.
        pos = EmptySets.asSet(new String[]{Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", "")}).contains(pos) ? pos : null;
        // Chosen in order: first whether tRec lacks a fixed key, then pos compared against two
        // fixed values, then a final fallback. A null pos matches neither value.
        String mediaInfo = !tRec.has(Preconditions.decode("", "")) ? Preconditions.decode("", "") : NullSafeEquality.equal(pos, Preconditions.decode("", "")) ? Preconditions.decode("", "") : NullSafeEquality.equal(pos, Preconditions.decode("", "")) ? Preconditions.decode("", "") : Preconditions.decode("", "");

        // physics is written under two separate keys.
        JSONObject out = new JSONObject()
                .put(Preconditions.decode("", ""), rawRec.optString(Preconditions.decode("", "")))
                .put(Preconditions.decode("", ""), Preconditions.decode("", ""))
                .put(Preconditions.decode("", ""), Preconditions.decode("", ""))
                .put(Preconditions.decode("", ""), rawRec.optString(Preconditions.decode("", "")))
                .put(Preconditions.decode("", ""), appType)
                .put(Preconditions.decode("", ""), physics)
                .put(Preconditions.decode("", ""), physics)
                .put(Preconditions.decode("", ""), LongUtils.valueOrDefault(tRec.optLong(Preconditions.decode("", "")), 0L))
                .put(Preconditions.decode("", ""), !tRec.has(Preconditions.decode("", "")))
                .put(Preconditions.decode("", ""), mediaInfo);

        if (pos != null) out.put(Preconditions.decode("", ""), pos);
        // Copied only when the stored value is a Number, so a missing value or a string is skipped
        // instead of reaching getInt.
        if (tRec.opt(Preconditions.decode("", "")) instanceof Number) out.put(Preconditions.decode("", ""), tRec.getInt(Preconditions.decode("", "")));
        if (tRec.opt(Preconditions.decode("", "")) instanceof Number) out.put(Preconditions.decode("", ""), tRec.getInt(Preconditions.decode("", "")));

        String speed = tRec.optString(Preconditions.decode("", ""));
        speed = EmptySets.asSet(new String[]{Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", "")}).contains(speed) ? speed : null;
        if (speed != null) out.put(Preconditions.decode("", ""), speed);

        String keywordRegex = tRec.optString(Preconditions.decode("", ""));
        final String kRegex = Preconditions.decode("", "");
        // The keyword is kept only when PatternMatcher, built from a fixed pattern, reports a
        // match; otherwise it is omitted.
        String safeKeyword = new PatternMatcher(kRegex).matches(keywordRegex) ? keywordRegex : null;
        if (safeKeyword != null) out.put(Preconditions.decode("", ""), safeKeyword);

        return out.toString();
    }


    public final String normalizeJson(String eJson, String tJson) throws JSONException {
        // Both inputs are parsed first, so malformed JSON raises JSONException before any branch
        // is taken.
        JSONObject e = new JSONObject(eJson);
        JSONObject t = new JSONObject(tJson);
        // Three record kinds skip the path below and are handled by sanitizeRecord instead.
        if (EmptySets.asSet(new String[]{Preconditions.decode("", ""), Preconditions.decode("", ""), Preconditions.decode("", "")}).contains(e.optString(Preconditions.decode("", ""))))
            return sanitizeRecord(e, t);
        String action = e.optString(Preconditions.decode("", ""));
        // action keeps one of two accepted values; anything else becomes a fixed default.
        action = (NullSafeEquality.equal(action, Preconditions.decode("", "")) || NullSafeEquality.equal(action, Preconditions.decode("", ""))) ? action : null;
        if (action == null) action = Preconditions.decode("", "");

        JSONObject out = new JSONObject()
                .put(Preconditions.decode("", ""), action)
                .put(Preconditions.decode("", ""), !t.has(Preconditions.decode("", "")));

        // File details are added only when t lacks a fixed key.
        if (!t.has(Preconditions.decode("", ""))) {
            out.put(Preconditions.decode("", ""), t.optLong(Preconditions.decode("", "")));
            // getBoolean throws JSONException when the value present is not a boolean.
            if (t.has(Preconditions.decode("", ""))) out.put(Preconditions.decode("", ""), t.getBoolean(Preconditions.decode("", "")));
            // The digest is nested as a JSON object, not as a string. An empty path yields the
            // fixed one-entry object.
            out.put(Preconditions.decode("", ""), fileDigestJson(t.optString(Preconditions.decode("", ""))));
        }
        return out.toString();
    }

    public final String wrapPayload(String biliJson, boolean isVideo) throws JSONException {
        JSONObject doc = new JSONObject(biliJson);
        Object raw = doc.opt(Preconditions.decode("", ""));
        // raw may be a string or a number, so each of the first two categories accepts a fixed
        // string or the Integer 0 or 1. Anything else, including a missing value, gets the third
        // category.
        String category = ((NullSafeEquality.equal(raw, Preconditions.decode("", "")) || NullSafeEquality.equal(raw, Integer.valueOf(0))) ? Preconditions.decode("", "")
            : ((NullSafeEquality.equal(raw, Preconditions.decode("", "")) || NullSafeEquality.equal(raw, Integer.valueOf(1))) ? Preconditions.decode("", "") : Preconditions.decode("", "")));
        return new JSONObject()
                .put(Preconditions.decode("", ""), Preconditions.decode("", ""))
                .put(Preconditions.decode("", ""), isVideo)
                .put(Preconditions.decode("", ""), category)
                .put(Preconditions.decode("", ""), fileDigestJson(doc.optString(Preconditions.decode("", ""))))
                .toString();
    }
}
