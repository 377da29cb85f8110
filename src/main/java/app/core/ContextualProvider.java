/*
 * The constructor accepts a context, a name and an int but keeps none of them.
 */
package app.core;

import android.content.Context;

public final class ContextualProvider {
    public ContextualProvider(Context context, String name, int value) {
    }
}
