package app.core;

/** An image found in the protected image pack. */
public final class PackEntry {
    private final String mimeType;

    public PackEntry(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
