package app.core;

/** A failed read of the proxy endpoint; nativeErrorCode is the runtime's code, when it gave one. */
public final class ConfigException extends RuntimeException {
    private final ConfigError kind;
    private final Integer nativeErrorCode;

    public ConfigException(ConfigError kind, Integer nativeErrorCode, String message) {
        super(message);
        this.kind = kind;
        this.nativeErrorCode = nativeErrorCode;
    }

    public ConfigError getKind() {
        return this.kind;
    }

    // Each kind is logged under the failure reason of the same name.
    public FailureReason getFailure() {
        return FailureReason.valueOf(this.kind.name());
    }

    public Object getNativeErrorCode() {
        return this.nativeErrorCode;
    }
}
