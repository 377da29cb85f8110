package app.core;

/** Logs a protected image warning: a fixed text followed by the value it is about. */
public final class ImgPackLog {
    private ImgPackLog() {
    }

    public static void warn(String prefix, String value) {
        Diagnostics.warn(prefix + value);
    }
}
