/*
 * Creates a PrecomputedText.Params builder seeded with the given TextPaint.
 */
package app.core;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class TextParamsFactory {

    public static PrecomputedText.Params.Builder newParamsBuilder ( TextPaint paint ) {
        return new PrecomputedText.Params.Builder ( paint );
    }

}
