/*
 * Checks string helpers on edge cases: ideographic spaces (U+3000) treated as whitespace, empty
 * input turned into null, unsafe name characters replaced while surrogate pairs stay whole, and a
 * code point above U+FFFF turned into its two chars.
 */
package oracle.apiplatform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilsTest
{
  @Test
  public void trimsSanitizesAndMakesSafeNames()
  {
    assertEquals("a b", StringUtils.trim("\u3000 a b\t\u3000"));
    assertNull(StringUtils.nullify(""));
    assertNull(StringUtils.sanitize(" \u3000", true, true));
    assertEquals("", StringUtils.sanitize(" ", true, false));
    assertEquals("_a_b", StringUtils.makeSafeName("1a-+b"));
    assertEquals("a\uD835\uDC00", StringUtils.makeSafeName("a\uD835\uDC00"));
    assertEquals("1x", StringUtils.removeLeadingCharacter("  001x", true, '0'));
    assertEquals("\uD83D\uDE00", StringUtils.toString(0x1F600));
    assertNull(StringUtils.toString((Object) null));
  }
}
