/*
 * Wraps one int, readable both as a public final field and through getNumber.
 */
package app.core;

public final class StatusValue {
    public final int number;

    public StatusValue(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
