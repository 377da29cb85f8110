/*
 * A SimpleArrayMap with Object keys and values that adds no behavior.
 */
package app.core;

import androidx.collection.SimpleArrayMap;

public class MenuItemMap extends SimpleArrayMap<Object, Object> {
}
