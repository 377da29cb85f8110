package com.torravia.ext;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ConfigError;
import app.core.ConfigException;
import app.core.ConfigSource;
import app.core.NativeLibraries;

/**
 * Reads the browser proxy endpoint that the native runtime serves now. The runtime answers with
 * loopback JSON {host, id, port, identity}, or with no JSON while it serves none.
 */
public final class NativeConfigReader implements ConfigSource {
    /**
     * Fixed for the reader's lifetime; the module stamps it on the state as contextId.
     */
    public final String contextId;

    // Mask bit 1 gives a fresh random context id.
    public NativeConfigReader(String contextId, int mask, Object marker) {
        super();
        this.contextId = (mask & 1) != 0 ? UUID.randomUUID().toString() : contextId;
    }

    @Override
    public BrowserEndpoint read() {
        NativeLibraries.Loader.ensureLoaded();
        String[] outJson = new String[1];
        int[] outError = new int[1];
        nativeBrowserEndpoint(outJson, outError);
        if (outError[0] != 0) {
            throw new ConfigException(ConfigError.NATIVE_ERROR, outError[0], "Native runtime error " + outError[0]);
        }
        String json = outJson[0];
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // An endpoint on any host other than 127.0.0.1 reads as none.
            return BrowserEndpoint.Companion.fromLoopbackJson(new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalStateException("Malformed browser endpoint", e);
        }
    }

    @Override
    public String id() {
        return this.contextId;
    }

    private static native void nativeBrowserEndpoint(String[] outJson, int[] outError);
}
