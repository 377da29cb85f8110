/*
 * Shows text in upper case without changing the stored text. The locale is taken from the
 * context's configuration once, at construction, and every transformation uses it.
 */
package app.core;

import android.content.Context;
import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public class AllCapsTransformationMethod implements TransformationMethod {
    public Locale locale;

    @Override // android.text.method.TransformationMethod
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }

    public AllCapsTransformationMethod(Context context) {
        // The locale is read only here. Later configuration changes reach this instance only if
        // the public field is reassigned.
        this.locale = context.getResources().getConfiguration().locale;
    }

    @Override // android.text.method.TransformationMethod
    public CharSequence getTransformation(CharSequence source, View view) {
        // A null source yields null, not an empty string.
        if (source != null) {
            return source.toString().toUpperCase(this.locale);
        }
        return null;
    }
}
