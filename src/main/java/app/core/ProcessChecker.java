package app.core;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

public abstract class ProcessChecker {

    /**
     * In a process other than the app's main one, WebView keeps its data apart under the process
     * suffix: "browser" for "com.networks.stateless:browser". Needs API 28; must run before the
     * process creates its first WebView.
     */
    public static void register(Application application) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        String processName = Application.getProcessName();
        if (processName == null || processName.equals(application.getPackageName())) {
            return;
        }
        int colon = processName.lastIndexOf(':');
        WebView.setDataDirectorySuffix(colon >= 0 ? processName.substring(colon + 1) : processName);
    }
}
