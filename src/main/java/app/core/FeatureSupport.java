/*
 * A static passthrough to androidx WebViewFeature.isFeatureSupported for a feature-name constant.
 */
package app.core;

import androidx.webkit.WebViewFeature;

public abstract class FeatureSupport {

    public static boolean isSupported(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
