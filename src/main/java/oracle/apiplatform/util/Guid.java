package oracle.apiplatform.util;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class creates UIDs/GUIDs. The UID has the form
 *
 * <pre>&lt;unique&gt;&lt;separator&gt;&lt;thread&gt;&lt;separator&gt;&lt;time&gt;&lt;separator&gt;&lt;count&gt;</pre>
 *
 * e.g. 5a3a6299:b:fa12f98f1c:1c55b
 *
 * The GUID is the local host address + a separator + UID (see above):
 *
 * <pre>&lt;host&gt;&lt;separator&gt;&lt;unique&gt;&lt;separator&gt;&lt;thread&gt;&lt;separator&gt;&lt;time&gt;&lt;separator&gt;&lt;count&gt;</pre>
 *
 * Negative values are written in hexadecimal with the leading '-' replaced by 'N'.
 *
<br>The first part of the unique String is an int value chosen randomly once per VM
<br>The second part of the unique String is a byte value (the thread number)
<br>The third part is the time in milliseconds.
<br>The fourth part is a counter (to avoid collisions within the same millisecond).
 */
public class Guid
{
   /**
   The maximum length of UID string.<br>
    This is inclusive of the separators and time length
  */
  private static final int MAX_UID_LENGTH =
      Integer.toString(Integer.MIN_VALUE, 16).length()
      + Integer.toString(Byte.MIN_VALUE, 16).length()
      + Long.toString(Long.MIN_VALUE, 16).length()
      + Integer.toString(Short.MIN_VALUE, 16).length()
      + 3;		// Separator characters

  /**
   * In hex, Integer.MIN_VALUE gives 9 chars, Byte 3, Long 17 and Short 5, so MAX_UID_LENGTH is
   * 9+3+17+5+3 = 37. Two Long widths (34) cover a 16-byte address, giving 34+37+1 = 72. This is
   * only an initial StringBuilder capacity, and longer output still fits.
   */
  private static final int MAX_GUID_LENGTH = 2*Long.toString(Long.MIN_VALUE, 16).length() + MAX_UID_LENGTH + 1;

  // Cached host address
  private static volatile BigInteger cachedHostAddress;
  /**
   * Drawn once per class load and shared by every UIDFactory, so it differs between VMs, not
   * between threads.
   */
  private static final int           hostUnique = new SecureRandom().nextInt();

  public static String generateGuid()
  {
    return generateGuid('.');
  }

  public static String generateGuid(final char separatorChar)
  {
    // Read once into a local because the volatile field may be set concurrently. Two threads may
    // both resolve the host, which only repeats the same work. A failed lookup uses zero without
    // caching it, so the next call tries again.
    BigInteger hostAddress = cachedHostAddress;
    if (hostAddress == null)
    {
      try
      {
       InetAddress ia = InetAddress.getLocalHost();
       // The address bytes are read as a signed two's-complement number, so an address whose first
       // byte is 0x80 or above is negative and printed with a leading N.
       cachedHostAddress = hostAddress = new BigInteger(ia.getAddress());
      }
      catch (UnknownHostException uhe)
      {
        hostAddress = BigInteger.ZERO;
      }
    }

    return uidGenerator.get().appendUID(
             appendGUIDPart(hostAddress, new StringBuilder(MAX_GUID_LENGTH)).append(separatorChar), separatorChar).toString();
  }

  /**
   * Negative hex starts with '-' where the number begins, and that character is overwritten with
   * 'N'. Example: -255 gives "-ff", written "Nff".
   */
  private static StringBuilder appendGUIDPart(BigInteger value, StringBuilder buffer)
  {
    if (value.signum() < 0)
    {
      int pos = buffer.length();
      buffer.append(value.toString(16)).setCharAt(pos, 'N');
      return buffer;
    }
    else
      return buffer.append(value.toString(16));
  }

  private static StringBuilder appendGUIDPart(int value, StringBuilder buffer)
  {
    if (value < 0)
    {
      int pos = buffer.length();
      buffer.append(Integer.toString(value, 16)).setCharAt(pos, 'N');
      return buffer;
    }
    else
      return buffer.append(Integer.toString(value, 16));
  }

  private static StringBuilder appendGUIDPart(long value, StringBuilder buffer)
  {
    if (value < 0)
    {
      int pos = buffer.length();
      buffer.append(Long.toString(value, 16)).setCharAt(pos, 'N');
      return buffer;
    }
    else
      return buffer.append(Long.toString(value, 16));
  }

  public static String generateUID()
  {
    return generateUID(':');
  }

  public static String generateUID(final char separatorChar)
  {
    return uidGenerator.get().appendUID(new StringBuilder(MAX_UID_LENGTH), separatorChar).toString();
  }
  
  /**
   * One factory per thread, so lastTime and lastCount are never touched by two threads and need no
   * locking.
   */
  private static final ThreadLocal<UIDFactory> uidGenerator = new ThreadLocal<UIDFactory>()
  {
    @Override
    protected UIDFactory initialValue()
    {
      return new UIDFactory();
    }
  };
  
   /**
    * Each instance of this class has private fields used to generate uids.
    * The uid consists of a unique value, a thread id, a time stamp,
    * and a counter.
    * <p>The unique number and thread id are automatically instantiated
    * within the constructor, so the client simply needs to invoke appendUID()
    * to create a unique id.
    * <p>One instance is kept per thread; each instance gets a different
    * thread id.
    */
  private static final class UIDFactory {
    /**
     * Shared across all threads. The byte cast in the constructor wraps it, so every 256th factory
     * reuses an id.
     */
    private static final AtomicInteger threadIdGenerator = new AtomicInteger();

    // The last time a UID was created (as time in millisecs).
    private long lastTime;

    // The last counter value used when the time stamp has not changed
    private short lastCount;
    
    private static volatile long threadIdResetTime;

    // The unique number specific to this UIDFactory.
    private final int unique;


    // A thread id.
    private final byte threadId;

    public UIDFactory()
    {
      lastTime  = System.currentTimeMillis();
      // The counter runs from Short.MIN_VALUE up to Short.MAX_VALUE - 1, giving 65535 UIDs per
      // time value.
      lastCount = Short.MIN_VALUE;

      unique = hostUnique;
      threadId = (byte)threadIdGenerator.getAndIncrement();
      // When the byte-sized thread id wraps around, make sure the time differs
      if (threadId == 0)
      {
        long lastThreadIdResetTime = threadIdResetTime;
        if (lastThreadIdResetTime == lastTime)
        {
          advanceLastTime();
          threadIdResetTime = lastTime;
        }
      }
    }

    /**
     * Moves lastTime to a millisecond this factory has not used and restarts the counter. If the
     * clock went backwards, lastTime is only incremented, so time values never repeat. The
     * interrupt flag is cleared first so sleep() is not cut short on every pass, and it is
     * restored on exit.
     */
    private void advanceLastTime()
    {
      boolean interrupted = Thread.interrupted();
      boolean done = false;
      while (!done)
      {
        final long now = System.currentTimeMillis();
        if (now == lastTime)
        {
          try
          {
            Thread.sleep(1); // wait until the time rolls over
          }
          catch (InterruptedException e)
          {
            interrupted = true;
          }
        }
        else
        {
          if (now < lastTime)
            ++lastTime;
          else
            lastTime = now;
          lastCount = Short.MIN_VALUE;
          done = true;
        }
      }

      if (interrupted)
        Thread.currentThread().interrupt();
    }

    public StringBuilder appendUID(final StringBuilder buffer, final char separatorChar)
    {
      // lastTime changes only here, so the time part records when the current counter range began,
      // not when the UID was made. Short.MAX_VALUE itself is never emitted, which keeps
      // lastCount++ from overflowing.
      if (lastCount == Short.MAX_VALUE)
        advanceLastTime();

      appendGUIDPart(unique, buffer).append(separatorChar);
      appendGUIDPart(threadId, buffer).append(separatorChar);
      appendGUIDPart(lastTime, buffer).append(separatorChar);
      return appendGUIDPart(lastCount++, buffer);
    }
  }
}
