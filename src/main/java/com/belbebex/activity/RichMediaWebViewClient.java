/*
 * Handles page and link events for the rich media activity's web view. When a page finishes, it
 * runs any queued script, sets pageLoaded and schedules ShowWebViewRunnable to reveal the view. It
 * intercepts each clicked link instead of letting the web view load it. Web URLs go to
 * Util.launchQQBrowser, and other recognized links go to QQText.openLink.
 */
package com.belbebex.activity;

import android.graphics.Bitmap;

import com.belbebex.activity.RichMediaDetailActivity;
import com.belbebex.activity.RichMediaXMLParser;
import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.text.QQText;
import com.tencent.mobileqq.utils.Patterns;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;

public class RichMediaWebViewClient extends WebViewClient {
	final RichMediaDetailActivity activity;

	public RichMediaWebViewClient(RichMediaDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIHPr1uc1xPvvfK1awHwFG8pr2S1gvbdeMfVDoYQv6BM82hs44o4oMBonwJN0RMiBUZeFjpWkqwd8lJl6mcMoDjgnivA/P4xVL0=");
		super.onPageStarted(view, url, favicon);
		if (!RichMediaDetailActivity.isActivityFinishing(this.activity));
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIHPr1uc1xPvvfK1awHwFG8pr2S1gvbdeMfVDoYQv6BM87ACWsjtEXqz4izd6IH/FXs4OzLfv1Lv47NGXEDufnAb");
		super.onPageFinished(view, url);
		// Queued scripts run once, here, as a javascript: URL. Clearing the field stops a later
		// page finish from running them again.
		if (this.activity.pendingScripts != null) {
			this.activity.webView.loadUrl("javascript:" + this.activity.pendingScripts);
			this.activity.pendingScripts = null;
		}
		this.activity.pageLoaded = true;
		// The web view is revealed 400 ms after the page finishes.
		this.activity.webView.postDelayed(new ShowWebViewRunnable(this), 400L);
		Util.devLog(this.activity.logTag, "onPageFinished|webview.contentHeight=" + this.activity.webView.getContentHeight());
	}

	/**
	 * Always returns true, so the web view never navigates on its own. Each link is handed off or
	 * only logged.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIHPr1uc1xPvvfK1awHwFG8pr2S1gvbdeMfMgpBavT3oZAbZK2t6k17jcmKucrw7ABKHyvaxRzkMiVUIr3DCd+AP1rdpwcAAeDY=");
		try {
			// The URL is percent-decoded before matching. If decoding throws, the URL is kept as
			// given.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		Util.devLog(this.activity.logTag, "shouldOverrideUrlLoading|url=" + url);
		if (url.startsWith("file:///"))
			url = url.substring("file:///".length());
		Matcher matcher = Patterns.WEB_URL.matcher(url);
		String fragment = null;
		if (matcher.find()) {
			int hashIndex = url.lastIndexOf("#");
			if (hashIndex > 0)
				fragment = url.substring(hashIndex);
			String browserUrl = URLUtil.guessUrl(url);
			if (fragment != null)
				browserUrl = browserUrl + fragment;
			Util.launchQQBrowser(this.activity.getActivity(), browserUrl, true, 0L);
		}
		else {
			matcher = Patterns.WEB_URL.matcher(url);
			// only a link spanning the whole url is opened as such
			if (matcher.find() && (matcher.start() == 0) && (matcher.end() == url.length())) {
				QQText.openLink(this.activity, url, true);
			} else if (Patterns.SPECIAL_LINK.matcher(url).find()) {
				QQText.openLink(this.activity, url, false);
			} else {
				Util.usrLog(this.activity.logTag, "shouldOverrideUrlLoading|do not support link. url=" + url);
			}
		}
		return true;
	}

}
