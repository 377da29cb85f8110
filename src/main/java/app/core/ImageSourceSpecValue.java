/*
 * The immutable value behind ImageSourceSpec, holding an optional count and eleven string slots.
 * The nested Builder fills the slots by position, first through eleventh mapping to indices 0 to
 * 10. build copies the array, so later setter calls never change a spec already built.
 */
package app.core;

public final class ImageSourceSpecValue extends ImageSourceSpec {
    /**
     * An Integer, so null means no count was set.
     */
    private final Integer count;
    /**
     * Always has 11 entries, and a slot never set holds null.
     */
    private final String[] values;

    /**
     * Private, so Builder.build is the only way to create an instance, which guarantees the
     * 11-slot array the getters index into.
     */
    private ImageSourceSpecValue(Integer count, String[] values) {
        this.count = count;
        this.values = values;
    }

    @Override public Integer getCount() { return count; }
    /**
     * Each getter reads a fixed index, and an unset slot reads as null rather than throwing.
     */
    @Override public String getFirstValue() { return values[0]; }
    @Override public String getSecondValue() { return values[1]; }
    @Override public String getThirdValue() { return values[2]; }
    @Override public String getFourthValue() { return values[3]; }
    @Override public String getFifthValue() { return values[4]; }
    @Override public String getSixthValue() { return values[5]; }
    @Override public String getSeventhValue() { return values[6]; }
    @Override public String getEighthValue() { return values[7]; }
    @Override public String getNinthValue() { return values[8]; }
    @Override public String getTenthValue() { return values[9]; }
    @Override public String getEleventhValue() { return values[10]; }

    public static final class Builder extends ImageSourceSpec.Builder {
        private Integer count;
        /**
         * Sized to match the eleven getters; each setter owns one index.
         */
        private final String[] values = new String[11];

        @Override public ImageSourceSpec.Builder setCount(Integer value) { count = value; return this; }
        /**
         * Each setter writes one slot and returns this for chaining. Calling it again overwrites
         * the slot.
         */
        @Override public ImageSourceSpec.Builder setFirstValue(String value) { values[0] = value; return this; }
        @Override public ImageSourceSpec.Builder setSecondValue(String value) { values[1] = value; return this; }
        @Override public ImageSourceSpec.Builder setThirdValue(String value) { values[2] = value; return this; }
        @Override public ImageSourceSpec.Builder setFourthValue(String value) { values[3] = value; return this; }
        @Override public ImageSourceSpec.Builder setFifthValue(String value) { values[4] = value; return this; }
        @Override public ImageSourceSpec.Builder setSixthValue(String value) { values[5] = value; return this; }
        @Override public ImageSourceSpec.Builder setSeventhValue(String value) { values[6] = value; return this; }
        @Override public ImageSourceSpec.Builder setEighthValue(String value) { values[7] = value; return this; }
        @Override public ImageSourceSpec.Builder setNinthValue(String value) { values[8] = value; return this; }
        @Override public ImageSourceSpec.Builder setTenthValue(String value) { values[9] = value; return this; }
        @Override public ImageSourceSpec.Builder setEleventhValue(String value) { values[10] = value; return this; }

        @Override
        public ImageSourceSpec build() {
            // clone gives each spec its own array. For example, setFirstValue(a), build,
            // setFirstValue(b), build gives two specs whose getFirstValue are a and b.
            return new ImageSourceSpecValue(count, values.clone());
        }
    }
}
