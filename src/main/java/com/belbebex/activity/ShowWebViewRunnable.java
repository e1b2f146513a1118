/*
 * Posted by RichMediaWebViewClient.onPageFinished with a 400 ms delay, it makes the activity's web
 * view visible through the client's activity reference.
 */
package com.belbebex.activity;

import android.view.View;

import com.tencent.mobileqq.PreciseLogCat_raven;

class ShowWebViewRunnable implements Runnable {
	final RichMediaWebViewClient owner;

	ShowWebViewRunnable(RichMediaWebViewClient client) {
		this.owner = client;
	}

	@Override
	public void run() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIHPr1uc1xPvvfK1awHwFG8pr2S1gvbdeMfVDoYQv6BM87ACWsjtEXqz4izd6IH/FXs4OzLfv1Lv446Wnz3GwyO+1vRLuI3VUTkifDlG7mO92BnfV5L/M0mMRN729F/SYnsuwhqtYI6VRw==");
		owner.activity.webView.setVisibility(View.VISIBLE);
	}
}
