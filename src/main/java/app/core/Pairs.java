package app.core;

public final class Pairs {
    private Pairs() {}

    public static ValuePair of(Object first, Object second) {
        return new ValuePair(first, second);
    }
}
