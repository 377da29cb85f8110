/*
 * Turns prop updates and commands, both identified by name, into calls on the typed methods of the
 * view manager. Each raw prop value is converted to the setter's type, and a default replaces a
 * null value. Props with no matching case go to the base delegate. Commands read their arguments
 * positionally from the array.
 */
package com.facebook.react.viewmanagers;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.BaseViewManagerDelegate;
import com.facebook.react.uimanager.LayoutShadowNode;

public class ClashBypassWebViewManagerDelegate<
                T extends View,
                U extends
                        BaseViewManager<T, ? extends LayoutShadowNode>
                        & ClashBypassWebViewManagerInterface<T>>
        extends BaseViewManagerDelegate<T, U> {
    public ClashBypassWebViewManagerDelegate(U viewManager) {
        super(viewManager);
    }

    @Override
    public void setProperty(T view, String propName, Object value) {
        switch (propName) {
            case "androidReleaseOnBackground":
                mViewManager.setAndroidReleaseOnBackground(
                        view, value == null ? false : (boolean) value);
                break;
            case "routingMode":
                // No default here, so a null routingMode reaches the setter as null.
                mViewManager.setRoutingMode(view, (String) value);
                break;
            case "cacheEnabled":
                // Null defaults to true here, while enabled and androidReleaseOnBackground default
                // to false.
                mViewManager.setCacheEnabled(view, value == null ? true : (boolean) value);
                break;
            case "directProxyPort":
                // Numeric props arrive as Double and intValue truncates toward zero: 8080.0 gives
                // 8080 and 1.9 gives 1. Null gives 0.
                mViewManager.setDirectProxyPort(view, value == null ? 0 : ((Double) value).intValue());
                break;
            case "enabled":
                mViewManager.setEnabled(view, value == null ? false : (boolean) value);
                break;
            case "injectedJavaScript":
                mViewManager.setInjectedJavaScript(view, value == null ? null : (String) value);
                break;
            case "injectedJavaScriptBeforeContentLoaded":
                mViewManager.setInjectedJavaScriptBeforeContentLoaded(
                        view, value == null ? null : (String) value);
                break;
            case "injectedJavaScriptBeforeContentLoadedForMainFrameOnly":
                mViewManager.setInjectedJavaScriptBeforeContentLoadedForMainFrameOnly(
                        view, value == null ? true : (boolean) value);
                break;
            case "revision":
                mViewManager.setRevision(view, value == null ? 0 : ((Double) value).intValue());
                break;
            case "showsHorizontalScrollIndicator":
                mViewManager.setShowsHorizontalScrollIndicator(
                        view, value == null ? true : (boolean) value);
                break;
            case "uri":
                mViewManager.setUri(view, value == null ? null : (String) value);
                break;
            default:
                // Props not listed above are handled by the base delegate.
                super.setProperty(view, propName, value);
        }
    }

    @Override
    public void receiveCommand(T view, String commandName, ReadableArray args) {
        // There is no default case, so an unknown command name is silently ignored.
        switch (commandName) {
            case "clearCache":
                // Both clearCache and injectJavaScript read index 0, so their argument array must
                // hold at least one element.
                mViewManager.clearCache(view, args.getBoolean(0));
                break;
            case "goBack":
                mViewManager.goBack(view);
                break;
            case "goForward":
                mViewManager.goForward(view);
                break;
            case "injectJavaScript":
                mViewManager.injectJavaScript(view, args.getString(0));
                break;
            case "reload":
                mViewManager.reload(view);
                break;
            case "stopLoading":
                mViewManager.stopLoading(view);
                break;
        }
    }
}
