/*
 * Reads a queue of streams back to back as one stream, using the read loops of the base class.
 * getCurrentStream polls the next queued stream when none is open, and closeCurrentStream closes
 * it and clears the slot so the next call moves on. close runs that same loop until the queue is
 * empty.
 */
package oracle.apiplatform.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;

public class ComposableInputStream extends AbstractComposableInputStream
{
    private Queue<InputStream> _streamQueue;
    private InputStream _current;

    public ComposableInputStream()
    {
        _streamQueue = new LinkedList<InputStream>();
        _current = null;
    }

    public boolean addStream(InputStream stream)
    {
        if (stream != null)
            return _streamQueue.offer(stream);
        else
            return false;
    }

    @Override
    protected InputStream getCurrentStream()
    {
        if (_current == null)
            _current = _streamQueue.poll();

        return _current;
    }

    @Override
    protected void closeCurrentStream() throws IOException
    {
        _current.close();
        _current = null;
    }

    @Override
    public void close() throws IOException
    {
        for (InputStream in = getCurrentStream(); in != null; in = getCurrentStream())
            closeCurrentStream();
    }
}
