/*
 * Opens the full image view for an image tapped in the web page. The page reports the image's size
 * and offset in density-independent units. The code scales these to pixels, shifts them by the web
 * view's own rectangle to get the image's starting area, and passes that area with the parsed
 * image info to ImageDetailActivity.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.tencent.qphone.base.util.QLog;

import unnamed.ViewUtil;

class RichMediaDetailActivity$JavascriptInterface$1 implements Runnable
{
  final RichMediaDetailActivity$JavascriptInterface jsInterface;
  final int width;
  final int height;
  final int top;
  final int left;
  final String imageInfo;

  RichMediaDetailActivity$JavascriptInterface$1(RichMediaDetailActivity$JavascriptInterface jsInterface, int width, int height, int top, int left, String imageInfo)
  {
    this.jsInterface = jsInterface;
    this.width = width;
    this.height = height;
    this.top = top;
    this.left = left;
    this.imageInfo = imageInfo;
  }

  @Override
  public void run()
  {
    DisplayMetrics dm = this.jsInterface.richMediaActivity.getResources().getDisplayMetrics();

    // Adding 0.5 before truncating rounds a non-negative value to the nearest pixel. For example,
    // 15 at density 2.5 gives 37.5 + 0.5 = 38.0, so 38.
    int iWidth = (int) (this.width * dm.density + 0.5f);
    int iHeight = (int) (this.height * dm.density + 0.5f);

    int iTop = (int) (this.top * dm.density + 0.5f);
    int iLeft = (int) (this.left * dm.density + 0.5f);

    Rect webViewRect = ViewUtil.getViewRect(this.jsInterface.richMediaActivity.webView);
    if (QLog.isDevelopLevel()) {
      QLog.d(this.jsInterface.richMediaActivity.logTag, 4, "JavascriptInterface|openImage|webview rect:" + webViewRect.toString());
    }

    // 获得图片实际位置
    if (QLog.isDevelopLevel()) {
      QLog.d(this.jsInterface.richMediaActivity.logTag, 4, "JavascriptInterface|openImage|img(" + iLeft + "," + iTop + "),(" + iWidth + "," + iHeight + ")");
    }
    // 数组转换为图片原始区域
    Rect rect = new Rect(webViewRect.left + iLeft, webViewRect.top + iTop, iLeft + webViewRect.left + iWidth, webViewRect.top + iTop + iHeight);
    if (QLog.isDevelopLevel()) {
      QLog.d(this.jsInterface.richMediaActivity.logTag, 4, "JavascriptInterface|openImage|init rect:" + rect.toString());
    }
    // 解析图片信息
    String[] idAndUri = this.imageInfo.split("\\|");
    Intent i = ImageDetailActivity.createIntent(this.jsInterface.richMediaActivity, Long.parseLong(idAndUri[0]), Integer.parseInt(idAndUri[1]), Integer.parseInt(idAndUri[2]), rect, this.jsInterface.richMediaActivity.allowSave);
    this.jsInterface.richMediaActivity.startActivity(i);
  }
}
