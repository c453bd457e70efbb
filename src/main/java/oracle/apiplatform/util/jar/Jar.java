/*
 * Reads an in-memory JAR into its manifest and a map from entry name to entry bytes. The
 * no-argument constructor gives a blank manifest and no entries.
 */
package oracle.apiplatform.util.jar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

import oracle.apiplatform.util.IOUtils;

public class Jar
{
  public Jar()
    throws IOException
  {
    _manifest = new Manifest();
  }

  public Jar(byte[] content)
    throws IOException
  {
    parse(new ByteArrayInputStream(content));
  }

  private void parse(InputStream is)
    throws IOException
  {
    // Signatures are not verified. The stream picks up the manifest only when it leads the
    // archive, so a manifest found later is caught by the name check below. If neither finds one,
    // _manifest stays null.
    JarInputStream jis = new JarInputStream(is, false);
    Manifest manifest = jis.getManifest();

    if (manifest != null) {
      _manifest = manifest;
    }

    while (true) {
      JarEntry entry = jis.getNextJarEntry();

      if (entry == null) {
        break;
      }

      String name = entry.getName();

      if ("META-INF/MANIFEST.MF".equalsIgnoreCase(name)) {
        _manifest = new Manifest(jis);
      }
      else {
        // A repeated entry name keeps the last entry's bytes.
        _entries.put(name, IOUtils.getBytes(jis, false));
      }
    }

    jis.close();
  }

  public Manifest getManifest()
  {
    return _manifest;
  }

  public Map<String, byte[]> getEntries()
  {
    return _entries;
  }

  private Manifest _manifest;
  private Map<String, byte[]> _entries = new HashMap<String, byte[]>();
}
