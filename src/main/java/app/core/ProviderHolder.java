/*
 * Base provider with one static ValueSupplier shared by all instances; setProvider replaces it.
 */
package app.core;

public abstract class ProviderHolder extends BaseProvider {
    public static ValueSupplier provider;

    public static void setProvider(ValueSupplier provider) {
        ProviderHolder.provider = provider;
    }

    protected ProviderHolder() {
        super(null, null);
    }
}
