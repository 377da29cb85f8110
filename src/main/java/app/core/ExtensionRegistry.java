/*
 * An empty subclass of ExtensionRegistryLite that adds no members.
 */
package app.core;

public class ExtensionRegistry extends ExtensionRegistryLite {
}
