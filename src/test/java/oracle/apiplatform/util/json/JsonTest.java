/*
 * Checks JsonAccessor and JsonUtils on one fixed object: typed reads by attribute, nested path and
 * array index, defaults for absent attributes, null handling, errors that carry their JsonPath,
 * and loading, writing, copying and JSON merge patch. The accessor subclass decides which
 * exception each error becomes, so tests tell a missing attribute (IllegalStateException) from
 * invalid data (IllegalArgumentException) by type and by message.
 */
package oracle.apiplatform.util.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class JsonTest
{
  // As a caller writes one: missing attributes and invalid data as two kinds of error
  private static final JsonAccessor ACCESSOR = new JsonAccessor() {
    @Override
    protected RuntimeException newMissingAttr(JsonPath path, String attr)
    {
      return new IllegalStateException("missing " + JsonPath.toPath(path, attr));
    }

    @Override
    protected RuntimeException newInvalidData(JsonPath path, String attr)
    {
      return new IllegalArgumentException("invalid " + JsonPath.toPath(path, attr));
    }

    @Override
    protected RuntimeException newInvalidData(JsonPath path, String attr, int idx)
    {
      return new IllegalArgumentException("invalid " + JsonPath.toPath(path, attr, idx));
    }};

  /**
   * "n" holds JSON null, "mixed" puts an object among strings and "e" holds an enum constant name,
   * each used by a test below.
   */
  private static final JSONObject JSON = new JSONObject("{\"s\":\"x\",\"b\":true,\"i\":3,\"d\":1.5,\"e\":\"SECONDS\","
      + "\"o\":{\"p\":{\"q\":\"deep\"}},\"a\":[\"u\",\"v\"],\"os\":[{}],\"mixed\":[\"u\",{}],\"n\":null}");

  @Test
  public void readsTypedValues()
  {
    assertEquals("x", ACCESSOR.asString(JSON, "s"));
    assertTrue(ACCESSOR.asBoolean(JSON, "b"));
    assertEquals(Integer.valueOf(3), ACCESSOR.asInteger(JSON, "i"));
    assertEquals(Double.valueOf(1.5), ACCESSOR.asDouble(JSON, "d"));
    assertEquals(TimeUnit.SECONDS, ACCESSOR.asEnum(TimeUnit.class, JSON, "e"));
    assertEquals(Arrays.asList("u", "v"), ACCESSOR.asStrings(JSON, "a"));
    assertEquals(1, ACCESSOR.asObjects(JSON, "os").size());
    // The index read on the returned array gives its second element.
    assertEquals("v", ACCESSOR.asString(ACCESSOR.asArray(JSON, "a"), "a", 1));
    assertEquals("deep", ACCESSOR.asString(JSON, new String[] { "o", "p", "q" }));
    // The path breaks at "z", which is absent, so the default comes back instead of an error.
    assertEquals("def", ACCESSOR.asString(JSON, new String[] { "o", "z", "q" }, "def"));
    assertEquals(Integer.valueOf(7), ACCESSOR.asInteger(JSON, "none", 7));
    // A present JSON null yields null, not the default; the default applies only when the
    // attribute is absent, as the next line shows.
    assertNull(ACCESSOR.asStringN(JSON, "n", "def"));
    assertEquals("def", ACCESSOR.asStringN(JSON, "none", "def"));
    assertTrue(ACCESSOR.asBooleanN(JSON, "none", true));
    // The N forms also take object and array defaults; similar compares JSON content, not
    // identity.
    assertTrue(JSON.getJSONObject("o").similar(ACCESSOR.asObjectN(JSON, "none", JSON.getJSONObject("o"))));
    assertEquals(1, ACCESSOR.asArrayN(JSON, "none", new JSONArray("[1]")).length());
    assertTrue(ACCESSOR.isNull(JSON, "n"));
  }

  @Test
  public void reportsMissingAndInvalidDataWithTheirPath()
  {
    // The path only names the location in messages; the attributes are still read from JSON
    // itself.
    JsonPath path = new JsonPath().attr("root").attr("items").index(2);
    // "name" is absent, so the message is the path with the attribute appended.
    assertEquals("missing root.items[2].name", assertThrows(IllegalStateException.class, () -> ACCESSOR.asString(JSON, path, "name")).getMessage());
    // "s" holds a string, so reading it as an integer is invalid data, not missing.
    assertEquals("invalid root.items[2].s", assertThrows(IllegalArgumentException.class, () -> ACCESSOR.asInteger(JSON, path, "s")).getMessage());
    assertEquals("root.items[2]", path.toPath());
    // One pop removes the index together with the attribute it follows, leaving root.
    assertEquals("root", path.pop().toPath());

    // A default does not cover a present value of the wrong type; that is still an error.
    assertThrows(IllegalArgumentException.class, () -> ACCESSOR.asInteger(JSON, "s", 1));
    // The error names the first element that is not a string, the object at index 1.
    assertEquals("invalid mixed[1]", assertThrows(IllegalArgumentException.class, () -> ACCESSOR.asStrings(JSON, "mixed")).getMessage());
    // A missing first step is reported alone; below, "s" exists but is a string, so stepping into
    // it is invalid data named by "s".
    assertEquals("missing x", assertThrows(IllegalStateException.class, () -> ACCESSOR.asString(JSON, new String[] { "x", "y" })).getMessage());
    assertEquals("invalid s", assertThrows(IllegalArgumentException.class, () -> ACCESSOR.asString(JSON, new String[] { "s", "y" })).getMessage());
  }

  @Test
  public void loadsWritesAndCopies() throws IOException
  {
    // Bytes are decoded as UTF-8 under the JSON content type, and the accented letter survives
    // both writes.
    JSONObject json = JsonUtils.loadJson("{\"a\":\"\u00e9\"}".getBytes("UTF-8"), JsonUtils.CT_APP_JSON);
    assertEquals("\u00e9", json.getString("a"));
    assertEquals("{\"a\":\"\u00e9\"}", new String(JsonUtils.toBytes(json), "UTF-8"));
    assertEquals("{\"a\":\"\u00e9\"}", JsonUtils.toString(json));
    // Changing the copy must leave the original as it was.
    JsonUtils.copy(json).put("a", "b");
    assertEquals("\u00e9", json.getString("a"));
    // A bare number loads as the Integer 3, and bytes with no content type still load as an array.
    assertEquals(3, JsonUtils.loadJsonValue("3"));
    assertTrue(JsonUtils.loadJsonValue("[1]".getBytes("UTF-8"), null) instanceof JSONArray);
    assertTrue(JsonUtils.loadJson("{}").isEmpty());
  }

  @Test
  public void mergePatchRemovesMergesAndReplaces()
  {
    JSONObject target = JsonUtils.loadJson("{\"a\":1,\"b\":{\"c\":1,\"d\":2},\"e\":3}");
    // Worked merge: null removes "a" and "b.d", nested objects merge so "c" stays and "f" is
    // added, "e" is untouched and "g" is added.
    Object merged = JsonUtils.mergePatch(target, JsonUtils.loadJson("{\"a\":null,\"b\":{\"d\":null,\"f\":4},\"g\":5}"));
    assertTrue(new JSONObject("{\"b\":{\"c\":1,\"f\":4},\"e\":3,\"g\":5}").similar(merged));
    // A patch that is not an object replaces the target outright; an object patch over a
    // non-object target gives the patch's content.
    assertEquals("x", JsonUtils.mergePatch(target, "x"));
    assertTrue(new JSONObject("{\"k\":1}").similar(JsonUtils.mergePatch("x", JsonUtils.loadJson("{\"k\":1}"))));
  }
}
