/*
 * Exercises the file and stream helpers in a temporary folder: creating nested directories,
 * writing with and without overwrite, temp files, recursive deletion, reading whole streams and
 * readers, serialization round trips, and stripping byte order marks. The TemporaryFolder rule
 * gives each test a fresh root that JUnit removes afterwards.
 */
package oracle.apiplatform.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;

import oracle.apiplatform.util.structure.Tuple;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IOUtilsTest
{
  @Rule
  public TemporaryFolder _tmp = new TemporaryFolder();

  @Test
  public void createsWritesAndDeletesFiles() throws IOException
  {
    File top = new File(_tmp.getRoot(), "a");
    // Two missing levels below a missing top folder, so ensureDir has to create all three.
    File dir = new File(top, "b/c");
    IOUtils.ensureDir(dir);
    assertTrue(dir.isDirectory());
    File file = new File(dir, "f");
    IOUtils.writeBytes(file, new byte[] { 1, 2 }, false);
    // With the flag true the second write replaces the file, so only byte 3 remains.
    IOUtils.writeBytes(file, new byte[] { 3 }, true);
    assertArrayEquals(new byte[] { 3 }, Files.readAllBytes(file.toPath()));
    File temp = IOUtils.storeToTempFile(new byte[] { 4 }, "pre", ".tmp", dir, true);
    assertArrayEquals(new byte[] { 4 }, Files.readAllBytes(temp.toPath()));

    // With the flag true the whole non-empty tree goes; the next test shows that false refuses a
    // non-empty folder.
    IOUtils.delete(top, true);
    assertFalse(top.exists());
  }

  @Test
  public void refusesOverwriteFileInTheWayAndNonEmptyFolder() throws IOException
  {
    File file = _tmp.newFile("f");
    // The file already exists, so writing with the flag false must fail instead of overwriting it.
    assertThrows(IllegalArgumentException.class, () -> IOUtils.writeBytes(file, new byte[] { 1 }, false));
    // A plain file stands where a parent directory is needed, so ensureDir must throw an
    // IOException.
    assertThrows(IOException.class, () -> IOUtils.ensureDir(new File(file, "d")));
    assertThrows(IOException.class, () -> IOUtils.delete(_tmp.getRoot(), false));
    // None of the refused calls may have removed the file.
    assertTrue(file.exists());
  }

  @Test
  public void readsWholeStreamPastItsSizeHint() throws IOException
  {
    // 2500 bytes against a size hint of 3 forces the read to go far past the hint; the cast wraps
    // every 256 bytes, so the content is not constant.
    byte[] data = new byte[2500];
    for (int i = 0; i < data.length; i++)
      data[i] = (byte) i;
    final boolean[] closed = { false };
    ByteArrayInputStream in = new ByteArrayInputStream(data) {
      @Override
      public void close()
      {
        closed[0] = true;
      }};
    // The true flag is expected to close the stream, which the overridden close records.
    assertArrayEquals(data, IOUtils.getBytes(in, 3, true));
    assertTrue(closed[0]);
    assertArrayEquals(data, IOUtils.getBytes(new ByteArrayInputStream(data), false));
    assertEquals("hello", new String(IOUtils.getChars(new StringReader("hello"), 2, true)));
    assertEquals("hello", new String(IOUtils.getChars(new StringReader("hello"), false)));
  }

  @Test
  public void serializesAndDeserializes() throws Exception
  {
    byte[] bytes = IOUtils.serialize(new Tuple("a", 1));
    assertEquals(new Tuple("a", 1), IOUtils.deserialize(bytes));
    assertEquals(new Tuple("a", 1), IOUtils.deserialize(bytes, getClass().getClassLoader()));
  }

  @Test
  public void stripsEachByteOrderMark() throws IOException
  {
    assertEquals("hi", IOUtils.textStripBOM(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 'h', 'i' }));
    // Text with a leading U+FEFF, encoded in each UTF-16 and UTF-32 byte order, must decode back
    // without the mark and keep its non-ASCII letters.
    for (String encoding : new String[] { "UTF-16BE", "UTF-16LE", "UTF-32BE", "UTF-32LE" })
      assertEquals(encoding, "d\u00e9j\u00e0", IOUtils.textStripBOM("\uFEFFd\u00e9j\u00e0".getBytes(encoding)));
    // Bytes with no mark come back as the same text, and an empty array as an empty string.
    assertEquals("plain", IOUtils.textStripBOM("plain".getBytes("US-ASCII")));
    assertEquals("", IOUtils.textStripBOM(new byte[0]));
  }
}
