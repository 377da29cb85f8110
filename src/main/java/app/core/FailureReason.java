package app.core;

/** Why the proxy endpoint of the browser could not be confirmed; reason is the logged name. */
public enum FailureReason {
    MISSING("missing"),
    REJECTED("rejected"),
    TIMEOUT("timeout"),
    NATIVE_ERROR("native_error"),
    EXCEPTION("exception"),
    MISMATCH("mismatch");

    private final String reason;

    FailureReason(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return this.reason;
    }
}
