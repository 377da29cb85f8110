/*
 * Narrows javax.inject.Provider to a named type and adds no members.
 */
package app.core;

import javax.inject.Provider;

public interface ObjectProvider extends Provider {}
