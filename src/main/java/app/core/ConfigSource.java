package app.core;

import com.torravia.ext.BrowserEndpoint;

/** Where the browser's confirmed proxy endpoint is read. */
public interface ConfigSource {
    /** The endpoint the runtime serves now, or null when it serves none; may throw ConfigException. */
    BrowserEndpoint read();

    /** The id of this source; it marks the state and the events of one context. */
    String id();
}
