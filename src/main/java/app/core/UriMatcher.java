/*
 * Cache key built from a pattern string and a partial flag. Equality, hashing and toString use
 * only the pattern, so two matchers that differ only in partial are equal and hash alike.
 */
package app.core;

import android.net.Uri;

public class UriMatcher implements CacheKey {
    public final String pattern;
    public final boolean partial;

    public UriMatcher(String pattern) {
        this(pattern, false);
    }

    public UriMatcher(String pattern, boolean partial) {
        this.pattern = (String)PreconditionChecks.checkNotNull(pattern);
        this.partial = partial;
    }

    @Override
    public String getPattern() {
        return this.pattern;
    }

    @Override
    public boolean getPartial() {
        return this.partial;
    }

    @Override
    public boolean matches(Uri uri) {
        // Tests whether the pattern contains the whole URI string, not the reverse. For example,
        // pattern "a/b/c" matches a URI whose string is "a/b", but pattern "a/b" does not match
        // "a/b/c". The partial flag is not consulted here.
        return this.pattern.contains(uri.toString());
    }

    @Override
    public String toString() {
        return this.pattern;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof UriMatcher) {
            UriMatcher other = (UriMatcher)object;
            return this.pattern.equals(other.pattern);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.pattern.hashCode();
    }
}
