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

    public static Builder builder() {
        return new ImageSourceSpecValue.Builder();
    }

    public abstract static class Builder {

        public abstract Builder setCount(Integer num);

        public abstract ImageSourceSpec build();

        public abstract Builder setEleventhValue(String str);

        public abstract Builder setEighthValue(String str);

        public abstract Builder setFifthValue(String str);

        public abstract Builder setFirstValue(String str);

        public abstract Builder setFourthValue(String str);

        public abstract Builder setNinthValue(String str);

        public abstract Builder setSecondValue(String str);

        public abstract Builder setSeventhValue(String str);

        public abstract Builder setSixthValue(String str);

        public abstract Builder setTenthValue(String str);

        public abstract Builder setThirdValue(String str);
    }
}
