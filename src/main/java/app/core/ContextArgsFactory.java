/*
 * Builds ContextualProvider instances from three javax.inject providers that supply a Context, a
 * String and an Integer. Each get call asks every provider for a value, casts it and hands it to
 * newInstance, and this factory keeps no result between calls.
 */
package app.core;

import android.content.Context;

import javax.inject.Provider;

public final class ContextArgsFactory implements ObjectProvider {
    public final Provider contextProvider;
    public final Provider stringProvider;
    public final Provider intProvider;

    public static ContextArgsFactory create(Provider contextProvider, Provider stringProvider, Provider intProvider) {
        return new ContextArgsFactory(contextProvider, stringProvider, intProvider);
    }

    public ContextArgsFactory(Provider contextProvider,Provider stringProvider, Provider intProvider) {
        this.contextProvider = contextProvider;
        this.stringProvider = stringProvider;
        this.intProvider = intProvider;
    }

    @Override
    public ContextualProvider get() {
        // The Integer is auto-unboxed into newInstance's int parameter, so a null from intProvider
        // throws NullPointerException, and a provider value of the wrong type throws
        // ClassCastException at its cast.
        return newInstance((Context) contextProvider.get(), (String) stringProvider.get(), (Integer) intProvider.get());
    }

    public static ContextualProvider newInstance(Context context, String name, int value) {
        return new ContextualProvider(context, name, value);
    }
}
