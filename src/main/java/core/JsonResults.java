package core;

import app.core.Outcomes;

/** Outcomes under the module's names: ok is the value itself, an error is what ErrorMapper.map made. */
public final class JsonResults {
    public static final Holder COMPANION = new Holder();

    public static final class Holder {
        private Holder() {
        }
    }

    public static Object ok(Object value) {
        return Outcomes.wrap(value);
    }

    public static boolean isErr(Object value) {
        return Outcomes.isFailure(value);
    }

    // The error of a failed outcome, or null for a success.
    public static Throwable error(Object value) {
        return Outcomes.exceptionOf(value);
    }
}
