/*
 * Applies WebView settings through androidx.webkit after checking feature support: a localhost
 * proxy override and a service worker client that reports requests. Proxy completion callbacks are
 * delivered through a Handler on the main looper.
 */
package app.core;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.webkit.ProxyConfig;
import androidx.webkit.ProxyController;
import androidx.webkit.ServiceWorkerClientCompat;
import androidx.webkit.ServiceWorkerControllerCompat;
import androidx.webkit.WebViewFeature;

import kotlin.jvm.functions.Function2;

public final class WebSettingsBridge implements WebSettingsHook {
    /**
     * Bound to the main looper whatever thread constructs the bridge, so posted work runs on the
     * UI thread.
     */
    public final Handler mainHandler = new Handler (Looper.getMainLooper ());

    public static void postToMain ( WebSettingsBridge bridge , Runnable action ) {
        bridge.mainHandler.post ( action );
    }

    public static void invokeAction ( Action action ) {
        action.invoke ( );
    }

    @Override
    public boolean startProxyWithPort ( int port , Action callback ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        } else if ( !(1 <= port && port < 65536)) {
            return false;
        } else if ( !FeatureSupport.isSupported ( WebViewFeature.PROXY_OVERRIDE ) ) {
            return false;
        } else {
            String proxyRule = "http://127.0.0.1:" + port;
            ProxyConfig config = new ProxyConfig.Builder ( )
                    .addProxyRule ( proxyRule )
                    .build ( );

            ProxyController.getInstance ( ).setProxyOverride (
                    config,
                    task -> postToMain ( this , task ) ,
                    ( ) -> invokeAction ( callback )
            );

            return true;
        }
    }

    /**
     * Does nothing without basic service worker support, and sets network blocking only where that
     * feature exists. When loads are not blocked, each intercepted request passes its URL and the
     * current time in milliseconds to callback. Returning null lets the request load normally.
     */
    @Override
    public void setServiceWorkerClient ( boolean blockNetworkLoads , Function2 callback ) {
        if ( !FeatureSupport.isSupported ( WebViewFeature.SERVICE_WORKER_BASIC_USAGE ) ) {
            return;
        }

        ServiceWorkerControllerCompat controller = ServiceWorkerControllerCompat.getInstance ( );

        if ( FeatureSupport.isSupported ( WebViewFeature.SERVICE_WORKER_BLOCK_NETWORK_LOADS ) ) {
            controller.getServiceWorkerWebSettings ( ).setBlockNetworkLoads ( blockNetworkLoads );
        }

        ServiceWorkerClientCompat client = null;
        if ( !blockNetworkLoads ) {
            client = new ServiceWorkerClientCompat ( ) {
                @Override
                public WebResourceResponse shouldInterceptRequest ( WebResourceRequest request ) {
                    long timestamp = System.currentTimeMillis ( );
                    String url = request.getUrl ( ).toString ( );

                    callback.invoke ( url , timestamp );

                    return null;
                }
            };
        }

        controller.setServiceWorkerClient ( client );
    }
}
