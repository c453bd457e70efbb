/*
 * Checks form-style encoding (space as '+', UTF-8 percent escapes) and its reverse, relative URIs
 * between locations on one host, and path prefix matching.
 */
package oracle.apiplatform.util.uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.URI;

import org.junit.Test;

public class URIUtilsTest
{
  @Test
  public void encodesRelativizesAndMatches()
  {
    assertEquals("a+b%26%C3%A9", URIUtils.encode("a b&\u00e9"));
    assertEquals("a b&\u00e9", URIUtils.decode("a+b%26%C3%A9"));
    assertNull(URIUtils.decode(null));

    URI base = URI.create("http://h:8080/api/v1/items");
    // Relative to the last segment "items", a sibling keeps its query and fragment.
    assertEquals(URI.create("other?q=1#f"), URIUtils.relativize(base, URI.create("http://h:8080/api/v1/other?q=1#f")));
    assertEquals(URI.create("../v2/x"), URIUtils.relativize(base, URI.create("http://h:8080/api/v2/x")));
    // Worked case: the base directory is /api/v1/, so one ".." reaches /api/ and "v1" names the
    // target.
    assertEquals(URI.create("../v1"), URIUtils.relativize(base, URI.create("http://h:8080/api/v1")));
    assertEquals(URI.create("../v2/x/"), URIUtils.relativize(URI.create("http://h:8080/api/v1/"), URI.create("http://h:8080/api/v2/x/")));
    URI elsewhere = URI.create("http://g:8080/api/v1/other");
    // A different host cannot be made relative, so the same URI object comes back.
    assertSame(elsewhere, URIUtils.relativize(base, elsewhere));

    // Matches when the pattern is a leading part of the path, not the other way round.
    assertTrue(URIUtils.matchPattern("/api/ns1", "/api/ns1/w1"));
    assertFalse(URIUtils.matchPattern("/api/ns1", "/api/ns2/w1"));
    assertFalse(URIUtils.matchPattern("/api/ns1/w1", "/api/ns1"));
  }
}
