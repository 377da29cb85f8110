package app.core;

/** A fixed piece of text. */
public final class TextValue {
    private final String text;

    public TextValue(String text) {
        this.text = text;
    }
}
