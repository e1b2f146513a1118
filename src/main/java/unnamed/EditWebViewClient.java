package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.edit.QfavEditActivity;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class EditWebViewClient extends WebViewClient {

    final QfavEditActivity activity;

    public EditWebViewClient(QfavEditActivity activ)
    {
        super();
        activity = activ;
    }

    public void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
    }

    public void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);

        // onEditorReady runs at most once: loadStarted blocks repeats, and it also waits until
        // SaveContentTask has set newContentPending.
        activity.readyToLoad = true;
        if(!activity.loadStarted && activity.newContentPending){
            activity.loadStarted = true;
            activity.onEditorReady();
        }
    }

    /**
     * Returns true for every URL, so the web view itself never navigates. Non-qfavnotify URLs are
     * dropped silently.
     */
    public boolean shouldOverrideUrlLoading(WebView webview, String url)
    {

        if(QLog.isDevelopLevel()) {
            QLog.d("belbebex.QfavEditActivity", 4, "shouldOverrideUrlLoading|" + url);
        }

        if (url.startsWith("qfavnotify://"))
        {
            int end = url.length();
            int queryIndex = url.indexOf('?');
            if (queryIndex != -1)
                end = queryIndex;

            String action = url.substring("qfavnotify://".length(), end);
            if (action.equals("getHtml"))   //编辑完成,产生HTML
            {
                // 内容与标题均为空时，直接删除该收藏
                if (activity.contentEmpty && TextUtils.isEmpty(FavoriteTextUtils.trimText(activity.titleEdit.getText().toString()))) {
                    // Both the body and the trimmed title are empty, so the activity returns
                    // RESULT_OK (-1) with the deleted id, removes the record and finishes without
                    // saving anything.
                    activity.setResult(-1,
                            activity.getIntent().putExtra("del_fav_id", activity.favorite.getId()));
                    activity.appInterface.getFavoriteService().deleteById(activity.favorite.getId());
                    activity.finish();
                    return true;
                }
                // 前端传回的html，有些非html标签是需要转换下的
                activity.pendingText = url.substring(end + 1);
                // The face-tag replacement runs on the already decoded payload.
                activity.pendingText = FavoriteEditHelper.decodeContent(activity.pendingText);
                activity.pendingText = FavoriteEditHelper.replaceImgTagToFace(activity.pendingText);

                activity.favorite.mDraftStatu = 0;
                boolean isModified = activity.hasModifications() || FavoriteEditHelper.isTitleChanged(activity.favorite, activity.titleEdit.getText().toString());
                boolean isNewAndValid = (activity.isNewFav || activity.favorite.mDraftStatu == 1)
                                            && !(TextUtils.isEmpty(activity.pendingText) && TextUtils.isEmpty(FavoriteTextUtils.trimText(activity.titleEdit.getText().toString())));
                boolean hasDraftInfo = activity.favorite.getDraftsInfo() != null;
                QLog.i("belbebex.QfavEditActivity", 1, "shouldOverrideUrlLoading|getHtml. isModified="+isModified
                       + ",isNewAddAndValid="+isNewAndValid + ",hasDraft="+hasDraftInfo);

                // The record is stored if the editor or title changed, if it is a new entry with a
                // non-empty body or title, or if a draft backup already exists.
                if(isModified || isNewAndValid || hasDraftInfo){ // 修改了数据,需要入库
                    if(!hasDraftInfo){   // 未有过修改内容，需要备份旧的数据
                        QLog.i("belbebex.QfavEditActivity", 1, "shouldOverrideUrlLoading|getHtml. draft info null, need copy");
                        // The backup is made only once, before buildCollection overwrites the
                        // favorite with the edited title and body.
                        FavoriteEditHelper.createDraftsInfo(activity.favorite);
                    }
                    FavoriteEditHelper.buildCollection(activity
                            .appInterface, activity,
                            activity.favorite, activity.titleEdit.getText().toString(), activity.pendingText);
                    activity.favorite.setCompatibleContent(null);
                    activity.appInterface.getFavoriteService().save(activity.favorite);
                    // The confirmation dialog is shown on whichever activity QfavBaseActivity
                    // currently tracks.
                    DialogHelper.show(QfavBaseActivity.currentActivity,
                            null, true,
                            null, true);
                }
                else if(activity.isNewFav){
                    if(QLog.isColorLevel()){
                        QLog.i("belbebex.QfavEditActivity",2,"shouldOverrideUrlLoading|getHtml. new add no modify, drop it. favId="+activity.favorite.getId());
                    }
                    // An unchanged new entry is discarded. Only an id of zero or more is deleted.
                    if(activity.favorite.getId() > -1L)
                        activity.appInterface.getFavoriteService().deleteById(activity.favorite.getId());
                }else{
                    // 未发生任何修改
                    activity.appInterface.getFavoriteService().save(activity.favorite,false);
                }
                // Every getHtml outcome except the empty-delete branch returns RESULT_OK with the
                // id, hides the soft keyboard and finishes.
                activity.setResult(-1,
                        activity.getIntent().putExtra("modify_fav_id", activity.favorite.getId()));

                ((InputMethodManager) activity.getSystemService("input_method"))
                    .hideSoftInputFromWindow(webview.getWindowToken(), 0);
                activity.finish();
            } else if (action.equals("saveDraft")) { //实时保存为草稿
                // Draft status records the entry's origin: 1 for a new entry, 2 for an existing
                // one.
                if(activity.isNewFav){
                    activity.favorite.mDraftStatu = 1;
                } else{
                    activity.favorite.mDraftStatu = 2;
                }
                // 前端传回的html，有些非html标签是需要转换下的，由此判断是否内容有修改
                activity.pendingText = url.substring(end + 1);
                activity.pendingText = FavoriteEditHelper.decodeContent(activity.pendingText);
                activity.pendingText = FavoriteEditHelper.replaceImgTagToFace(activity.pendingText);

                boolean isModified = activity.hasModifications() || FavoriteEditHelper.isTitleChanged(activity.favorite, activity.titleEdit.getText().toString());
                boolean isNewAndValid = activity.isNewFav
                                     && !TextUtils.isEmpty(activity.pendingText);
                QLog.i("belbebex.QfavEditActivity", 1, "shouldOverrideUrlLoading|saveDraft. isModified="+isModified
                           + ",isNewAddAndValid="+isNewAndValid);
                // Only a modification rebuilds the record from the editor. An unmodified existing
                // entry is still saved below, with its status updated.
                if(isModified ){
                    if (activity.favorite.getDraftsInfo() == null) {
                        QLog.i("belbebex.QfavEditActivity", 1, "shouldOverrideUrlLoading|saveDraft. draft info null, need copy");
                        FavoriteEditHelper.createDraftsInfo(activity.favorite);
                    }
                    FavoriteEditHelper.buildCollection(activity
                        .appInterface, activity,
                        activity.favorite, activity.titleEdit.getText().toString(), activity.pendingText);
                }

                // 修改或新增的内容，都需要更新到数据库
                if(!activity.isNewFav || isNewAndValid) {
                    // A new entry reaches storage only once its body is non-empty. Existing
                    // entries are saved on every saveDraft notification.
                    activity.appInterface.getFavoriteService().save(activity.favorite, isNewAndValid);
                }

            } else if(action.equals("onMouseDown")){
                // Message 2 fires only if no onMouseUp arrives within 1000 ms, which marks a long
                // press.
                activity.uiHandler.sendEmptyMessageDelayed(2,1000);
            } else if(action.equals("onMouseUp")){
                activity.uiHandler.removeMessages(2);
            } else if(action.equals("longPressImageFromJs")){
                // 不做处理
            } else if(action.equals("enableRightBtn")){
                // 识别内容是否为空
                activity.contentEmpty = false;
                activity.textLength = 0;
                // The payload is parsed only when a '?' was present. Otherwise, or with fewer than
                // two pairs, the defaults stay: not empty, length 0.
                if(end < url.length()){
                    String data = url.substring(end + 1);
                    String[] params = data.split("&");
                    if(params != null && params.length > 1){
                        try{
                            String lenExp = params[0];
                            String[] kv = lenExp.split("=");
                            activity.textLength = Integer.valueOf(kv[1]);

                            String emptyExp = params[1];
                            kv = emptyExp.split("=");
                            int emptyValue = Integer.valueOf(kv[1]);
                            // The second pair's value decides emptiness. For "a=12&b=0" the result
                            // is length 12 and empty content, while "b=1" makes it not empty. A
                            // parse error restores the defaults.
                            activity.contentEmpty = emptyValue > 0 ? false: true;

                        }catch (Exception e){
                            e.printStackTrace();
                            activity.contentEmpty = false;
                            activity.textLength = 0;
                        }
                    }
                }

                // 更新计数与右上角按钮
                activity.updateTextState();
            } else if(action.equals("selectionRectChangedFromJs")){
                String data = url.substring(end + 1);
                String[] params = data.split("&");
                // Exactly six key=value pairs are required, in the order left, top, right, bottom,
                // width, height. Anything else is ignored.
                if(params != null && params.length == 6){
                    try{
                        // Adding 0.5 before the int cast rounds non-negative values: 12.6 becomes
                        // 13 and 12.4 becomes 12.
                        int left = (int) (Float.valueOf(params[0].split("=")[1]) + 0.5f);
                        int top = (int) (Float.valueOf(params[1].split("=")[1]) + 0.5f);
                        int right = (int) (Float.valueOf(params[2].split("=")[1]) + 0.5f);
                        int bottom = (int) (Float.valueOf(params[3].split("=")[1]) + 0.5f);
                        int width = (int) (Float.valueOf(params[4].split("=")[1]) + 0.5f);
                        int height = (int) (Float.valueOf(params[5].split("=")[1]) + 0.5f);

                        activity.scrollToCursor(left, top, right, bottom, width, height, true);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } else if(action.equals("domChange")){
                // Counts DOM change notifications from the page. The count is only logged here.
                activity.modifyCount ++;
                if(QLog.isDevelopLevel()){
                    QLog.d("belbebex.QfavEditActivity",4,"shouldOverrideUrlLoading|domChage. count="+activity.modifyCount);
                }
            } else if(action.equals("onClickQfavEditor")){
                String data = url.substring(end + 1);
                String[] params = data.split("&");
                // Stores content size and cursor edges with the same rounding. A payload that
                // doesn't have exactly six pairs, or fails to parse, leaves the previous values in
                // place.
                if(params != null && params.length == 6){
                    try{
                        activity.contentWidth = (int) (Float.valueOf(params[0].split("=")[1]) + 0.5f);
                        activity.contentHeight = (int) (Float.valueOf(params[1].split("=")[1]) + 0.5f);
                        activity.cursorLeft = (int) (Float.valueOf(params[2].split("=")[1]) + 0.5f);
                        activity.cursorTop = (int) (Float.valueOf(params[3].split("=")[1]) + 0.5f);
                        activity.cursorRight = (int) (Float.valueOf(params[4].split("=")[1]) + 0.5f);
                        activity.cursorBottom = (int) (Float.valueOf(params[5].split("=")[1]) + 0.5f);

                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            return true;
        }
        return true;
    }

}
