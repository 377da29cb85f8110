/*
 * An immutable holder of the Uri to fetch. fromUri matches the constructor, and CachePolicy is an
 * empty nested class.
 */
package app.core;

import android.net.Uri;

public final class FetchRequest {
    public final Uri sourceUri;

    public FetchRequest(Uri sourceUri) {
        this.sourceUri = sourceUri;
    }

    public static FetchRequest fromUri(Uri uri) {
        return new FetchRequest(uri);
    }

    public static final class CachePolicy {
    }
}
