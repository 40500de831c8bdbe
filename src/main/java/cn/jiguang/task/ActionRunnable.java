/*
 * Carries a context, tag, bundle and action code from TaskDispatcher to a worker thread and picks
 * one dispatcher path when run. Action 1 always goes to TaskDispatcher.access$4300; any other
 * action goes to access$5600 when Checker reports active, else to access$4300 plus a Scheduler run
 * when the owner is ready, else it is only logged with the ready flag. Every branch closes with
 * IxnodorThreadEnd to match the IxnodorThreadStart at entry.
 */
package cn.jiguang.task;

import android.content.Context;
import android.os.Bundle;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import cn.jiguang.core.state.Checker;
import cn.jiguang.log.Logger;

final class ActionRunnable
  implements Runnable
{
  private static final String[] strings;
  private Bundle bundle;
  private Context context;
  private int action;
  private String tag;
  /**
   * The dispatcher whose ready flag and helper methods run consults; set once in the constructor.
   */
  final TaskDispatcher owner;

  // Decodes the obfuscated log strings by XOR with a rotating five-value mask.
  static
  {
    String[] encoded = { "", "" };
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
          mask = 91;
          break;
        case 1:
          mask = 56;
          break;
        case 2:
          mask = 78;
          break;
        case 3:
          mask = 95;
          break;
        default:
          mask = 126;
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

  public ActionRunnable(TaskDispatcher owner, Context context, String tag, Bundle bundle, int action)
  {
    this.owner = owner;
    this.tag = tag;
    this.bundle = bundle;
    this.context = context;
    this.action = action;
  }

  @Override
  public final void run()
  {
    MobileDispatcher.IxnodorThreadStart();
    // Action 1 bypasses both the active check and the ready flag.
    if (this.action == 1)
    {
      TaskDispatcher.access$4300(this.owner, this.tag, this.bundle);
      MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
    else if (Checker.isActive())
    {
      TaskDispatcher.access$5600(this.owner, this.context, this.tag, this.bundle);
      MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
    else if (this.owner.ready)
    {
      TaskDispatcher.access$4300(this.owner, this.tag, this.bundle);
      // After handling the bundle in the ready state, the context is also handed to the Scheduler
      // singleton for scheduling.
      Scheduler.getInstance().schedule(this.context);
      MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
    else
    {
      Logger.info(strings[0], strings[1] + this.owner.ready);
      MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
  }
}
