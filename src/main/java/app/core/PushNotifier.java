/*
 * Builds and posts an Android notification from a JSON payload, attaching an intent for the app's
 * launcher activity that carries a JSON "press" event string, plus one such intent per action
 * button. showNotification parses the payload and ensures the channel exists. It then builds
 * PendingIntents whose request codes come from stableHash, and posts under stableHash of the id,
 * so a repeated id replaces the earlier notification. The other methods are helpers it calls, and
 * the class keeps no state between calls.
 */
package app.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.core.app.NotificationCompat;

public final class PushNotifier {
    /**
     * The class has no fields, so every caller can share this one instance.
     */
    public static final PushNotifier instance = new PushNotifier();

    // Mixes the string hash into a non-negative int usable as a notification id or request code.
    public final int stableHash(String input) {
        // A null input throws NullPointerException here.
        int x = input.hashCode();
        // The xor-shift folds the high 16 bits into the low ones before the multiply, and int
        // overflow simply wraps.
        x = (x ^ (x >>> 16)) * 0x45d9f3b;
        x = (x ^ (x >>> 16));
        // Math.abs(Integer.MIN_VALUE) is still negative, so that single value is mapped to
        // MAX_VALUE, keeping every result in 0..MAX_VALUE.
        return x == Integer.MIN_VALUE ? Integer.MAX_VALUE : Math.abs(x);
    }

    /**
     * The notification id and the content intent use the same hash of the id. Action buttons hash
     * id + "_act_" + actId instead, so their codes differ from it.
     */
    public final int requestCodeFor(String id) {
        return stableHash(id);
    }

    public final int getImmutableFlag() {
        return PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Throws JSONException when payloadJson is not a JSON object. Missing title or body come back
     * from optString as empty strings, not null.
     */
    public final void showNotification(Context context, String payloadJson) throws JSONException {
        JSONObject payload = new JSONObject(payloadJson);
        String id = payload.optString("id");
        if (StringUtils.isNullOrEmpty(id)) {
            // Without an id, nothing is posted and the method returns after reporting.
            ErrorReporter.report("id is required");
            return;
        }
        String title = payload.optString("title");
        String body = payload.optString("body");
        JSONObject data = payload.optJSONObject("data");
        // An empty object stands in for missing data, so every press event carries a data object.
        if (data == null) {
            data = new JSONObject();
        }

        JSONObject android = payload.optJSONObject("android");
        String channelId = "default";
        if (android != null) {
            String cid = android.optString("channelId");
            if (!StringUtils.isNullOrEmpty(cid)) {
                channelId = cid;
            }
        }

        // The name and importance apply only when the channel is first created. IMPORTANCE_DEFAULT
        // is 3, which the switch in ensureChannel maps back to IMPORTANCE_DEFAULT.
        ensureChannel(context, channelId, "默认通知", NotificationManager.IMPORTANCE_DEFAULT);

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            // With CLEAR_TOP and SINGLE_TOP, a running launcher activity is reused and gets the
            // extra through onNewIntent.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.putExtra("push_press_event_json", buildPressPayload(id, data, null, "press"));
        } else {
            // When the package has no launch intent, a MAIN/LAUNCHER intent limited to this
            // package is built by hand.
            launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.setPackage(context.getPackageName());
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            launchIntent.putExtra("push_press_event_json", buildPressPayload(id, data, null, "press"));
        }

        PendingIntent contentIntent = PendingIntent.getActivity(
                context,
                requestCodeFor(id),
                launchIntent,
                getImmutableFlag() | PendingIntent.FLAG_UPDATE_CURRENT
        );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(getSmallIconResId(context))
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(contentIntent);

        JSONArray actions = payload.optJSONArray("actions");
        if (actions != null) {
            for (int i = 0; i < actions.length(); i++) {
                JSONObject act = actions.optJSONObject(i);
                // Entries that are not objects, or that lack an id or title, are skipped without
                // error.
                if (act == null) {
                    continue;
                }
                String actId = act.optString("id");
                String actTitle = act.optString("title");
                if (StringUtils.isNullOrEmpty(actId) || StringUtils.isNullOrEmpty(actTitle)) {
                    continue;
                }
                Intent actIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                if (actIntent != null) {
                    actIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    actIntent.putExtra("push_press_event_json", buildPressPayload(id, data, actId, "action_press"));
                } else {
                    actIntent = new Intent(Intent.ACTION_MAIN);
                    actIntent.setPackage(context.getPackageName());
                    actIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    actIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    actIntent.putExtra("push_press_event_json", buildPressPayload(id, data, actId, "action_press"));
                }
                // Folding actId into the request code gives each button its own PendingIntent. For
                // example, id "a" with action "b" hashes "a_act_b".
                PendingIntent pi = PendingIntent.getActivity(
                        context,
                        requestCodeFor(id + "_act_" + actId),
                        actIntent,
                        getImmutableFlag() | PendingIntent.FLAG_UPDATE_CURRENT
                );
                // An icon resource of 0 adds the button with no icon.
                builder.addAction(0, actTitle, pi);
            }
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(stableHash(id), builder.build());
    }

    public final void ensureChannel(Context context, String channelId, String name, int importance) {
        // Notification channels exist only from API 26 (O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // An existing channel is left untouched, so a different name or importance passed later
        // has no effect on it.
        if (manager.getNotificationChannel(channelId) != null) {
            return;
        }
        int imp = NotificationManager.IMPORTANCE_DEFAULT;
        // Values outside 1..5 keep the IMPORTANCE_DEFAULT set above.
        switch (importance) {
            case 1:
                imp = NotificationManager.IMPORTANCE_MIN;
                break;
            case 2:
                imp = NotificationManager.IMPORTANCE_LOW;
                break;
            case 3:
                imp = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            case 4:
                imp = NotificationManager.IMPORTANCE_HIGH;
                break;
            case 5:
                imp = NotificationManager.IMPORTANCE_MAX;
                break;
        }
        manager.createNotificationChannel(new NotificationChannel(channelId, name, imp));
    }

    /**
     * With a null actionId, as for the content intent, org.json's put removes the key, so the
     * event has no actionId field. pressedAt is read when the notification is built.
     */
    public final String buildPressPayload(String id, JSONObject data, String actionId, String source) throws JSONException {
        return new JSONObject()
                .put("id", id)
                .put("actionId", actionId)
                .put("data", data)
                .put("source", source)
                .put("pressedAt", System.currentTimeMillis())
                .toString();
    }

    public final int getSmallIconResId(Context context) {
        // getIdentifier returns 0 for a missing resource. ic_notification is tried first, then
        // ic_stat_notification.
        int id = context.getResources().getIdentifier("ic_notification", "drawable", context.getPackageName());
        if (id != 0) {
            return id;
        }
        id = context.getResources().getIdentifier("ic_stat_notification", "drawable", context.getPackageName());
        if (id != 0) {
            return id;
        }
        // If neither drawable exists, the application's own icon is used.
        return context.getApplicationInfo().icon;
    }
}
