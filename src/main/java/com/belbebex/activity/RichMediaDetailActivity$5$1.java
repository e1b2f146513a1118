/*
 * Loads the prepared HTML into the activity's web view, and logs any exception instead of letting
 * it escape from run.
 */
package com.belbebex.activity;

import unnamed.RichMediaLoadTask;
import unnamed.FavoriteUtil;

public class RichMediaDetailActivity$5$1 implements Runnable
{
  final RichMediaLoadTask task;
  final String html;

  public RichMediaDetailActivity$5$1(RichMediaLoadTask task, String html)
  {
    this.task = task;
    this.html = html;
  }

  @Override
  public void run()
  {
    try
    {
      this.task.activity.webView.loadDataWithBaseURL("file://", this.html, "text/html", "utf-8", null);
      return;
    }
    catch (Exception e)
    {
      FavoriteUtil.logError(this.task.activity.logTag, "setData|onPostExecute|exp:" + e.getMessage());
    }

  }
}
