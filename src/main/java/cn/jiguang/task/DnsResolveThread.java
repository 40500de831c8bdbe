/*
 * Resolves a host name to an address on its own thread and keeps the result for later reads. run
 * performs the lookup through SocketInjector.getByName and stores the address only on success,
 * logging unknown-host and other failures separately. getAddress returns that stored address, or
 * logs a warning with the host and returns null when nothing has been stored. start reports the
 * thread to MobileDispatcher before starting it, and every return path of run calls
 * IxnodorThreadEnd.
 */
package cn.jiguang.task;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.SocketInjector;

import cn.jiguang.log.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class DnsResolveThread extends Thread
{
  private static final String[] strings;
  private String host = null;
  /**
   * Stays null until a lookup succeeds, which is what getAddress checks.
   */
  private InetAddress address = null;

  // Decodes the obfuscated log strings by XOR with a rotating five-value mask.
  static
  {
    String[] encoded = { "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++)
    {
      char[] chars = encoded[index].toCharArray();
      int position = 0;
      do
      {
        int mask;
        switch (position % 5)
        {
        case 0:
          mask = 34;
          break;
        case 1:
          mask = 23;
          break;
        case 2:
          mask = 67;
          break;
        case 3:
          mask = 29;
          break;
        default:
          mask = 35;
          break;
        }
        chars[position] = (char) (mask ^ chars[position]);
        position++;
      }
      while (position < chars.length);
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }

  public DnsResolveThread(String host)
  {
    this.host = host;
  }

  /**
   * Returns null both before run has finished and after a failed lookup, so a caller cannot tell
   * those cases apart from the result.
   */
  public final synchronized InetAddress getAddress()
  {
    if (this.address != null)
      return this.address;
    Logger.warn(strings[0], strings[1] + this.host);
    return null;
  }

  @Override
  public final void run()
  {
    MobileDispatcher.IxnodorThreadStart();
    try
    {
      Logger.debug(strings[0], strings[3] + this.host);
      // A failed lookup throws before this assignment, leaving the address null.
      this.address = SocketInjector.getByName(this.host);
    }
    catch (UnknownHostException e)
    {
      Logger.error(strings[0], strings[4], e);
      MobileDispatcher.IxnodorThreadEnd("java.lang.Thread", "run");
      return;
    }
    catch (Exception e)
    {
      Logger.error(strings[0], strings[2], e);
      MobileDispatcher.IxnodorThreadEnd("java.lang.Thread", "run");
      return;
    }
    MobileDispatcher.IxnodorThreadEnd("java.lang.Thread", "run");
  }

  @Override
  public synchronized void start()
  {
    // The thread object is passed to MobileDispatcher before super.start, so the start is recorded
    // before run can begin.
    MobileDispatcher.IxnodorThreadStart(this);
    super.start();
  }
}
