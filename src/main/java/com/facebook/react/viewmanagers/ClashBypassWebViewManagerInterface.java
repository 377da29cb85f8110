/*
 * The contract a view manager implements so its delegate can forward to it. Each prop has one
 * setter, which receives a value the delegate has already converted and defaulted.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.uimanager.ViewManagerWithGeneratedInterface;

public interface ClashBypassWebViewManagerInterface<T extends View>
        extends ViewManagerWithGeneratedInterface {
    void setAndroidReleaseOnBackground(T view, boolean value);

    void setRoutingMode(T view, String value);

    void setCacheEnabled(T view, boolean value);

    void setDirectProxyPort(T view, int value);

    void setEnabled(T view, boolean value);

    void setInjectedJavaScript(T view, String value);

    void setInjectedJavaScriptBeforeContentLoaded(T view, String value);

    void setInjectedJavaScriptBeforeContentLoadedForMainFrameOnly(T view, boolean value);

    void setRevision(T view, int value);

    void setShowsHorizontalScrollIndicator(T view, boolean value);

    void setUri(T view, String value);

    /**
     * This and the five methods after it are commands rather than props, reached through
     * receiveCommand.
     */
    void clearCache(T view, boolean value);

    void goBack(T view);

    void goForward(T view);

    void injectJavaScript(T view, String value);

    void reload(T view);

    void stopLoading(T view);
}
