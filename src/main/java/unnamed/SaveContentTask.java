/*
 * Builds the editor's starting HTML on a background thread, then hands it to the activity on the
 * UI thread. The background step restores any draft backup, caches thumbnails, renders the data
 * and escapes it for a JavaScript string. Delivery stores the HTML, sets newContentPending, which
 * the page-finished handler waits for, posts message 1 and dispatches save.
 */
package unnamed;

import android.os.AsyncTask;

import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditActivity;

public class SaveContentTask extends AsyncTask {

    final QfavEditActivity activity;

    public SaveContentTask(QfavEditActivity acti){
        activity = acti;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildHtml((FavoriteData[])params);
    }

    @Override
    protected void onPostExecute(Object data){
        onContentReady((String) data);
    }

    protected String buildHtml(FavoriteData... params){
        FavoriteData param = params[0];
        // 需要负责回退
        if(param != null && param.getDraftsInfo() != null){
            FavoriteEditHelper.restoreFromDrafts(param);
        }
        FavHtmlBuilder.cacheFileThumbnails(activity, param);
        String html = FavoriteEditHelper.getInnerHtmlFromData(activity.appInterface, param, false);
        // fix html specical char to js string
        html = html.replace("\\", "\\\\");
        html = html.replace("\"", "\\\"");
        html = html.replaceAll("(\r\n|\r|\n|\t)", "");
        return html;
    }

    protected void onContentReady(String textValue){
        super.onPostExecute(textValue);
        activity.newContentPending = true;
        activity.htmlContent = textValue;

        activity.uiHandler.sendEmptyMessage(1);
        QfavEditActivity.dispatchSave(activity);
    }
}
