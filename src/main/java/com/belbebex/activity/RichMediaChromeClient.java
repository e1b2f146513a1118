/*
 * Writes JavaScript console output from the rich media page to the app log, tagged with the
 * activity's log tag plus ".js", but only when develop-level logging is on.
 */
package com.belbebex.activity;

import com.belbebex.activity.RichMediaDetailActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;

public class RichMediaChromeClient extends WebChromeClient {
	final RichMediaDetailActivity activity;

	public RichMediaChromeClient(RichMediaDetailActivity activity) {
		this.activity = activity;
	}

	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIHPr1uc1xPvvfK1awHwFG8p6hplphklQ5NhL5wWS5+1oNDO8q3GFawMhp1ATAAIBZB2VEPC8Duzw6y8V9YYcskw");
		if (QLog.isDevelopLevel())
			QLog.d(activity.logTag + ".js", 4, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
		// Returning true marks the message as handled by this client, even when nothing was
		// logged.
		return true;
	}
}
