/*
 * Bridges page script to the detail screen: page code calls openImage with an image URL, an index
 * and a rectangle. The call is logged at develop level, then handed to the screen's web view as an
 * OpenImageTask, so the work runs on the view's thread rather than the calling one.
 */
package com.belbebex.activity;

import android.app.Activity;

import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.qphone.base.util.QLog;

public class RichMediaDetailActivity$JavascriptInterface
{
    /**
     * Set once in the constructor; its webView receives the posted tasks.
     */
    public final RichMediaDetailActivity richMediaActivity;
  
    public RichMediaDetailActivity$JavascriptInterface(RichMediaDetailActivity activity, Activity hostActivity)
    {
        PreciseLogCat_raven.getInstance().traceMessage("tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBVbhNpv5jioH5/PocaHdvdoFCbQ7bnHWe3VRAcocXs8hL9JF+/T1dWGhIqaty95RFV0ryQ58xL84uwhqtYI6VRw==");
        this.richMediaActivity = activity;
    }
  
    /**
     * The index is only logged; the URL and the rectangle go into OpenImageTask.
     */
    @android.webkit.JavascriptInterface
    public void openImage(String url, String idx, final int left, final int top, final int width, final int height)
    {
        PreciseLogCat_raven.getInstance().traceCall(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBVbhNpv5jioH5/PocaHdvdoFCbQ7bnHWeqCaxvWBZm/U6rgLycINylRseQoaT2ZH3+m6JOa2YGn/Kzb+HBKteLjek9CUA2W9D");
        if (QLog.isDevelopLevel())
            QLog.d("belbebex", 4, "RichMediaActivity#JavascriptInterface#openImage(" + url + "," + idx + ")");
        // webView is assigned only in initUI, so before that the call is dropped.
        if (richMediaActivity.webView != null)
            richMediaActivity.webView.post(new OpenImageTask(this, width, height, top, left, url));
    }
}
