/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** An array backed by an ArrayList; numbers are kept as Double, as JS hands them over. */
public class JavaOnlyArray implements WritableArray {
  private final List<Object> values = new ArrayList<>();

  public static JavaOnlyArray of(Object... items) {
    JavaOnlyArray array = new JavaOnlyArray();
    for (Object item : items) {
      array.values.add(normalize(item));
    }
    return array;
  }

  static Object normalize(Object value) {
    return value instanceof Number ? (Object) ((Number) value).doubleValue() : value;
  }

  @Override public int size() { return values.size(); }
  @Override public boolean isNull(int index) { return values.get(index) == null; }
  @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }
  @Override public double getDouble(int index) { return ((Number) values.get(index)).doubleValue(); }
  @Override public int getInt(int index) { return ((Number) values.get(index)).intValue(); }
  @Override public String getString(int index) { return (String) values.get(index); }
  @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }
  @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
  @Override public ReadableType getType(int index) { return JavaOnlyMap.typeOf(values.get(index)); }

  @Override
  public ArrayList<Object> toArrayList() {
    ArrayList<Object> copy = new ArrayList<>();
    for (Object value : values) {
      if (value instanceof ReadableMap) value = ((ReadableMap) value).toHashMap();
      if (value instanceof ReadableArray) value = ((ReadableArray) value).toArrayList();
      copy.add(value);
    }
    return copy;
  }

  @Override public void pushNull() { values.add(null); }
  @Override public void pushBoolean(boolean value) { values.add(value); }
  @Override public void pushDouble(double value) { values.add(value); }
  @Override public void pushInt(int value) { values.add((double) value); }
  @Override public void pushString(String value) { values.add(value); }
  @Override public void pushArray(ReadableArray array) { values.add(array); }
  @Override public void pushMap(ReadableMap map) { values.add(map); }

  /**
   * No equals or hashCode is defined here, so two arrays with the same values compare unequal,
   * unlike React Native's JavaOnlyArray, which compares its backing lists.
   */
  @Override public String toString() { return values.toString(); }
}
