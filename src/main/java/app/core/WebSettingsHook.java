package app.core;

import kotlin.jvm.functions.Function2;

/** Routes the WebViews of this process through a local proxy and watches service-worker requests. */
public interface WebSettingsHook {
    /** False when the proxy cannot be set; otherwise callback runs on the main thread once it is. */
    boolean startProxyWithPort(int port, Action callback);

    /** blockNetworkLoads true blocks service-worker loads; false reports each one as (url, time ms). */
    void setServiceWorkerClient(boolean blockNetworkLoads, Function2 callback);
}
