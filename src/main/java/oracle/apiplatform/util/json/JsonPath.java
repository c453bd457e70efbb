/*
 * Builds a mutable breadcrumb of attribute names, each paired with an optional index, and renders
 * it as a dotted path for messages. attr pushes a segment, index overwrites the last segment's
 * index, and pop removes the last segment, so callers push before descending and pop after.
 * Example: attr("items").index(2).attr("name") renders items[2].name.
 */
package oracle.apiplatform.util.json;

import java.util.ArrayList;
import java.util.List;

public class JsonPath
{
  public JsonPath attr(String attr)
  {
    _attrs.add(attr);
    _indeces.add(null);
    return this;
  }

  /**
   * Requires a prior attr, since setting on an empty list throws. A negative idx clears the index
   * instead of storing it.
   */
  public JsonPath index(int idx) {
    if (idx < 0) {
      _indeces.set(_indeces.size() - 1, null);
    }
    else {
      _indeces.set(_indeces.size() - 1, Integer.valueOf(idx));
    }

    return this;
  }

  /**
   * Stores a key match such as id=7 as the index; a null attr clears it.
   */
  public JsonPath index(String attr, String value)
  {
    if (attr == null) {
      _indeces.set(_indeces.size() - 1, null);
    }
    else
    {
      String idx = attr + "=" + value;
      _indeces.set(_indeces.size() - 1, idx);
    }

    return this;
  }

  public String attr()
  {
    return _attrs.isEmpty() ? null : _attrs.get(_attrs.size() - 1);
  }

  /**
   * Unchecked cast: the caller's T must match what was stored, an Integer or a String, or a
   * ClassCastException follows where the value is used.
   */
  @SuppressWarnings("unchecked")
  public <T> T index()
  {
    return _indeces.isEmpty() ? null : (T) _indeces.get(_indeces.size() - 1);
  }

  public JsonPath pop()
  {
    _attrs.remove(_attrs.size() - 1);
    _indeces.remove(_indeces.size() - 1);
    return this;
  }

  public String toPath()
  {
    StringBuilder sb = new StringBuilder(128);
    int count = _attrs.size();

    for (int i = 0; i < count; i++) {
      String attr = _attrs.get(i);
      Object idx = _indeces.get(i);

      if (sb.length() > 0) {
        sb.append('.');
      }

      sb.append(attr);

      if (idx != null) {
        sb.append('[').append(idx).append(']');
      }

    }

    return sb.toString();
  }

  public static String toPath(JsonPath parent)
  {
    return parent == null ? null : parent.toPath();
  }

  /**
   * Renders parent plus one extra segment, then pops that segment in finally so parent comes back
   * unchanged even if rendering fails.
   */
  public static String toPath(JsonPath parent, String attr)
  {
    if (parent == null) {
      return attr;
    }

    parent.attr(attr);
    try {
      return parent.toPath();
    }
    finally
    {
      parent.pop();
    }
  }

  public static String toPath(JsonPath parent, String attr, int idx) {
    if (parent == null) {
      StringBuilder sb = new StringBuilder(32);
      sb.append(attr).append('[').append(idx).append(']');
      return sb.toString();
    }

    parent.attr(attr);
    try {
      parent.index(idx);
      return parent.toPath();
    }
    finally
    {
      parent.pop();
    }
  }

  @Override
  public String toString()
  {
    return toPath();
  }

  private List<String> _attrs = new ArrayList<String>();
  private List<Object> _indeces = new ArrayList<Object>();
}
