/*
 * Checks the in-memory streams. ComposableInputStream reads its added streams one after another,
 * and ReusableDataSourceMemoryBuffer hands out several independent input streams over data fetched
 * from one source. The buffer counts references through addRef and dispose and drops its data when
 * reset, when its source is closed or when the source is empty. The helpers build a buffer over a
 * byte array and a non-constant byte pattern.
 */
package oracle.apiplatform.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import oracle.apiplatform.util.IOUtils;

import org.junit.Test;

public class StreamsTest
{
  private static ReusableDataSourceMemoryBuffer buffer(byte[] data)
  {
    return new ReusableDataSourceMemoryBuffer("n", "text/plain", new ByteArrayInputStream(data));
  }

  private static byte[] data(int length)
  {
    byte[] data = new byte[length];
    for (int i = 0; i < length; i++)
      data[i] = (byte) (i * 31);
    return data;
  }

  @Test
  public void readsAndSkipsAcrossChainedStreams() throws IOException
  {
    ComposableInputStream in = new ComposableInputStream();
    in.addStream(new ByteArrayInputStream(new byte[] { 1, 2 }));
    // Null is refused with false and nothing is added, so reads run 1, 2, then 3, 4, 5, then 6, 7.
    assertFalse(in.addStream(null));
    in.addStream(new ByteArrayInputStream(new byte[] { 3, 4, 5 }));
    in.addStream(new ByteArrayInputStream(new byte[] { 6, 7 }));
    assertEquals(1, in.read());
    byte[] b = new byte[2];
    // This read crosses from the first stream into the second, giving 2 then 3.
    assertEquals(2, in.read(b));
    assertArrayEquals(new byte[] { 2, 3 }, b);
    // Only 4 and 5 remain in the current stream; 6 and 7 in the next one are not counted.
    assertEquals(2, in.available());
    // Skipping 3 takes 4 and 5 and then 6, crossing into the last stream.
    assertEquals(3, in.skip(3));
    in.close();
    // After close, read reports end of stream instead of throwing.
    assertEquals(-1, in.read());
  }

  @Test
  public void twoReadersReadTheWholeSourceAcrossPages() throws IOException
  {
    byte[] data = data(20000);
    ReusableDataSourceMemoryBuffer buffer = buffer(data);
    InputStream first = buffer.getInputStream();
    InputStream second = buffer.getInputStream();
    // The first reader reads to the end before the second starts, yet the second must still report
    // all 20000 bytes available and read them all.
    assertArrayEquals(data, IOUtils.getBytes(first, 100, true));
    assertEquals(data.length, second.available());
    assertArrayEquals(data, IOUtils.getBytes(second, true));
    assertEquals("n", buffer.getName());
    assertEquals("text/plain", buffer.getContentType());
    assertThrows(UnsupportedOperationException.class, buffer::getOutputStream);
  }

  @Test
  public void marksResetsSkipsAndCloses() throws IOException
  {
    byte[] data = data(9000);
    InputStream in = buffer(data).getInputStream();
    assertEquals(8190, in.skip(8190));
    in.mark(0);
    for (int i = 8190; i < 8194; i++)
      assertEquals(data[i] & 0xFF, in.read());
    // After reset, the four bytes from offset 8190 are read again.
    in.reset();
    byte[] b = new byte[4];
    assertEquals(4, in.read(b));
    assertArrayEquals(Arrays.copyOfRange(data, 8190, 8194), b);
    // Worked count: 9000 minus the 8194 already read leaves 806, so a skip of 1000 stops at 806
    // and the next read reports end of stream.
    assertEquals(806, in.skip(1000));
    assertEquals(-1, in.read());
    in.close();
    // A closed buffer stream throws on read, unlike the closed ComposableInputStream above.
    assertThrows(IOException.class, in::read);
  }

  @Test
  public void dropsTheDataOnResetAndLastDispose() throws IOException
  {
    ReusableDataSourceMemoryBuffer buffer = buffer(data(10));
    buffer.fetchAll();
    // addRef raises the count to two, so the first dispose keeps the data readable and the second
    // drops it.
    buffer.addRef();
    buffer.dispose();
    assertNotNull(buffer.getInputStream());
    buffer.dispose();
    assertNull(buffer.getInputStream());

    buffer = buffer(data(10));
    buffer.fetchAll();
    buffer.resetData();
    assertNull(buffer.getInputStream());

    buffer = buffer(data(10));
    // Closing the source before any fetch leaves no data, and an empty source gives no stream
    // either.
    buffer.closeSource();
    assertNull(buffer.getInputStream());
    assertNull(buffer(new byte[0]).getInputStream());
  }
}
