package oracle.apiplatform.util.unicode;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Reads the byte order mark at the start of a stream and names its
 * encoding. Reading this stream gives the bytes after the mark.
 */
public class UnicodeInputStream extends PushbackInputStream
{
  // The four-byte marks come first: FF FE 00 00 also starts with FF FE
  private static final int[][] MARKS = { { 0x00, 0x00, 0xFE, 0xFF }, { 0xFF, 0xFE, 0x00, 0x00 },
                                         { 0xEF, 0xBB, 0xBF }, { 0xFE, 0xFF }, { 0xFF, 0xFE } };
  private static final String[] ENCODINGS = { "UTF-32BE", "UTF-32LE", "UTF-8", "UTF-16BE", "UTF-16LE" };

  private final String _encoding;

  public UnicodeInputStream(InputStream in, String defaultEncoding) throws IOException
  {
    super(in, 4);
    final byte[] head = new byte[4];
    int len = 0;
    int n;
    while (len < head.length && (n = read(head, len, head.length - len)) > 0)
      len += n;

    String encoding = defaultEncoding;
    int markLength = 0;
    for (int i = 0; i < MARKS.length && markLength == 0; i++)
    {
      if (startsWith(head, len, MARKS[i]))
      {
        encoding = ENCODINGS[i];
        markLength = MARKS[i].length;
      }
    }
    _encoding = encoding;
    unread(head, markLength, len - markLength);
  }

  private static boolean startsWith(byte[] head, int len, int[] mark)
  {
    if (len < mark.length)
      return false;
    for (int i = 0; i < mark.length; i++)
    {
      if ((head[i] & 0xFF) != mark[i])
        return false;
    }
    return true;
  }

  /**
   * @return the encoding named by the byte order mark, or the default
   *         encoding when the stream has none
   */
  public String getEncoding()
  {
    return _encoding;
  }
}
