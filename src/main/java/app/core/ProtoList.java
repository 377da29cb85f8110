/*
 * An ArrayList of arbitrary objects that adds no members of its own.
 */
package app.core;

import java.util.ArrayList;

public final class ProtoList extends ArrayList<Object> {
}
