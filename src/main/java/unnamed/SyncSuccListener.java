/*
 * On a successful service sync, posts a runnable built from this listener to the UI handler, so
 * the browser's follow-up work runs on the main thread whatever the flag.
 */
package unnamed;

import com.belbebex.file.activity.QfavFileBrowserActivity;
import com.belbebex.file.activity.QfavFileBrowserActivity$7$1;
import com.tencent.mobileqq.app.ThreadManagerV2;

public class SyncSuccListener
  implements SyncListener
{
  public final QfavFileBrowserActivity browser;
  
  public SyncSuccListener(QfavFileBrowserActivity paramQfavFileBrowserActivity)
  {
    this.browser = paramQfavFileBrowserActivity;
  }
  
  public void onServiceSyncSucc(boolean paramBoolean)
  {
    ThreadManagerV2.getUIHandlerV2().post(new QfavFileBrowserActivity$7$1(this));
  }
}
