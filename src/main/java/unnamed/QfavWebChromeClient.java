/*
 * Web chrome client for the edit page that copies JavaScript console messages into QLog under a
 * tag ending in .js, with the message, line number and source. It writes them only at develop
 * level.
 */
package unnamed;

import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;

public class QfavWebChromeClient extends WebChromeClient {

	final QfavEditActivity activity;

	public QfavWebChromeClient(QfavEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		PreciseLogCat_raven.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40eTuN6rjCOiIiZ9VvYoBNAriOat6B3SNwpqWe/V3zRd+o9V/E14xcehz3wmgxFIiCFbxhSQSZFLfdwmCGQCZTGAp06TNWCfjLpD3H9UCwcAjJ4rwPz+MVS9");
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex.QfavEditActivity.js", 4,
					consoleMessage.message() + " -- From line "
							+ consoleMessage.lineNumber() + " of "
							+ consoleMessage.sourceId());
		}
		// Returning true marks every console message as handled, so the web view does not log it
		// itself.
		return true;
	}

}
