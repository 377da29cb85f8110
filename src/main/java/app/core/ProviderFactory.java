/*
 * Builds a ServiceProvider from a name, class, headers and MemberCaptcha.
 */
package app.core;

public interface ProviderFactory {
    ServiceProvider create(String name, Class clazz, Headers headers, MemberCaptcha memberCaptcha);
}
