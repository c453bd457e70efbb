package oracle.apiplatform.util.unicode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reader that skips a byte order mark and decodes the rest in the mark's
 * encoding, or in the given encoding when there is no mark.
 */
public class UnicodeReader extends InputStreamReader
{
  public UnicodeReader(InputStream in, String encoding) throws IOException
  {
    this(new UnicodeInputStream(in, encoding));
  }

  private UnicodeReader(UnicodeInputStream in) throws IOException
  {
    super(in, in.getEncoding());
  }
}
