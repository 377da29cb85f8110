package app.core;

public abstract class BaseProvider {
    public final Object first;
    public final Object second;

    protected BaseProvider(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
