/*
 * Holds one layout resource id as a mutable static int.
 */
package app.core;

public abstract class ViewResourceIds {

    public static int layoutId = 2130968799;
}
