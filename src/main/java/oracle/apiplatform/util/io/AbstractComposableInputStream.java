package oracle.apiplatform.util.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads through the streams handed out by getCurrentStream. Each stream is closed as soon as it
 * reports end of data, before the next is asked for.
 */
public abstract class AbstractComposableInputStream extends InputStream
{
    public int read() throws IOException
    {
        for (InputStream in = getCurrentStream(); in != null; in = getCurrentStream())
        {
            int val = in.read();
            if (val != -1)
                return val;
            closeCurrentStream();
        }
        return -1;
    }

    public int read(byte[] b) throws IOException
    {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException
    {
        if (b == null)
            throw new NullPointerException();
        else if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0)
            throw new IndexOutOfBoundsException();
        else if (len == 0)
            return 0;
        else {
            int originalLen = len;
            // Keeps reading across streams until the buffer is full or no stream is left. A short
            // read from one stream does not end the call.
            for (InputStream in = getCurrentStream(); in != null && len > 0; in = getCurrentStream())
            {
                int num = in.read(b, off, len);
                if (num < 0)
                    closeCurrentStream();
                else
                {
                    off += num;
                    len -= num;
                }
            }
            // Reports end of data only when no byte at all was read.
            if (originalLen == len)
                return -1;
            else
                return originalLen - len;
        }
    }

    public long skip(long n) throws IOException
    {
        if (n <= 0)
            return 0;
        else
        {
            long originalSkip = n;

            for (InputStream in = getCurrentStream(); in != null && n > 0; in = getCurrentStream())
            {
                long num = in.skip(n);
                // A skip of 0 does not prove end of data, so one byte is read to tell the two
                // cases apart.
                if (num == 0L)
                {
                    if (in.read() < 0)
                        closeCurrentStream();
                    else if ((n -= 1L) > 0L)
                    {
                        // The probed byte counts toward the skip. The rest goes through
                        // super.skip, which reads via this class and so crosses streams itself.
                        n -= super.skip(n);
                        break;
                    }
                }
                else
                {
                    n -= num;
                }
            }
            return originalSkip - n;
        }
    }

    public int available() throws IOException
    {
        // Counts only the current stream, not the ones queued after it.
        InputStream in = getCurrentStream();
        return in != null ? in.available() : 0;
    }

    @Override
    public abstract void close() throws IOException;

    /**
     * Return the current input stream. A null return indicates
     * that no streams are available for reading at this point
     * in the input stream list. If this method returns non-null,
     * the caller must check the returned stream to see if there
     * is more left to read. If not, the stream must be closed
     * (via {@link #closeCurrentStream()}), then {@link #getCurrentStream()}
     * called again.
     */
    protected abstract InputStream getCurrentStream() throws IOException;

    protected abstract void closeCurrentStream() throws IOException;
}
