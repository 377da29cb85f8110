/*
 * An ArrayList of untyped objects under its own type name.
 */
package app.core;

import java.util.ArrayList;

public final class ValueList extends ArrayList<Object> {
}
