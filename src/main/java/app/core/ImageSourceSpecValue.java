package app.core;

public final class ImageSourceSpecValue extends ImageSourceSpec {
    private final Integer count;
    private final String[] values;

    private ImageSourceSpecValue(Integer count, String[] values) {
        this.count = count;
        this.values = values;
    }

    @Override public Integer getCount() { return count; }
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
        private final String[] values = new String[11];

        @Override public ImageSourceSpec.Builder setCount(Integer num) { count = num; return this; }
        @Override public ImageSourceSpec.Builder setFirstValue(String str) { values[0] = str; return this; }
        @Override public ImageSourceSpec.Builder setSecondValue(String str) { values[1] = str; return this; }
        @Override public ImageSourceSpec.Builder setThirdValue(String str) { values[2] = str; return this; }
        @Override public ImageSourceSpec.Builder setFourthValue(String str) { values[3] = str; return this; }
        @Override public ImageSourceSpec.Builder setFifthValue(String str) { values[4] = str; return this; }
        @Override public ImageSourceSpec.Builder setSixthValue(String str) { values[5] = str; return this; }
        @Override public ImageSourceSpec.Builder setSeventhValue(String str) { values[6] = str; return this; }
        @Override public ImageSourceSpec.Builder setEighthValue(String str) { values[7] = str; return this; }
        @Override public ImageSourceSpec.Builder setNinthValue(String str) { values[8] = str; return this; }
        @Override public ImageSourceSpec.Builder setTenthValue(String str) { values[9] = str; return this; }
        @Override public ImageSourceSpec.Builder setEleventhValue(String str) { values[10] = str; return this; }

        @Override
        public ImageSourceSpec build() {
            return new ImageSourceSpecValue(count, values.clone());
        }
    }
}
