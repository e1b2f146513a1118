/*
 * Opens the image detail screen for an image tapped inside the rich media page's webview. It runs
 * as a Runnable once the JavaScript bridge has supplied the image's size, its position and a
 * parameter string. run converts the size and position from density-independent units to pixels
 * and shifts them by the webview's on-screen rectangle. It then passes that rectangle and the
 * parsed parameters to ImageDetailActivity.prepareIntent and starts the resulting intent from the
 * rich media activity.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.belbebex.activity.ImageDetailActivity;
import com.belbebex.activity.RichMediaDetailActivity$JavascriptInterface;
import com.tencent.common.galleryactivity.AnimationUtils;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.qphone.base.util.QLog;

public class OpenImageTask implements Runnable {
	
	final RichMediaDetailActivity$JavascriptInterface jsInterface;
	final int width;
	final int height;
	final int top;
	final int left;
	/**
	 * params holds three '|'-separated fields: a long followed by two ints, in the order
	 * prepareIntent takes them.
	 */
	final String params;
	
	public OpenImageTask(
			RichMediaDetailActivity$JavascriptInterface arguments, 
			int width, int height, 
			int top, int left, 
			String params) {
		this.jsInterface = arguments;
		this.width = width;
		this.height = height;
		this.top = top;
		this.left = left;
		this.params = params;
	}


	@Override
	public void run() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBVbhNpv5jioH5/PocaHdvdoFCbQ7bnHWeqCaxvWBZm/U6rgLycINylRseQoaT2ZH3+m6JOa2YGn/Kzb+HBKteLmPY1QFLFyMvAKckIM0VI7dE3vb0X9Jiey7CGq1gjpVH");
		DisplayMetrics metrics = jsInterface.richMediaActivity.getResources().getDisplayMetrics();
        // Multiplying by density and adding 0.5 before the int cast rounds to the nearest pixel:
        // width 33 at density 1.5 gives 49.5 + 0.5 = 50, where plain truncation would give 49.
        int w = (int) (width * metrics.density + 0.5F);
        int h = (int) (height * metrics.density + 0.5F);
        int t = (int) (top * metrics.density + 0.5F);
        int l = (int) (left * metrics.density + 0.5F);
        // The image coordinates are relative to the page, so the webview's rectangle is added
        // below to place the image rectangle in the same frame as the webview.
        Rect webviewRect = AnimationUtils.getViewRect(jsInterface.richMediaActivity.webView);
        if (QLog.isDevelopLevel()) {
        	QLog.d(jsInterface.richMediaActivity.logTag,4, "JavascriptInterface|openImage|webview rect:" + webviewRect.toString());
        }
        if (QLog.isDevelopLevel()) {
        	QLog.d(jsInterface.richMediaActivity.logTag,4,"JavascriptInterface|openImage|img(" + l + "," + t + "),(" + w + "," + h + ")");
        }
        // Example: l=20, t=40, w=200, h=100 with a webview rect starting at (0,150) gives
        // Rect(20,190,220,290), which is logged as the init rect and handed to prepareIntent.
        Rect rect = new Rect(l + webviewRect.left, t + webviewRect.top, l + webviewRect.left
                + w, t + webviewRect.top + h);
        if (QLog.isDevelopLevel()) {
        	QLog.d(jsInterface.richMediaActivity.logTag, 4, "JavascriptInterface|openImage|init rect:" + rect.toString());
        }
        // The pipe is escaped because split takes a regular expression; fewer than three fields
        // throws ArrayIndexOutOfBoundsException and a non-numeric field throws
        // NumberFormatException, neither caught here.
        String params[] = this.params.split("\\|");
        Intent intent = ImageDetailActivity.prepareIntent(this.jsInterface.richMediaActivity, Long.parseLong(params[0]), 
                Integer.parseInt(params[1]), Integer.parseInt(params[2]), rect, jsInterface.richMediaActivity.richMediaFlag);
        jsInterface.richMediaActivity.startActivity(intent);
	}

}
