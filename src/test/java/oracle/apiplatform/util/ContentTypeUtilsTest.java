/*
 * Checks the content-type helpers against literal header values. One multipart/related header with
 * quoted and unquoted parameters feeds every parameter getter, then separate strings probe the
 * JSON, XML and text classifiers and a type that has no subtype.
 */
package oracle.apiplatform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ContentTypeUtilsTest
{
  @Test
  public void readsTypesAndParameters()
  {
    // Quoted parameter values are expected back without their quotes, so start gives <root> and
    // action gives urn:do.
    String ct = "multipart/related; charset=utf-8; boundary=b1; start=\"<root>\"; type=\"application/xop+xml\"; action=\"urn:do\"";
    assertTrue(ContentTypeUtils.isMultipart(ct));
    // The header is multipart but not form-data, so only the general multipart check holds for it.
    assertFalse(ContentTypeUtils.isMultipartFormData(ct));
    assertTrue(ContentTypeUtils.isMultipartFormData("multipart/form-data; boundary=x"));
    assertEquals("multipart/related", ContentTypeUtils.getBaseType(ct));
    assertEquals("related", ContentTypeUtils.getSubType(ct));
    assertEquals("utf-8", ContentTypeUtils.getCharset(ct));
    assertEquals("b1", ContentTypeUtils.getBoundary(ct));
    assertEquals("<root>", ContentTypeUtils.getStart(ct));
    assertEquals("application/xop+xml", ContentTypeUtils.getType(ct));
    assertEquals("urn:do", ContentTypeUtils.getAction(ct));
    // Mixed case in the type and an added charset parameter must still count as JSON.
    assertTrue(ContentTypeUtils.isJson("Application/JSON; charset=UTF-8"));
    assertFalse(ContentTypeUtils.isJson("text/plain"));
    assertTrue(ContentTypeUtils.isXml("text/xml"));
    assertTrue(ContentTypeUtils.isXml("application/xml; charset=utf-8"));
    assertTrue(ContentTypeUtils.isText("application/x-www-form-urlencoded"));
    assertFalse(ContentTypeUtils.isText("application/json"));
  }

  @Test
  public void rejectsMalformedType()
  {
    assertTrue(ContentTypeUtils.isValid("text/plain"));
    // A bare type with no slash is not valid, and asking for its base type is expected to throw a
    // runtime exception rather than return the bare type.
    assertFalse(ContentTypeUtils.isValid("text"));
    assertThrows(RuntimeException.class, () -> ContentTypeUtils.getBaseType("text"));
  }
}
