/*
 * Provides typed, validating reads of attributes and array elements from org.json values, turning
 * each lookup or type failure into an exception built by the subclass. Most getters come in pairs.
 * Without a default, a null container or missing key raises the missing-attribute error; with a
 * default, absence yields the default. In both forms a present value of the wrong type raises the
 * invalid-data error, because the library's own exception is swallowed and replaced. The N
 * variants return null for an explicit JSON null before delegating, and the JsonPath argument only
 * locates the failure and may be null.
 */
package oracle.apiplatform.util.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonAccessor
{
  /**
   * Subclasses choose the exception types. path may be null, and attr is the key that was looked
   * up.
   */
  protected abstract RuntimeException newMissingAttr(JsonPath path, String attr);

  protected abstract RuntimeException newInvalidData(JsonPath path, String attr);

  /**
   * idx is the failing array position, supplied by the element readers and the list builders.
   */
  protected abstract RuntimeException newInvalidData(JsonPath path, String attr, int idx);

  /**
   * True only when the key exists and holds JSON null; a missing key gives false. Unlike the other
   * readers, json must not be null here, since has is called on it directly.
   */
  public boolean isNull(JSONObject json, String attr)
  {
    return json.has(attr) && (json.opt(attr) == JSONObject.NULL);
  }

  public String asString(JSONObject json, String attr)
  {
    return asString(json, (JsonPath) null, attr);
  }

  /**
   * The empty catch falls through to the invalid-data throw, so a value getString rejects never
   * returns; only a null json or a missing key takes the missing-attribute branch.
   */
  public String asString(JSONObject json, JsonPath path, String attr)
  {
    if ((json != null) && (json.has(attr))) {
      try {
        return json.getString(attr);
      }
      catch (Exception e) {}

    }
    else
    {
      throw newMissingAttr(path, attr);
    }

    throw newInvalidData(path, attr);
  }

  public String asString(JSONObject json, String attr, String def)
  {
    return asString(json, null, attr, def);
  }

  /**
   * A null json or missing key returns def, which may itself be null. A present JSON null reaches
   * getString, fails and throws rather than returning def.
   */
  public String asString(JSONObject json, JsonPath path, String attr, String def)
  {
    try
    {
      return (json != null) && (json.has(attr)) ? json.getString(attr) : def; } catch (Exception e) {
    }
    throw newInvalidData(path, attr);
  }

  /**
   * Example: {"a":null} gives null, {} gives def, and {"a":"x"} gives "x".
   */
  public String asStringN(JSONObject json, String attr, String def)
  {
    return isNull(json, attr) ? null : asString(json, attr, def);
  }

  public String asStringN(JSONObject json, JsonPath path, String attr, String def) {
    return isNull(json, attr) ? null : asString(json, path, attr, def);
  }

  /**
   * Truncates to at most maxLength chars, so "abcdef" with 3 gives "abc". A null result, from a
   * null def, stays null, and a negative maxLength makes substring throw.
   */
  public String asString(JSONObject json, String attr, String def, int maxLength) {
    String val = asString(json, attr, def);
    return val != null ? val.substring(0, Math.min(val.length(), maxLength)) : null;
  }

  public String asString(JSONArray json, String attr, int idx) {
    return asString(json, null, attr, idx);
  }

  /**
   * A null array, an out-of-range index and a non-string element all end in the invalid-data error
   * carrying idx. The throw inside the try is caught and raised again with the same arguments.
   */
  public String asString(JSONArray json, JsonPath path, String attr, int idx)
  {
    try {
      if (json == null) {
        throw newInvalidData(path, attr, idx);
      }
      return json.getString(idx);
    } catch (Exception e) {
    }
    throw newInvalidData(path, attr, idx);
  }

  public Boolean asBoolean(JSONObject json, String attr)
  {
    return asBoolean(json, null, attr);
  }

  public Boolean asBoolean(JSONObject json, JsonPath path, String attr) {
    if ((json != null) && (json.has(attr))) {
      try {
        return json.getBoolean(attr);
      }
      catch (Exception e) {}

    }
    else
    {
      throw newMissingAttr(path, attr);
    }

    throw newInvalidData(path, attr);
  }

  public Boolean asBoolean(JSONObject json, String attr, Boolean def)
  {
    return asBoolean(json, null, attr, def);
  }

  /**
   * Parsing follows JSONObject.getBoolean, which also accepts the strings true and false in any
   * case.
   */
  public Boolean asBoolean(JSONObject json, JsonPath path, String attr, Boolean def) {
    try {
      if ((json == null) || (!json.has(attr))) {
        return def;
      }

      return json.getBoolean(attr);
    } catch (Exception e) {
    }
    throw newInvalidData(path, attr);
  }

  public Boolean asBooleanN(JSONObject json, String attr, Boolean def) {
    return isNull(json, attr) ? null : asBoolean(json, attr, def);
  }

  public Boolean asBooleanN(JSONObject json, JsonPath path, String attr, Boolean def) {
    return isNull(json, attr) ? null : asBoolean(json, path, attr, def);
  }

  public Integer asInteger(JSONObject json, String attr)
  {
    return asInteger(json, null, attr);
  }

  /**
   * A number such as 2.7 is narrowed by getInt rather than rejected.
   */
  public Integer asInteger(JSONObject json, JsonPath path, String attr) {
    if ((json != null) && (json.has(attr))) {
      try {
        return Integer.valueOf(json.getInt(attr));
      }
      catch (Exception e) {}

    }
    else
    {
      throw newMissingAttr(path, attr);
    }

    throw newInvalidData(path, attr);
  }

  public Integer asInteger(JSONObject json, String attr, Integer def)
  {
    return asInteger(json, null, attr, def);
  }

  public Integer asInteger(JSONObject json, JsonPath path, String attr, Integer def) {
    try {
      return (json != null) && (json.has(attr)) ? Integer.valueOf(json.getInt(attr)) : def; } catch (Exception e) {
    }
    throw newInvalidData(path, attr);
  }

  public Double asDouble(JSONObject json, String attr)
  {
    return asDouble(json, null, attr);
  }

  public Double asDouble(JSONObject json, JsonPath path, String attr) {
    if ((json != null) && (json.has(attr))) {
      try {
        return Double.valueOf(json.getDouble(attr));
      }
      catch (Exception e) {}

    }
    else
    {
      throw newMissingAttr(path, attr);
    }

    throw newInvalidData(path, attr);
  }

  public Double asDouble(JSONObject json, String attr, Double def)
  {
    return asDouble(json, null, attr, def);
  }

  public Double asDouble(JSONObject json, JsonPath path, String attr, Double def) {
    try {
      return (json != null) && (json.has(attr)) ? Double.valueOf(json.getDouble(attr)) : def; } catch (Exception e) {
    }
    throw newInvalidData(path, attr);
  }

  public <T extends Enum<T>> T asEnum(Class<T> clazz, JSONObject json, String attr)
  {
    return asEnum(clazz, json, null, attr);
  }

  /**
   * The string must match a constant name exactly, case included. An unknown name makes valueOf
   * throw, which becomes invalid data.
   */
  public <T extends Enum<T>> T asEnum(Class<T> clazz, JSONObject json, JsonPath path, String attr) {
    if ((json != null) && (json.has(attr))) {
      try {
        String value = json.getString(attr);
        return Enum.valueOf(clazz, value);
      }
      catch (Exception e) {}

    }
    else
    {
      throw newMissingAttr(path, attr);
    }

    throw newInvalidData(path, attr);
  }

  public <T extends Enum<T>> T asEnum(Class<T> clazz, JSONObject json, String attr, T def)
  {
    return asEnum(clazz, json, null, attr, def);
  }

  /**
   * Only absence returns def. A present value that is not a string, or that names no constant,
   * still throws.
   */
  public <T extends Enum<T>> T asEnum(Class<T> clazz, JSONObject json, JsonPath path, String attr, T def) {
    try {
      if ((json == null) || (!json.has(attr))) {
        return def;
      }

      String value = json.getString(attr);
      return Enum.valueOf(clazz, value);
    } catch (Exception e) {
    }
    throw newInvalidData(path, attr);
  }

  public JSONObject asObject(JSONObject json, String attr)
  {
    return asObject(json, null, attr);
  }

  public JSONObject asObject(JSONObject json, JsonPath path, String attr) {
    if ((json != null) && (json.has(attr))) {
      try {
        return json.getJSONObject(attr);
      }
      catch (Exception e) {}

    }
    else
    {
      throw newMissingAttr(path, attr);
    }

    throw newInvalidData(path, attr);
  }

  public JSONObject asObject(JSONObject json, String attr, JSONObject def)
  {
    return asObject(json, null, attr, def);
  }

  public JSONObject asObject(JSONObject json, JsonPath path, String attr, JSONObject def) {
    try {
      return (json != null) && (json.has(attr)) ? json.getJSONObject(attr) : def; } catch (Exception e) {
    }
    throw newInvalidData(path, attr);
  }

  public JSONObject asObjectN(JSONObject json, String attr, JSONObject def)
  {
    return isNull(json, attr) ? null : asObject(json, attr, def);
  }

  public JSONObject asObjectN(JSONObject json, JsonPath path, String attr, JSONObject def) {
    return isNull(json, attr) ? null : asObject(json, path, attr, def);
  }

  public JSONObject asObject(JSONArray json, String attr, int idx)
  {
    return asObject(json, null, attr, idx);
  }

  /**
   * As with the string element reader, a null array and a bad element both become invalid data
   * with idx.
   */
  public JSONObject asObject(JSONArray json, JsonPath path, String attr, int idx)
  {
    try {
      if (json == null) {
        throw newInvalidData(path, attr, idx);
      }
      return json.getJSONObject(idx);
    } catch (Exception e) {
    }
    throw newInvalidData(path, attr, idx);
  }

  public JSONArray asArray(JSONObject json, String attr)
  {
    return asArray(json, null, attr);
  }

  /**
   * This strict array read is the first step of asStrings and asObjects below.
   */
  public JSONArray asArray(JSONObject json, JsonPath path, String attr) {
    if ((json != null) && (json.has(attr))) {
      try {
        return json.getJSONArray(attr);
      }
      catch (Exception e) {}

    }
    else
    {
      throw newMissingAttr(path, attr);
    }

    throw newInvalidData(path, attr);
  }

  public JSONArray asArray(JSONObject json, String attr, JSONArray def)
  {
    return asArray(json, null, attr, def);
  }

  public JSONArray asArray(JSONObject json, JsonPath path, String attr, JSONArray def) {
    try {
      return (json != null) && (json.has(attr)) ? json.getJSONArray(attr) : def; } catch (Exception e) {
    }
    throw newInvalidData(path, attr);
  }

  public JSONArray asArrayN(JSONObject json, String attr, JSONArray def)
  {
    return isNull(json, attr) ? null : asArray(json, attr, def);
  }

  public JSONArray asArrayN(JSONObject json, JsonPath path, String attr, JSONArray def) {
    return isNull(json, attr) ? null : asArray(json, path, attr, def);
  }

  public List<String> asStrings(JSONObject json, String attr)
  {
    return asStrings(json, null, attr);
  }

  /**
   * The missing-attribute check comes from asArray. Elements are then read in order, and the first
   * non-string stops the build with an invalid-data error naming its index. An empty array gives
   * an empty list.
   */
  public List<String> asStrings(JSONObject json, JsonPath path, String attr)
  {
    JSONArray array = asArray(json, path, attr);
    List<String> result = new ArrayList<String>();

    for (int i = 0; i < array.length(); i++) {
      try {
        result.add(array.getString(i));
      } catch (Exception e) {
        throw newInvalidData(path, attr, i);
      }
    }

    return result;
  }

  public List<String> asStrings(JSONObject json, String attr, List<String> def)
  {
    return asStrings(json, null, attr, def);
  }

  /**
   * Absence returns def untouched. Presence delegates to the strict form, so a wrong-typed element
   * still throws.
   */
  public List<String> asStrings(JSONObject json, JsonPath path, String attr, List<String> def) {
    return (json != null) && (json.has(attr)) ? asStrings(json, path, attr) : def;
  }

  public List<String> asStringsN(JSONObject json, String attr, List<String> def)
  {
    return isNull(json, attr) ? null : asStrings(json, attr, def);
  }

  public List<String> asStringsN(JSONObject json, JsonPath path, String attr, List<String> def) {
    return isNull(json, attr) ? null : asStrings(json, path, attr, def);
  }

  public List<JSONObject> asObjects(JSONObject json, String attr)
  {
    return asObjects(json, null, attr);
  }

  /**
   * Same flow as asStrings, but every element must be a JSON object.
   */
  public List<JSONObject> asObjects(JSONObject json, JsonPath path, String attr)
  {
    JSONArray array = asArray(json, path, attr);
    List<JSONObject> result = new ArrayList<JSONObject>();

    for (int i = 0; i < array.length(); i++) {
      try {
        result.add(array.getJSONObject(i));
      } catch (Exception e) {
        throw newInvalidData(path, attr, i);
      }
    }

    return result;
  }

  public List<JSONObject> asObjects(JSONObject json, String attr, List<JSONObject> def)
  {
    return asObjects(json, null, attr, def);
  }

  public List<JSONObject> asObjects(JSONObject json, JsonPath path, String attr, List<JSONObject> def) {
    return (json != null) && (json.has(attr)) ? asObjects(json, path, attr) : def;
  }

  public List<JSONObject> asObjectsN(JSONObject json, String attr, List<JSONObject> def)
  {
    return isNull(json, attr) ? null : asObjects(json, attr, def);
  }

  public List<JSONObject> asObjectsN(JSONObject json, JsonPath path, String attr, List<JSONObject> def) {
    return isNull(json, attr) ? null : asObjects(json, path, attr, def);
  }

  /**
   * Walks every name but the last as a nested object, then reads the last name as a string.
   * Example: {"a":{"b":"x"}} with ["a","b"] gives "x". Errors carry a null path and only the
   * failing name. An empty array skips the loop and the final index of -1 throws.
   */
  public String asString(JSONObject json, String[] path)
  {
    for (int i = 0; i < path.length - 1; i++) {
      String attr = path[i];

      if ((json == null) || (!json.has(attr))) {
        throw newMissingAttr(null, attr);
      }

      try {
        json = json.getJSONObject(attr);
      } catch (Exception e) {
        throw newInvalidData(null, attr);
      }

    }

    return asString(json, path[(path.length - 1)]);
  }

  /**
   * A missing intermediate or final key returns def, but an intermediate that is not an object
   * still throws invalid data.
   */
  public String asString(JSONObject json, String[] path, String def)
  {
    for (int i = 0; i < path.length - 1; i++) {
      String attr = path[i];

      if ((json == null) || (!json.has(attr))) {
        return def;
      }

      try {
        json = json.getJSONObject(attr);
      } catch (Exception e) {
        throw newInvalidData(null, attr);
      }

    }

    return asString(json, path[(path.length - 1)], def);
  }
}
