/*
 * Turns an image click reported by the page script into an on-screen rectangle and opens the image
 * detail screen. The page's coordinates and size are scaled by display density and offset by the
 * web view's screen rect. That rectangle is passed, together with three fields parsed from
 * imageInfo, to ImageDetailActivity.newIntent, and the intent is started from the bridge's
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;

import com.belbebex.activity.ImageDetailActivity;
import com.belbebex.activity.RichMediaDetailActivity;
import com.tencent.common.galleryactivity.AnimationUtils;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.qphone.base.util.QLog;

public class OpenImageRunnable
  implements Runnable
{
  final RichMediaDetailActivity.JavascriptInterface jsInterface;
  final int width;
  final int height;
  final int top;
  final int left;
  /**
   * Must hold at least three '|'-separated parts: a long, then two ints. Fewer parts throw
   * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException, both
   * uncaught in run.
   */
  final String imageInfo;

  public OpenImageRunnable(RichMediaDetailActivity.JavascriptInterface paramJavascriptInterface, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString)
  {
    this.jsInterface = paramJavascriptInterface;
    this.width = paramInt1;
    this.height = paramInt2;
    this.top = paramInt3;
    this.left = paramInt4;
    this.imageInfo = paramString;
  }

  @Override
  public void run()
  {
    CrowdLogCat.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBVbhNpv5jioH5/PocaHdvdoFCbQ7bnHWeqCaxvWBZm/U6rgLycINylRseQoaT2ZH3+m6JOa2YGn/Kzb+HBKteLmPY1QFLFyMvAKckIM0VI7dE3vb0X9Jiey7CGq1gjpVH", 1);
    float f = this.jsInterface.activity.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds positive values to the nearest pixel, so density 1.5
    // with width 101 gives 151.5 + 0.5 = 152. Negative values truncate toward zero, so a top of
    // -1.2 rounds to 0.
    int i = (int)(0.5F + f * this.width);
    int j = (int)(0.5F + f * this.height);
    int k = (int)(0.5F + f * this.top);
    int m = (int)(0.5F + f * this.left);
    Rect localRect1 = AnimationUtils.getViewRect(this.jsInterface.activity.webView);
    if (QLog.isDevelopLevel())
      QLog.d(this.jsInterface.activity.tag, 4, "JavascriptInterface|openImage|webview rect:" + localRect1.toString());
    if (QLog.isDevelopLevel())
      QLog.d(this.jsInterface.activity.tag, 4, "JavascriptInterface|openImage|img(" + m + "," + k + "),(" + i + "," + j + ")");
    // Shifts the scaled image box by the web view's screen position. For a view at (0,200) and an
    // image at (30,40) sized 152x100, this gives Rect(30,240,182,340).
    Rect localRect2 = new Rect(localRect1.left + m, localRect1.top + k, localRect1.left + m + i, localRect1.top + k + j);
    if (QLog.isDevelopLevel())
      QLog.d(this.jsInterface.activity.tag, 4, "JavascriptInterface|openImage|init rect:" + localRect2.toString());
    // The pipe is escaped because split takes a regular expression.
    String[] arrayOfString = this.imageInfo.split("\\|");
    Intent localIntent = ImageDetailActivity.newIntent(this.jsInterface.activity, Long.parseLong(arrayOfString[0]), Integer.parseInt(arrayOfString[1]), Integer.parseInt(arrayOfString[2]), localRect2, this.jsInterface.activity.isTextOnly);
    this.jsInterface.activity.startActivity(localIntent);
  }
}
