/*
 * Groups the ClientBuilder factory with the Client marker. A builder turns a context, a looper,
 * client settings, options, connection callbacks and a failure listener into a Client.
 */
package app.core;

import android.content.Context;
import android.os.Looper;

public final class ServiceApi {
    public abstract static class ClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientConfig clientSettings, Object apiOptions, ApiConnection.Callbacks connectionCallbacks, ApiConnection.FailureListener connectionFailedListener);
    }

    public interface Client {
    }
}
