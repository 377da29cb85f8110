/*
 * Task that reports a connection outcome to a subclass. On completion with a non-zero code, it
 * calls ApiClient.setState with 1 and delivers a ConnectionResult. With code zero, it reports code
 * 8 only when canDeliver returns false.
 */
package app.core;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public abstract class ConnectionResultTask extends TaskBase {
    public final ApiClient client;
    public final int errorCode;
    public final Bundle extras;

    public ConnectionResultTask(ApiClient client, int errorCode, Bundle extras) {
        super(client, true);
        this.client = client;
        this.errorCode = errorCode;
        this.extras = extras;
    }

    public abstract void onResult(ConnectionResult result);

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(Object result) {
        PendingIntent pendingIntent = null;
        // With code zero and canDeliver true, the method ends without calling onResult or changing
        // client state.
        if (this.errorCode == 0) {
            if (!canDeliver()) {
                ApiClient.setState(this.client, 1, null);
                onResult(new ConnectionResult(8, null));
                return;
            }
            return;
        }
        ApiClient.setState(this.client, 1, null);
        if (this.extras != null) {
            // The resolution PendingIntent is optional and is read from the extras under key
            // pendingIntent.
            pendingIntent = this.extras.getParcelable("pendingIntent");
        }
        onResult(new ConnectionResult(this.errorCode, pendingIntent));
    }

    public abstract boolean canDeliver();
}
