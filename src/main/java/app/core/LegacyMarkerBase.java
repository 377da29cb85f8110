/*
 * Declares an empty abstract base class in app.core, with no members.
 */
package app.core;

public abstract class LegacyMarkerBase {
}
