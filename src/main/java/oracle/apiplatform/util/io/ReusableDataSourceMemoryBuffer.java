/*
 * Caches the bytes of one source stream in 8192-byte pages as readers ask for them, so any number
 * of WrapperStream readers, each with its own position and mark, can read the same data from the
 * start. fetchTo and readUntil read from the source only as far as a requested index and close it
 * at end of data. addRef and dispose keep a reference count; at zero the pages are dropped and the
 * source is closed.
 */
package oracle.apiplatform.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Data source buffer which caches the contents of an underlying
 * {@link InputStream} data source so that any number of input
 * streams can be obtained for the data. The buffer is reference
 * counted.
 */
public class ReusableDataSourceMemoryBuffer
{
    /**
     * A byte index i lives on page i >> 13 at offset i & 8191; for example, index 10000 is page 1,
     * offset 1808.
     */
    private static final int BUFFER_PAGE_SIZE   = 8192;
    private static final int BUFFER_PAGE_SHIFT  = 13;
    private static final int BUFFER_OFFSET_MASK = BUFFER_PAGE_SIZE - 1;

    private String       _name;
    private String       _contentType;
    private InputStream  _source;
    /**
     * Starts at 1 for the creator; zero or below means disposed.
     */
    private AtomicInteger _ref;

    /**
     * Full pages times 8192 plus _numBytesFilled in the partial page after them gives the cached
     * length; the outer array gets 8 slots on the first read and grows by half when full.
     */
    private byte[][] _bufferPages;
    private int _numPagesFilled;
    private int _numBytesFilled;

    public ReusableDataSourceMemoryBuffer(String name, String contentType, InputStream in)
    {
        _name = name;
        _contentType = contentType;
        _source = in;
        _bufferPages = null;
        _numPagesFilled = 0;
        _numBytesFilled = 0;
        _ref = new AtomicInteger(1);
    }

    public InputStream getInputStream() throws IOException
    {
        if (_ref.get() > 0)
        {
            // Hands out a reader only if bytes are already cached or at least one byte can be read
            // from the source; an empty or closed source, or a disposed buffer, gives null.
            if (_bufferPages != null || (_source != null && readUntil(0, 1)))
                return new WrapperStream(this);
        }

        return null;
    }

    /**
     * Output streams are not supported.
     * @throws UnsupportedOperationException always
     */
    public OutputStream getOutputStream() throws IOException
    {
        throw new UnsupportedOperationException();
    }

    public String getContentType()
    {
        return _contentType;
    }

    public String getName()
    {
        return _name;
    }

    /**
     * Returns the byte at index as 0 to 255, or -1 when the data ends before it or the buffer is
     * disposed, since fetchTo then returns -1.
     */
    private int read(long index) throws IOException
    {
        if (fetchTo(index + 1L) > index)
        {
            int seekPage = (int) (index >> BUFFER_PAGE_SHIFT);
            int seekByte = (int) (index & BUFFER_OFFSET_MASK);
            return _bufferPages[seekPage][seekByte] & 0xff;
        }
        else
            return -1;
    }

    private int read(long index, byte[] b, int off, int len) throws IOException
    {
        long newIndex =  fetchTo(index + len);

        if (newIndex > index)
        {
            // Clamp to the bytes actually cached, which is fewer than asked near the end of data.
            len = (int)(newIndex - index);

            int startPage = (int) (index >> BUFFER_PAGE_SHIFT);
            int startByte = (int) (index & BUFFER_OFFSET_MASK);
            // n is the room left in the start page; a longer copy takes that first, then up to a
            // whole page per step. For example, index 8000 with len 500 copies 192 bytes from page
            // 0 and 308 from page 1.
            int n = BUFFER_PAGE_SIZE - startByte;

            if (n < len)
            {
                System.arraycopy(_bufferPages[startPage++], startByte, b, off, n);
                for (int bytesRemaining = len - n; bytesRemaining > 0; bytesRemaining -= n)
                {
                    off += n;
                    n = Math.min(bytesRemaining, BUFFER_PAGE_SIZE);
                    System.arraycopy(_bufferPages[startPage++], 0, b, off, n);
                }
            }
            else
                System.arraycopy(_bufferPages[startPage], startByte, b, off, len);

            return len;
        }
        else
            return -1;
    }

    private int available(long index) throws IOException
    {
        // Cached bytes plus what the source reports it can give without blocking, less the
        // reader's position, capped at Integer.MAX_VALUE.
        long totalBytesAvailable = getNumBytesRead() + (_source == null ? 0 : _source.available());
        if (index < totalBytesAvailable)
            return (int) Math.min(totalBytesAvailable - index, Integer.MAX_VALUE);
        else
            return 0;
    }

    /**
     * Caches up to index and returns the position reached: index itself on success, the whole
     * cached length when the data ends first, or -1 once disposed.
     */
    private long fetchTo(long index) throws IOException
    {
        if (_ref.get() <= 0)
            return -1;

        // The page number is capped so a huge target, such as one from skip(Long.MAX_VALUE), still
        // fits an int and just reads to the end.
        int seekPage = (int) Math.min(index >> BUFFER_PAGE_SHIFT, Integer.MAX_VALUE);
        int seekByte = (int) (index & BUFFER_OFFSET_MASK);

        if (readUntil(seekPage, seekByte))
            return index;
        else
            return getNumBytesRead();
    }

    public void fetchAll() throws IOException
    {
        // If we can ever read until the maximum index, we
        // have definitely read everything...
        if (readUntil(Integer.MAX_VALUE, 0))
            throw new IOException("Data stream is too large!");  // .... so it's too big
    }

    private boolean readUntil(int seekPage, int seekByte) throws IOException
    {
        if (_source == null)
            return seekPage < _numPagesFilled || (seekPage == _numPagesFilled && seekByte <= _numBytesFilled);

        // Each pass does one read into the partial page or a fresh page, looping until the target
        // page and offset are covered.
        while (seekPage > _numPagesFilled || (seekPage == _numPagesFilled && seekByte > _numBytesFilled))
        {
            if (_numBytesFilled == 0)
            {
                byte[] page = new byte[BUFFER_PAGE_SIZE];
                _numBytesFilled = _source.read(page);
                if (_numBytesFilled < 0)
                {
                    _numBytesFilled = 0;
                    closeSource();
                    return false;
                }
                else if (_numPagesFilled == 0)
                    _bufferPages = new byte[8][];
                else if (_numPagesFilled == _bufferPages.length)
                {
                    // Grows by half: 8 slots become 12, then 18.
                    byte[][] newPages = new byte[_numPagesFilled + (_numPagesFilled >> 1)][];
                    System.arraycopy(_bufferPages, 0, newPages, 0, _numPagesFilled);
                    _bufferPages = newPages;
                }
                _bufferPages[_numPagesFilled] = page;
            }
            else
            {
                byte[] page = _bufferPages[_numPagesFilled];

                int bytesRead = _source.read(page, _numBytesFilled, BUFFER_PAGE_SIZE - _numBytesFilled);
                if (bytesRead < 0)
                {
                    closeSource();
                    return false;
                }
                else
                    _numBytesFilled += bytesRead;
            }

            if (_numBytesFilled == BUFFER_PAGE_SIZE)
            {
                _numBytesFilled = 0;
                _numPagesFilled = _numPagesFilled + 1;
            }
        }

        return true;
    }

    private long getNumBytesRead()
    {
        return (((long)_numPagesFilled) << BUFFER_PAGE_SHIFT) + _numBytesFilled;
    }

    public void closeSource() throws IOException
    {
        if (_source != null)
        {
            // The field is cleared even if close throws, so later calls treat the source as gone
            // and serve only cached data.
            try
            {
                _source.close();
            }
            finally
            {
                _source = null;
            }
        }
    }

    public void addRef()
    {
        int n = _ref.incrementAndGet();
        assert(n > 0);
    }

    public void dispose() throws IOException
    {
        int n = _ref.decrementAndGet();

        // Only the call that brings the count to zero drops the pages and closes the source.
        if (n == 0)
        {
            resetData();
            closeSource();
        }
        else
            assert(n > 0);
    }

    /**
     * Drops the cached pages only; once the source is closed as well, getInputStream returns null.
     */
    public void resetData()
    {
        _bufferPages = null;
        _numPagesFilled = 0;
        _numBytesFilled = 0;
    }

    // =================================================================
    // Inner Class : WrapperStream
    // =================================================================
    private static class WrapperStream extends InputStream
    {
        /**
         * Null once this reader is closed, which makes read, skip, available and reset throw.
         */
        private ReusableDataSourceMemoryBuffer _source;

        /**
         * Set to -1 after the end of data, so reads return -1 until reset moves back to a mark.
         */
        private long _index;
        /**
         * readlimit is not enforced because the bytes stay cached.
         */
        private long _mark;

        WrapperStream(ReusableDataSourceMemoryBuffer source)
        {
            _source = source;
            _index = 0;
            _mark = 0;
        }

        @Override
        public int read() throws IOException
        {
            if (_source == null)
                throw new IOException("Stream closed");

            if (_index >= 0)
            {
                int b = _source.read(_index++);

                if (b == -1)
                    _index = -1;

                return b;
            }
            else
                return -1;
        }

        public int read(byte[] b, int off, int len) throws IOException
        {
            if (_source == null)
                throw new IOException("Stream closed");

            if (_index >= 0)
            {
                // A zero-length read must not be taken as end of stream
                if (len == 0)
                    return 0;

                int n = _source.read(_index, b, off, len);

                if (n == -1)
                    _index = -1;
                else
                    _index += n;

                return n;
            }
            else
                return -1;
        }

        public long skip(long n) throws IOException
        {
            if (_source == null)
                throw new IOException("Stream closed");

            if (n <= 0 || _index < 0)
                return 0;
            else
            {
                // Math.min keeps the target from overflowing a long, and fetchTo reads through the
                // skipped bytes, so a skip stops at the data's end: at index 100 with 150 bytes in
                // all, skip(1000) moves to 150 and returns 50.
                long newIndex = _source.fetchTo(_index + Math.min(n, Long.MAX_VALUE - _index));
                n = newIndex - _index;
                _index = newIndex;
                return n;
            }
        }

        public int available() throws IOException
        {
            if (_source == null)
                throw new IOException("Stream closed");

            if (_index >= 0)
                return _source.available(_index);
            else
                return 0;
        }

        public synchronized void mark(int readlimit)
        {
            _mark = _index;
        }

        public synchronized void reset() throws IOException
        {
            if (_source == null)
                throw new IOException("Stream closed");

            _index = _mark;
        }

        public boolean markSupported()
        {
            return true;
        }

        /**
         * Only detaches this reader; the shared buffer and its reference count are left alone.
         */
        public void close() throws IOException
        {
            if (_source != null)
            {
                _source = null;
            }

            _index = -1;
            _mark = -1;
        }
    }
}
