/*
 * Supplies a client builder whose buildClient checks apiOptions and then throws instead of
 * returning a client.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

public final class ProbeFactory extends ServiceApi.ClientBuilder {
    @Override
    public final ServiceApi.Client buildClient(Context context, Looper looper, ClientConfig clientSettings, Object apiOptions, ApiConnection.Callbacks connectionCallbacks, ApiConnection.FailureListener connectionFailedListener) {
        Checks.requireNonNull(apiOptions);
        // throw null raises NullPointerException.
        throw null;
    }
}
