/*
 * A URI pattern with a partial flag and a test for whether a URI matches.
 */
package app.core;

import android.net.Uri;

public interface CacheKey {
    String getPattern();

    boolean getPartial();

    boolean matches(Uri uri);
}
