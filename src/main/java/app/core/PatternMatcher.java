/*
 * Compiles the regex once at construction, so an invalid pattern throws PatternSyntaxException
 * there. matches() requires the whole input to match, not just a part of it.
 */
package app.core;

import java.util.regex.Pattern;

public final class PatternMatcher {
    public final Pattern pattern;

    public PatternMatcher(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    public boolean matches(String input) {
        return pattern.matcher(input).matches();
    }
}
