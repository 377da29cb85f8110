package app.core;

import java.util.Iterator;

/**
 * Size comes from map, while elements and their order come from list, so the two must hold the
 * same count.
 */
public final class MapValuesList extends ImmutableCollection {
  public final transient ImmutableList list;
  public final transient ImmutableMap map;

  public MapValuesList(ImmutableMap map, ImmutableList list) {
    this.map = map;
    this.list = list;
  }

  @Override
  public final int size() {
    return map.size();
  }

  @Override
  public final Iterator iterator() {
    return list.listIterator(0);
  }

  @Override
  public final boolean contains(Object element) {
    // Looks element up as a map key and is true only when its value is non-null.
    return map.get(element) != null;
  }

  @Override
  public final ImmutableList asList() {
    return list;
  }

  @Override
  public final int copyIntoArray(Object[] array, int offset) {
    return list.copyIntoArray(array, offset);
  }
}
