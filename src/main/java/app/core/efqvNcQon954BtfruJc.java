package app.core;

public abstract class efqvNcQon954BtfruJc {
    public static boolean cWIcg6t3oWhfhfL7B(Object a, Object b) {
        return NullSafeEquality.equal(a, b);
    }
}
