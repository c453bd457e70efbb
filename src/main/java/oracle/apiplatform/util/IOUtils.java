package oracle.apiplatform.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStreamWriter;
import java.io.Reader;

import oracle.apiplatform.util.unicode.UnicodeInputStream;
import oracle.apiplatform.util.unicode.UnicodeReader;

public class IOUtils
{
  /**
   * Recursively create all the parents directories as needed. If a file is
   * found in the path before the final directory creation it fails with an
   * IOException.
   * 
   * @param dir the directory to create
   */
  public static void ensureDir(final File dir) throws IOException
  {
    // Ancestors are created top-down by the recursion. If mkdir() returns false, including when
    // the directory appeared between the exists() check and the call, an IOException is thrown.
    if (!dir.exists())
    {
      // Recursively create parent directories as needed
      final File parent = dir.getParentFile();
      if (parent != null)
        ensureDir(parent);

      final boolean created = dir.mkdir();
      if (!created)
        throw new IOException("Could not create directory " + dir);
    }
    else
    {
      // Fail if file found with same name
      if (!dir.isDirectory())
      {
        throw new IOException("Directory '" + dir + "' could not be created because there is already a file with that name");
      }
    }
  }

  /**
   * A missing root is not an error. With recursive false, a non-empty directory fails in
   * File.delete() and raises IOException. If listFiles() returns null, the children are skipped
   * and the same failure follows.
   */
  public static void delete(File root, boolean recursive) throws IOException
  {
    if (!root.exists())
      return;

    if (root.isDirectory() && recursive)
    {

      final File[] files = root.listFiles();
      if (files != null)
      {
        for (final File file : files)
          delete(file, recursive);
      }
    }

    boolean success;
    try
    {
      success = root.delete();
    }
    catch (Exception e)
    {
      final IOException io = new IOException(e.getMessage());
      io.initCause(e);
      throw io;
    }
    if (!success)
    {
      throw new IOException("Delete failed. The File.delete() method returned false for file/dir '" + root + "'");
    }
  }

  
  public static byte[] getBytes(InputStream input, boolean closeAfterRead) throws IOException
  {
     return getBytes(input, 1000, closeAfterRead);
  }
  
  /**
   * Reads to the end of the stream; a negative sizeHint becomes 1000 and zero is allowed. With
   * closeAfterRead set, the stream may be closed twice, and errors from the close in finally are
   * discarded. The result is trimmed to the exact length unless the buffer is exactly full.
   */
  public static byte[] getBytes(InputStream input, int sizeHint, boolean closeAfterRead) throws IOException
  {
    byte[] data = null;
    int contentSize = 0;
    if (sizeHint < 0)
      sizeHint = 1000; // a reasonable guess
    try
    {
      data = new byte[sizeHint];
      contentSize = 0;
      while (true)
      {
        // Zero only on the first pass with sizeHint 0. A zero-length read returns 0, and the
        // full-buffer probe below then grows the array.
        final int toread = data.length - contentSize; // this can be 0
        final int numread = input.read(data, contentSize, toread);
        if (numread == -1)
        {
          if (closeAfterRead)
            input.close();
          break;
        }
        contentSize += numread;
        // When the buffer is exactly full, one byte is probed to tell end of stream from more
        // data, so content that exactly fits the hint needs no reallocation.
        if (contentSize == data.length) {
           int nextbyte = input.read();
           if (nextbyte == -1) {
              if (closeAfterRead)
                 input.close();
              break;
           }
           // Grows by 1.3x plus 2: 1000 becomes 1302 and 0 becomes 2, always leaving room for the
           // probed byte.
           byte[] d = new byte[(int)(data.length * 1.3 + 2)];
           System.arraycopy(data, 0, d, 0, contentSize);
           data = d;
           data[contentSize++] = (byte)nextbyte;
        }
      }
    }
    finally
    {
      try
      {
        if (closeAfterRead)
          input.close();
      }
      catch (Exception _e)
      {}
    }

    if (contentSize == data.length)
      return data;
    else
    {
      final byte[] d = new byte[contentSize];
      System.arraycopy(data, 0, d, 0, contentSize);
      return d;
    }
  }

  public static char[] getChars(Reader input, boolean closeAfterRead) throws IOException
  {
    return getChars(input, 1000, closeAfterRead);
  }

  /**
   * Same algorithm as getBytes, for characters.
   */
  public static char[] getChars(Reader input, int sizeHint, boolean closeAfterRead) throws IOException
  {
    char[] data = null;
    int contentSize = 0;
    if (sizeHint < 0)
      sizeHint = 1000; // a reasonable guess
    try
    {
      data = new char[sizeHint];
      contentSize = 0;
      while (true)
      {
        final int toread = data.length - contentSize; // this can be 0
        final int numread = input.read(data, contentSize, toread);
        if (numread == -1)
        {
          if (closeAfterRead)
            input.close();
          break;
        }
        contentSize += numread;
        if (contentSize == data.length) {
           int nextchar = input.read();
           if (nextchar == -1) {
              if (closeAfterRead)
                 input.close();
              break;
           }
           char[] d = new char[(int)(data.length * 1.3 + 2)];
           System.arraycopy(data, 0, d, 0, contentSize);
           data = d;
           data[contentSize++] = (char)nextchar;
        }
      }
    }
    finally
    {
      try
      {
        if (closeAfterRead)
          input.close();
      }
      catch (Exception _e)
      {}
    }

    if (contentSize == data.length)
      return data;
    else
    {
      final char[] d = new char[contentSize];
      System.arraycopy(data, 0, d, 0, contentSize);
      return d;
    }
  }
   
  /**
   * Creates a temporary file and returns reference to it.
   * 
   * @param bytes the bytes to store in the file.
   * @param prefix the prefix for the file name.
   * @param suffix the suffix for the file name.
   * @param folder the folder to create the file in.
   * @param deleteOnExit true to delete the file when JVM terminates.
   * @return the temporary file.
   * @throws IOException if the file cannot be created.
   */
  public static File storeToTempFile(final byte[] bytes,
                                     final String prefix,
                                     final String suffix,
                                     final File folder,
                                     final boolean deleteOnExit) throws IOException
  {
    // createTempFile already creates the empty file, so the write below must allow overwrite.
    // deleteOnExit is registered before writing, so a failed write still leaves the file for
    // removal at exit.
    final File tempFile = File.createTempFile(prefix, suffix, folder);
    if (deleteOnExit)
      tempFile.deleteOnExit();
    writeBytes(tempFile, bytes, true /* overwrite */);
    return tempFile;
  }
  
  /**
   * Write the content in <code>bytes</code> to the named <code>file</code>.
   * 
   * @param file the file to use to write to.
   * @param bytes the content to write into the file.
   * @param overwrite if <code>false</code> and the file already exists, an
   *          <code>IllegalArgumentException</code> is thrown.
   * @throws IOException if the file cannot be created or written to
   */
  public static void writeBytes(final File file, final byte[] bytes, final boolean overwrite) throws IOException
  {
    if (file == null)
      throw new NullPointerException("Null file argument");
    if (bytes == null)
      throw new NullPointerException("Null bytes[] argument");
    
    // The check and the open are separate steps. With overwrite true, an existing file is
    // truncated.
    if (!overwrite && file.exists())
      throw new IllegalArgumentException("File " + file.getAbsolutePath() + " already exists and overwrite is not allowed");
    
    final FileOutputStream fos = new FileOutputStream(file);
    try
    {
      fos.write(bytes);
    }
    finally
    {
      fos.close();
    }
  }

  /**
   * Deserialize the object in the byte array.
   * 
   * @param bytes a byte array
   * @return the deserialized object
   */
  public static Object deserialize(final byte[] bytes)
                                  throws IOException, ClassNotFoundException
  {
    ObjectInputStream ois = null;
    try
    {
      final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      ois = new ObjectInputStream(bais);
      // Reads exactly one object; trailing bytes are ignored.
      return ois.readObject();
    }
    finally
    {
      if (ois != null)
        ois.close();
    }
  }
  
  /**
   * Deserialize the object in the byte array, resolving classes through
   * the given class loader.
   * 
   * @param bytes a byte array
   * @param cl the class loader used to resolve classes
   * @return the deserialized object
   */
  public static Object deserialize(final byte[] bytes, final ClassLoader cl)
                                  throws IOException, ClassNotFoundException
  {
    ObjectInputStream ois = null;
    try
    {
      final ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      ois = new ObjectInputStream(bais) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
        {
          // Classes are loaded through cl without being initialized.
          return Class.forName(desc.getName(), false, cl);
        }};
        return ois.readObject();
    }
    finally
    {
      if (ois != null)
        ois.close();
    }
  }
  
  /**
   * Serialize the object into a byte array.
   * 
   * @param object an object to serialize
   * @return byte array of the serialized object
   */
  public static byte[] serialize(Object object)
                                 throws IOException
  {
    ObjectOutputStream oos = null;
    try
    {
      final ByteArrayOutputStream baos = new ByteArrayOutputStream();
      oos = new ObjectOutputStream(baos);
      oos.writeObject(object);
      return baos.toByteArray();
    }
    finally
    {
      if (oos != null)
        oos.close();
    }
  }
  
  // See if there is a UTF BOM and set the client encoding accordingly
  public static String textStripBOM(byte[] bytes) throws IOException
  {
    ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // The writer is used only to learn the platform default charset name, which is passed to
    // UnicodeInputStream.
    String defEnc = (new OutputStreamWriter(baos)).getEncoding();
    UnicodeInputStream uin = new UnicodeInputStream(bais, defEnc);
    String encoding = uin.getEncoding();
    // No mark was set, so reset() rewinds to byte 0 and the reader sees the whole input again.
    bais.reset();
    UnicodeReader reader = new UnicodeReader(bais, encoding);
    
    // Passing true closes the reader once it has been read.
    char[] chars = getChars(reader, true);
    return new String(chars);
  }
}
