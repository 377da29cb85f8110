/*
 * Abstract base that keeps only its target; the type, name, label and flags arguments are not
 * stored, and subclasses implement get.
 */
package app.core;

public abstract class AbstractReportBase {
    public final Object target;

    public AbstractReportBase(Object target, Class type, String name, String label, int flags) {
        this.target = target;
    }

    public abstract Object get(Object receiver);

    public Object getTarget() {
        return target;
    }
}
