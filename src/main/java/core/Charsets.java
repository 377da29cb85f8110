/*
 * Re-exposes the UTF-8 charset of app.core.Charsets in this package.
 */
package core;

import java.nio.charset.Charset;

public final class Charsets {
    public static final Charset UTF_8 = app.core.Charsets.UTF_8;

    private Charsets() {
    }
}
