package oracle.apiplatform.util;

public class StringUtils {
    
    public static String toString(int cp) {
        // Throws IllegalArgumentException for an invalid code point; a supplementary code point
        // yields a two-char string.
        return new String(new int[]{cp}, 0, 1);
    }
    
    public static String toString(Object o) {
        return (o == null) ? null : o.toString();
    }

    /**
     * Trim the String, including the ideographic space.
     * 
     * @param s to trim
     * 
     * @return a trimmed version of <code>s</code>
     */
    public static String trim(String s)
    {
      // Like String.trim(), but also strips U+3000. Returns s itself when nothing is removed; a
      // null s throws NullPointerException.
      char[] chars = s.toCharArray();
      int len = chars.length;
      int st = 0;
      while ((st < len) && ((chars[st] <= ' ') ||
              (chars[st] == '\u3000')))
      {
        st++;
      }
      while ((st < len) && ((chars[len - 1] <= ' ') ||
              (chars[len - 1] == '\u3000')))
      {
        len--;
      }
      return (st <= 0) && (len >= chars.length) ? s : s.substring(st, len);
    }
    
    /**
     * Wrapper to check for empty Strings and return nulls instead.
     * 
     * @param s to check
     * 
     * @return <code>null</code> if <code>s</code> is null or empty, else <code>s</code>
     */
    public static String nullify(String s)
    {
      return s == null || s.isEmpty() ? null : s;
    }
    
    public static String sanitize(String s, boolean trim, boolean nullify)
    {
      if (s == null)
        return null;
      // Trimming first lets a whitespace-only string become null when both flags are set.
      if (trim)
        s = trim(s);
      if (nullify)
        s = nullify(s);
      return s;
    }
    
    /**
     * Convert from a given name to a name that can be safely used as a Java identifier.
     * Runs of invalid characters are replaced by a single underscore.
     * 
     * @param name to convert
     * 
     * @return a version of <code>name</code> that may be used as a Java identifier
     */
    public static String makeSafeName(final String name)
    {
      // Example: "1a-+b" becomes "_a_b", because a leading digit cannot start an identifier and
      // the run "-+" collapses to one underscore. An empty name returns an empty string.
      final StringBuilder sb = new StringBuilder();
      boolean lastIsMangled = false;

      for (int i = 0; i < name.length(); ++i)
      {
        final char c = name.charAt(i);
        final int cp = name.codePointAt(i);
        final boolean isValid = (i == 0) ? Character.isJavaIdentifierStart(cp) : Character.isJavaIdentifierPart(cp);
        if (isValid)
        {
          sb.appendCodePoint(cp);
          lastIsMangled = false;
        }
        else if (!lastIsMangled)
        {
          lastIsMangled = true;
          sb.append("_");
        }
        
        // codePointAt already took the whole pair, so the low surrogate is skipped.
        if (Character.isHighSurrogate(c))
          ++i;
      }

      return sb.toString();
    }

    /**
     * Remove the leading characters from String
     *
     *
     * @param str String
     * @param trim true if the input string is to be trimmed
     * @param c character to be removed
     *
     */
    public static String removeLeadingCharacter(String str, boolean trim, char c)
    {
      if (str == null)
        return str;
      String tmpStr = str;
      if (trim)
        tmpStr = str.trim();
      if (!str.isEmpty())
      {
        // mark holds the index of the last leading c. Example: ("  00120", true, '0') gives "120".
        // The emptiness check uses str, so with trim a blank str yields "".
        int mark = -1;
        int i = 0;
        while (i < tmpStr.length() && tmpStr.charAt(i) == c)
          mark = i++;
        if (mark != -1)
          tmpStr = tmpStr.substring(mark+1);
      }
      return tmpStr;
    }
}
