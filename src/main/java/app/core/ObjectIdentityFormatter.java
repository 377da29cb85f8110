/*
 * Appends an object's short class name, '{', and its identity hash in hex.
 */
package app.core;

public abstract class ObjectIdentityFormatter {
    public static void appendIdentity(Object value, StringBuilder sb) {
        if (value == null) {
            sb.append("null");
            return;
        }
        String simpleName = value.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the text after the last dot of the full
        // name is used, e.g. "a.b.Outer$1" gives "Outer$1".
        if (simpleName.length() <= 0) {
            simpleName = value.getClass().getName();
            int lastDot = simpleName.lastIndexOf('.');
            if (lastDot > 0) {
                simpleName = simpleName.substring(lastDot + 1);
            }
        }
        sb.append(simpleName);
        sb.append('{');
        // identityHashCode ignores any overridden hashCode, so equal objects still print
        // differently.
        sb.append(Integer.toHexString(System.identityHashCode(value)));
    }
}
