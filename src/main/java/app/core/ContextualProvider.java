package app.core;

import android.content.Context;

public final class ContextualProvider {
    public final Context context;
    public final String name;
    public final int value;

    public ContextualProvider(Context context, String name, int value) {
        this.context = context;
        this.name = name;
        this.value = value;
    }
}
