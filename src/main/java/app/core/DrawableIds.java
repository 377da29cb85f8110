/*
 * Holds drawable resource ids as mutable static ints.
 */
package app.core;

public abstract class DrawableIds {

    /**
     * The ids are consecutive, each one greater than the one before.
     */
    public static int iconA = 2130837504;
    public static int iconB = 2130837505;
    public static int iconC = 2130837506;
    public static int iconD = 2130837507;
    public static int iconE = 2130837508;
    public static int iconF = 2130837509;
}
