/*
 * Forwards equality checks to app.core.Equality.areEqual.
 */
package core;

public abstract class Equality {

    public static boolean equal(Object a, Object b) {
        return app.core.Equality.areEqual(a, b);
    }
}
