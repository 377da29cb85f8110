/*
 * Describes a value with one Integer count and eleven string values, read through abstract
 * getters. Instances come from a nested builder: builder() returns the concrete
 * ImageSourceSpecValue.Builder, callers chain setters that each return the builder, and build()
 * produces the spec.
 */
package app.core;

public abstract class ImageSourceSpec {
    public abstract Integer getCount();

    public abstract String getEighthValue();

    public abstract String getEleventhValue();

    public abstract String getFifthValue();

    public abstract String getFirstValue();

    public abstract String getFourthValue();

    public abstract String getNinthValue();

    public abstract String getSecondValue();

    public abstract String getSeventhValue();

    public abstract String getSixthValue();

    public abstract String getTenthValue();

    public abstract String getThirdValue();

    /**
     * Callers depend only on the abstract Builder type; the concrete implementation is picked
     * here.
     */
    public static Builder builder() {
        return new ImageSourceSpecValue.Builder();
    }

    /**
     * Each setter returns the builder so calls can be chained before build().
     */
    public abstract static class Builder {

        public abstract Builder setCount(Integer value);

        public abstract ImageSourceSpec build();

        public abstract Builder setEleventhValue(String value);

        public abstract Builder setEighthValue(String value);

        public abstract Builder setFifthValue(String value);

        public abstract Builder setFirstValue(String value);

        public abstract Builder setFourthValue(String value);

        public abstract Builder setNinthValue(String value);

        public abstract Builder setSecondValue(String value);

        public abstract Builder setSeventhValue(String value);

        public abstract Builder setSixthValue(String value);

        public abstract Builder setTenthValue(String value);

        public abstract Builder setThirdValue(String value);
    }
}
