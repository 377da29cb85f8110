package app.core;

/** Why reading the browser's proxy endpoint failed. */
public enum ConfigError {
    // The native runtime answered with an error code.
    NATIVE_ERROR
}
