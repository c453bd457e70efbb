/*
 * Builds jars in memory with JarOutputStream and checks that Jar finds the one content entry and
 * the manifest attribute, whether the manifest was written first or after the entry.
 */
package oracle.apiplatform.util.jar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

public class JarTest
{
  // A jar with one entry, its manifest written first (as jar tools do) or after the entry
  private static byte[] jar(boolean manifestFirst) throws IOException
  {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    manifest.getMainAttributes().putValue("Implementation-Title", "demo");
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try (JarOutputStream jos = manifestFirst ? new JarOutputStream(baos, manifest) : new JarOutputStream(baos))
    {
      jos.putNextEntry(new JarEntry("a/b.txt"));
      jos.write(new byte[] { 'h', 'i' });
      if (!manifestFirst)
      {
        jos.putNextEntry(new JarEntry("META-INF/MANIFEST.MF"));
        // Here the manifest is a plain zip entry placed after the content, so Jar is expected to
        // find it in that position too.
        manifest.write(jos);
      }
    }
    return baos.toByteArray();
  }

  @Test
  public void readsEntriesAndManifest() throws IOException
  {
    for (boolean manifestFirst : new boolean[] { true, false })
    {
      Jar jar = new Jar(jar(manifestFirst));
      // Only a/b.txt is expected, so the manifest path never shows up among the entries, in either
      // layout.
      assertEquals(Collections.singleton("a/b.txt"), jar.getEntries().keySet());
      assertArrayEquals(new byte[] { 'h', 'i' }, jar.getEntries().get("a/b.txt"));
      // The attribute is read through the manifest Jar parsed, not from the entries map.
      assertEquals("demo", JarUtils.getAttribute(jar.getManifest(), "Implementation-Title"));
    }
  }
}
