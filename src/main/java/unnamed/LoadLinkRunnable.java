/*
 * Opens a URL reported by the rich media page's JavaScript bridge, using the bridge's activity as
 * the context. The work is delegated entirely to Util.openLink, which is passed true as its third
 * argument.
 */
package unnamed;

import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.util.Util;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class LoadLinkRunnable
  implements Runnable
{
  /**
   * Holding the bridge keeps its activity reachable until run finishes, and that activity is the
   * context passed to openLink.
   */
  final RichMediaDetailActivity.JavascriptInterface jsInterface;
  final String url;

  public LoadLinkRunnable(RichMediaDetailActivity.JavascriptInterface paramJavascriptInterface, String paramString)
  {
    this.jsInterface = paramJavascriptInterface;
    this.url = paramString;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBVbhNpv5jioH5/PocaHdvdoFCbQ7bnHWeYdlEnLqBsGCScm2Af9rEc41bIN9Ps89szCnUksFlRGVOcHVQSlEyjsf/RE3t3PLo", 1);
    Util.openLink(this.jsInterface.activity, this.url, true);
  }
}
