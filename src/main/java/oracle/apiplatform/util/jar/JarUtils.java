package oracle.apiplatform.util.jar;

import java.util.jar.Attributes;
import java.util.jar.Manifest;

public class JarUtils
{
  public static String getAttribute(Manifest manifest, String key)
  {
    Attributes attributes = manifest.getMainAttributes();
    return attributes.getValue(key);
  }
}
