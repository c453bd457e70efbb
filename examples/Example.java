/*
 * Runs a series of utility calls and prints each result: content-type checks, JSON loading and
 * patching, attribute reads through a JsonAccessor subclass, byte-order-mark stripping and Tuple
 * equality. The Accessor subclass turns lookup failures into IllegalArgumentException, so main can
 * catch them.
 */
import java.nio.charset.StandardCharsets;

import oracle.apiplatform.util.ContentTypeUtils;
import oracle.apiplatform.util.IOUtils;
import oracle.apiplatform.util.json.JsonAccessor;
import oracle.apiplatform.util.json.JsonPath;
import oracle.apiplatform.util.json.JsonUtils;
import oracle.apiplatform.util.structure.Tuple;

import org.json.JSONObject;

public class Example
{
  // The caller supplies the errors that JsonAccessor throws
  static class Accessor extends JsonAccessor
  {
    protected RuntimeException newMissingAttr(JsonPath path, String attr)
    {
      return new IllegalArgumentException("missing: " + JsonPath.toPath(path, attr));
    }

    protected RuntimeException newInvalidData(JsonPath path, String attr)
    {
      return new IllegalArgumentException("invalid: " + JsonPath.toPath(path, attr));
    }

    protected RuntimeException newInvalidData(JsonPath path, String attr, int idx)
    {
      return new IllegalArgumentException("invalid: " + JsonPath.toPath(path, attr, idx));
    }
  }

  public static void main(String[] args) throws Exception
  {
    String ct = "multipart/related; boundary=b1; type=\"application/xop+xml\"";
    System.out.println("multipart: " + ContentTypeUtils.isMultipart(ct) + ", boundary: " + ContentTypeUtils.getBoundary(ct));
    System.out.println("json: " + ContentTypeUtils.isJson("application/json; charset=utf-8"));

    JSONObject doc = JsonUtils.loadJson("{\"name\":\"a\",\"size\":1,\"tags\":{\"x\":1,\"y\":2}}");
    Object merged = JsonUtils.mergePatch(doc, JsonUtils.loadJson("{\"size\":null,\"tags\":{\"y\":3}}"));
    System.out.println("merged: " + merged);

    Accessor accessor = new Accessor();
    System.out.println("tags.y: " + accessor.asInteger(doc.getJSONObject("tags"), "y"));
    System.out.println("size: " + accessor.asInteger(doc, "size", -1));
    try {
      // The document has no "owner" key, so this lookup goes to the catch below.
      accessor.asString(doc, new JsonPath().attr("doc"), "owner");
    }
    catch (IllegalArgumentException e) {
      System.out.println("error: " + e.getMessage());
    }

    // EF BB BF is the UTF-8 byte order mark, followed by the bytes of "hi".
    byte[] bom = { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', 'i' };
    System.out.println("text: " + IOUtils.textStripBOM(bom));
    // Encoding U+FEFF as UTF-16LE puts FF FE first, the little-endian UTF-16 mark.
    System.out.println("utf-16: " + IOUtils.textStripBOM("\uFEFFd\u00e9j\u00e0".getBytes(StandardCharsets.UTF_16LE)));
    // Compares two tuples that both hold null in the same slot.
    System.out.println("tuple: " + new Tuple("a", null).equals(new Tuple("a", null)));
  }
}
