/*
 * Reads one main-section attribute from a manifest, or null when it is absent.
 */
package oracle.apiplatform.util.jar;

import java.util.jar.Manifest;

public class JarUtils
{
  public static String getAttribute(Manifest manifest, String key)
  {
    return manifest.getMainAttributes().getValue(key);
  }
}
