/*
 * Tracks a token by generation. Each advance bumps the counter, and accept validates only the
 * current generation's non-empty token. matches succeeds only after that acceptance.
 */
package app.core;

public final class RequestToken {
    public boolean valid;
    public long counter;
    public String token = "";

    public final String getToken() {
        return this.token;
    }

    /** Increments the counter and invalidates the current token. */
    public final long advance(String token, int port, boolean enabled) {
        token.getClass();
        this.counter++;
        this.valid = false;
        // The token is kept only if enabled, non-empty and the port is 1 to 65535; port 0 or 65536
        // stores empty.
        this.token = (!enabled || StringUtils.isEmpty(token) || !(1 <= port && port < 65536)) ? "" : token;
        return this.counter;
    }

    /** Clears token to the invalid state. */
    public final void reset() {
        advance("", 0, false);
    }

    /** Validates the token. */
    public final boolean accept(long generation) {
        // A generation returned by an earlier advance no longer matches the counter and is
        // refused.
        if (generation == this.counter && !StringUtils.isEmpty(this.token)) {
            this.valid = true;
            return true;
        }
        return false;
    }

    public final boolean matches(String token) {
        token.getClass();
        return this.valid && NullSafeEquality.areEqual(token, this.token) && !StringUtils.isEmpty(token);
    }
}
