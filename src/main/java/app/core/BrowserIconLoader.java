package app.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.jvm.functions.Function1;

/**
 * Loads the site icons of the browser's home page through the local proxy at 127.0.0.1:port and
 * hands each one to its callback on the main thread. release drops the loads already started;
 * close also stops the worker threads.
 */
public final class BrowserIconLoader {
    public final Activity activity;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService executor = Executors.newFixedThreadPool(2, BrowserIconLoader::createThread);
    /** Bumped by release; a load started under an older value delivers nothing. */
    public final AtomicLong generation = new AtomicLong();
    public volatile boolean closed;

    public static Thread createThread(Runnable runnable) {
        // Daemon threads, so a slow icon never keeps the process alive.
        Thread thread = new Thread(runnable, "clash-browser-icons");
        thread.setDaemon(true);
        return thread;
    }

    public BrowserIconLoader(Activity activity) {
        super();
        this.activity = activity;
    }

    public final void loadIcon(String iconUri, int proxyPort, Function1 callback) {
        if (this.closed || !(1 <= proxyPort && proxyPort < 65536)) {
            return;
        }
        long started = this.generation.get();
        this.executor.execute(() -> {
            Drawable icon = fetchIcon(iconUri, proxyPort);
            // Icons that fail to load leave the placeholder in place.
            if (icon != null) {
                this.mainHandler.post(() -> {
                    if (!this.closed && this.generation.get() == started) {
                        callback.invoke(icon);
                    }
                });
            }
        });
    }

    public final Drawable fetchIcon(String iconUri, int proxyPort) {
        try {
            URL url = new URL(iconUri);
            // Only web icons; the proxy carries nothing else.
            if (!url.getProtocol().equals("http") && !url.getProtocol().equals("https")) {
                return null;
            }
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", proxyPort));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                Bitmap bitmap;
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                return bitmap == null ? null : new BitmapDrawable(this.activity.getResources(), bitmap);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public final void release() {
        this.generation.incrementAndGet();
    }

    public final void close() {
        this.closed = true;
        release();
        this.executor.shutdownNow();
    }
}
