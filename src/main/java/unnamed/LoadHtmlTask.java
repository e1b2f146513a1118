/*
 * AsyncTask that builds the editor HTML for a favourite off the UI thread and hands it to the edit
 * activity. The background step applies any draft, generates the HTML and escapes it for
 * JavaScript. The post-execute step stores it on the activity, sets the insert flag and posts
 * handler message 1 before a refresh.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditActivity;
import com.belbebex.edit.QfavEditHelper;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class LoadHtmlTask extends AsyncTask {
	
	final QfavEditActivity activity;

	public LoadHtmlTask(QfavEditActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return buildHtml((FavoriteData) params[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		onHtmlReady((String) result);
	}

	protected String buildHtml(FavoriteData... params) {
		
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40cGEw46PqvVnjHmSUi7h6raq69j4AITunrIdyzGu4m9UGq/gZubyQm/6lXEXxjHFDE=");
		
		final FavoriteData favorite = params[0];
		// A draft is merged into the favourite only when one exists; a null favourite skips this
		// and still reaches generateHtml.
		if ((favorite != null) && (favorite.getDraftsInfo() != null)) {
			QfavEditHelper.applyDraft(favorite);
		}
		String html = QfavEditHelper.generateHtml(this.activity.appInterface,
				favorite, false);
		// escape quotes and drop line breaks so the html can be passed to javascript
		html = html.replace("\\", "\\\\");
		// Backslashes must be doubled before quotes are escaped: a"b becomes a\"b, but in the
		// reverse order it would become a\\"b, which ends the JavaScript string early.
		html = html.replace("\"", "\\\"");
		// Tabs are removed together with every kind of line break, not replaced by spaces.
		html = html.replaceAll("(\r\n|\r|\n|\t)", "");
		return html;
	}

	protected void onHtmlReady(String html) {
		
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40cGEw46PqvVnjHmSUi7h6ra0XCoG/isTQmsiRcE+FexX9a3acHAAHg2");
		
		super.onPostExecute(html);
		// mNeedInsertHtml is the flag QfavWebViewClient checks in onPageFinished before it loads
		// the draft content into the page.
		this.activity.mNeedInsertHtml = true;
		this.activity.mHtmlContent = html;
		this.activity.mHandler.sendEmptyMessage(1);
		this.activity.refreshFromActivity(this.activity);
	}

}
