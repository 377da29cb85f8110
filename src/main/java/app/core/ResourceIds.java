/*
 * Holds thirteen resource identifiers as public static fields that callers read by name.
 */
package app.core;

public abstract class ResourceIds {
    /**
     * None of the fields is final, so any code can reassign them, and readers see the current
     * value rather than a constant fixed at compile time.
     */
    public static int resourceId01 = 2131689488;
    public static int resourceId02 = 2131689487;
    public static int resourceId03 = 2131689480;
    public static int resourceId04 = 2131689482;
    public static int resourceId05 = 2131689481;
    public static int resourceId06 = 2131689486;
    public static int resourceId07 = 2131689484;
    public static int resourceId08 = 2131689478;
    public static int resourceId09 = 2131689485;
    public static int resourceId10 = 2131689489;
    public static int resourceId11 = 2131689479;
    public static int resourceId12 = 2131689473;
    public static int resourceId13 = 2131689483;
}
