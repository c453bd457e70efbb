/*
 * Parses bytes or strings into org.json values, serializes objects back to UTF-8 bytes,
 * deep-copies through a text round trip, and applies merge patches.
 */
package oracle.apiplatform.util.json;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonUtils
{
  public static final String CT_APP_JSON = "application/json; charset=utf-8";

  /**
   * Bytes are always decoded as UTF-8. A top-level value that is not an object makes the cast
   * throw ClassCastException.
   */
  public static JSONObject loadJson(byte[] content, String contentType)
    throws IOException
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(content);
    InputStreamReader reader = new InputStreamReader(bais, "utf-8");
    JSONTokener tokener = new JSONTokener(reader);
    return (JSONObject)tokener.nextValue();
  }

  public static Object loadJsonValue(byte[] content, String contentType) throws IOException
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(content);
    InputStreamReader reader = new InputStreamReader(bais, "utf-8");
    JSONTokener tokener = new JSONTokener(reader);
    return tokener.nextValue();
  }

  public static JSONObject loadJson(String content)
  {
    return new JSONObject(content);
  }

  /**
   * Returns the first value as parsed: an object, array, string, number, boolean or
   * JSONObject.NULL.
   */
  public static Object loadJsonValue(String content)
  {
    JSONTokener tokener = new JSONTokener(content);
    return tokener.nextValue();
  }

  public static byte[] toBytes(JSONObject json) throws IOException
  {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    OutputStreamWriter writer = new OutputStreamWriter(baos, "utf-8");
    json.write(writer);
    // Closing flushes the writer's buffered chars into baos; without it the returned array could
    // be short or empty.
    writer.close();

    return baos.toByteArray();
  }

  public static String toString(JSONObject json)
  {
    return json.toString();
  }

  /**
   * Round-trips through text, so the result shares no nested objects with the source.
   */
  public static JSONObject copy(JSONObject other)
  {
    return new JSONObject(other.toString());
  }

  /**
   * A non-object patch replaces the target outright. An object patch is merged key by key,
   * recursing into members, and an object target is changed in place. Example: target
   * {"a":1,"b":{"c":2}} with patch {"a":null,"b":{"d":3}} gives {"b":{"c":2,"d":3}}.
   */
  public static Object mergePatch(Object target, Object patch)
  {
    if ((patch instanceof JSONObject))
    {
      if (!(target instanceof JSONObject)) {
        target = new JSONObject();
      }

      for (String key : ((JSONObject)patch).keySet()) {
        Object value = ((JSONObject)patch).get(key);

        // a JSON null in the patch removes the member from the target
        if (value == null || value == JSONObject.NULL)
        {
          if (((JSONObject)target).has(key)) {
            ((JSONObject)target).remove(key);
          }

        }
        else if (((JSONObject)target).has(key)) {
          ((JSONObject)target).put(key, mergePatch(((JSONObject)target).get(key), value));
        }
        else
        {
          ((JSONObject)target).put(key, mergePatch(null, value));
        }

      }

      // A non-object target was swapped for a new object above, so this returns either that new
      // object or the caller's own object, now modified.
      return target;
    }
    return patch;
  }
}
