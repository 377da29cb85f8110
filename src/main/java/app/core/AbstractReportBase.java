package app.core;

public abstract class AbstractReportBase {
    public final Object target;
    public final Class type;
    public final String name;
    public final String label;
    public final int flags;

    public AbstractReportBase(Object target, Class type, String name, String label, int flags) {
        this.target = target;
        this.type = type;
        this.name = name;
        this.label = label;
        this.flags = flags;
    }

    public abstract Object get(Object receiver);

    public Object getTarget() {
        return target;
    }
}
