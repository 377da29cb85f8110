/*
 * Wraps one boolean enabled flag, built through the constructor or createDefault and read directly
 * or through the static isEnabled helper.
 */
package app.core;

public final class BooleanFlags {
    public final boolean enabled;

    public static BooleanFlags createDefault(boolean enabled, boolean newsline, boolean lasthadcharacter, boolean selectionbackground, boolean newlineatframestart, boolean linestartcall) {
        return new BooleanFlags(enabled, true, false, true, false, true);
    }

    public BooleanFlags(boolean enabled, boolean newsline, boolean lasthadcharacter, boolean selectionbackground, boolean newlineatframestart, boolean linestartcall) {
        this.enabled = enabled;
    }

    /**
     * Reads the field directly, so a null flags argument throws NullPointerException.
     */
    public static boolean isEnabled(BooleanFlags flags) {
        return flags.enabled;
    }
}
