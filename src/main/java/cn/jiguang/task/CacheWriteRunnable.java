/*
 * Defers a cache write of a JSON array under a tag to a worker thread, forwarding the stored
 * fields to ReportUploader.access$4300 between the thread start and end calls.
 */
package cn.jiguang.task;

import android.content.Context;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import org.json.JSONArray;

final class CacheWriteRunnable
  implements Runnable
{
  Context context;
  JSONArray array;
  String tag;

  public CacheWriteRunnable(Context context, JSONArray array, String tag)
  {
    this.context = context;
    this.array = array;
    this.tag = tag;
  }

  @Override
  public final void run()
  {
    MobileDispatcher.IxnodorThreadStart();
    ReportUploader.access$4300(this.context, this.array, this.tag);
    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
