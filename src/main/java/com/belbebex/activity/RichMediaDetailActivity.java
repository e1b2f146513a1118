/*
 * Shows one rich-media favorite in an embedded web view and handles sharing it. initUI builds the
 * web view, the JavaScript bridge, the fade icon and the action sheet. setData hides the view and
 * starts a RichMediaLoadTask. Download callbacks either re-run setData or push image paths into
 * the page through setImgSrc, and those calls are queued in pendingScripts while pageLoaded is
 * false. onShareClick either waits on a share-URL request answered in onItemVelneliaShareGet, or
 * sets shareState to 1 so that a later download callback forwards the item and moves the state to
 * 2.
 */
package com.belbebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belbebex.FavoriteDataReport;
import com.belbebex.data.FavoriteData;
import com.belbebex.edit.EditWebView;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.util.DisplayUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.util.VersionUtils;
import com.tencent.widget.FadeIconImageView;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;
import cooperation.qqfav.widget.FavoriteActionSheet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RichMediaDetailActivity extends BaseDetailActivity {
    public String logTag = "RichMediaActivity";
    /**
     * Read by onFileDownloaded to choose between running setImgSrc at once and appending the call
     * to pendingScripts.
     */
    public boolean pageLoaded = false;
    public StringBuilder pendingScripts = new StringBuilder();

    /**
     * Created in initUI and null until then; displayLoadingView, onResume and onPause check for
     * null, while setData and onFileDownloaded require it to exist.
     */
    public WebView webView = null;

    FavoriteActionSheet actionSheet = null;

    static final int STATE_INIT = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_DONE = 2;
    ScrollView scrollView = null;

    public FadeIconImageView fadeIcon = null;
    public boolean fadeIconShown;
    
    /**
     * Share progress is 0 when idle and 1 after loadShareTargets found no targets and asked for
     * the favorite again. It becomes 2 once a callback has forwarded the item. Callbacks forward
     * only while it is 1, so each pending share is sent once.
     */
    int shareState = 0;

    public boolean richMediaFlag = false;
    public String cachedUrl;
    public String originalUri;

    /**
     * Returns activity.isFinishing(); the argument must not be null.
     */
    public static boolean isActivityFinishing(RichMediaDetailActivity activity) {
    	return activity.isFinishing();
    }	

    /**
     * Filled by loadShareTargets from Util.getRichMediaForwardInfo; it is replaced on every call
     * and may become null.
     */
    private List shareTargets = new ArrayList();

    /**
     * webView only exists after initUI, so it is null-checked. GONE also frees its layout space.
     */
    @Override
    public void displayLoadingView(boolean visible) {
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoB3BY+ksoLJypqpP+qDDLNG6z+xKAoO7n+t7iUn6a9Zr0=");
        super.displayLoadingView(visible);
        if (webView != null) {
            webView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The web view is resumed after the activity here and paused after it in onPause; both calls
     * skip it until initUI has created it.
     */
    @Override
    public void onResume() {
        PreciseLogCat_raven.getInstance()
                .traceCall(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBp1j4DR0BMESLHxHjm6zYkw==");
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void initUI() {
        PreciseLogCat_raven.getInstance()
                .traceCall(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgNEcQAryaIGeK8D8/jFUvQ==");
        super.setContentView(2130903940);
        super.setTitle(2131365932);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_container);
        webView = new WebView(mOutActivity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DisplayUtil.dpToPx(mOutActivity, 15);
        lp.rightMargin = DisplayUtil.dpToPx(mOutActivity, 15);
        lp.topMargin = DisplayUtil.dpToPx(mOutActivity, 6);
        // Inserting at childCount - 1 places the web view just before the container's last child:
        // with 3 children it takes index 2 and the old last child moves to 3.
        layout.addView(webView, layout.getChildCount() - 1, lp);
        webView.setMinimumHeight(200);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new RichMediaWebViewClient(this));
        webView.setWebChromeClient(new RichMediaChromeClient(this));
        webView.getSettings().setBuiltInZoomControls(true);
        // Built-in zoom controls are enabled but zoom support is off, and LOAD_NO_CACHE makes the
        // view skip its cache on every load.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches openImage through the global name imagelistner, so this name must
        // match the one the page's script uses.
        webView.addJavascriptInterface(new RichMediaDetailActivity$JavascriptInterface(this, this), "imagelistner");
        // On Honeycomb and later the searchBoxJavaBridge_ object is removed, so page script cannot
        // call it.
        if (VersionUtils.isHoneycomb()) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        rightViewImg.setImageResource(2130838561);
        rightViewImg.setContentDescription(getString(2131368188));
        
        // action sheet menu mask; the edit bit (0x10) is dropped when editing is not possible
        int maskR = 81;
        // The mask starts at 81 and drops to 65 for category 5. It also drops below KitKat when X5
        // is not loaded, unless the item is text-only on Jelly Bean or later. Example: on API 17
        // with no X5 and a text-only item the inner test is false, so maskR stays 81.
        int apiLevel = Build.VERSION.SDK_INT;
        if (mFavoriteData.mCategory == 5L
                || (apiLevel < Build.VERSION_CODES.KITKAT
                && (!EditWebView.isX5Loaded(app.getApplication()))
                && (apiLevel < Build.VERSION_CODES.JELLY_BEAN || !QfavEditHelper.isOnlyText(mFavoriteData))
         )){
            maskR = 65;
          }   
        
        fadeIcon = (FadeIconImageView) findViewById(R.id.image_fade_icon);
        // 81 & 0x10 is 16, so the icon is shown unless QfavUtil.isFadeIconDisabled() is true; 65 &
        // 0x10 is 0, so it is hidden. fadeIconShown is set true only here.
        if (QfavUtil.isFadeIconDisabled() || (maskR & 0x10) == 0) {
            if (fadeIcon != null) {
                fadeIcon.setVisibility(View.GONE);
            }
        } else {
            if (fadeIcon != null) {
                fadeIcon.setVisibility(View.VISIBLE);
                fadeIconShown = true;
            }
        }
        // The sheet receives the same mask, so the menu and the fade icon agree on the 0x10 bit;
        // the sheet then serves as the click listener of rightViewImg.
        actionSheet = new RichMediaActionSheet(this, this, new RichMediaDetailActions(this), maskR, FavoriteDataReport.toActionFromType(mFavoriteData),app);
        // updateTitle reads rich_media_summary without checking it, so here it runs only when that
        // summary is present; the extra menu item is added only for a non-empty original URI.
        if (mFavoriteData.getCollectionSummary() != null && mFavoriteData.getCollectionSummary().rich_media_summary.has()) {
            VelneliaCommonMessage.RichMediaSummary summary = mFavoriteData.getCollectionSummary().rich_media_summary.get();
            if (summary.original_uri.has()) {
                originalUri = summary.original_uri.get();
                if(!TextUtils.isEmpty(originalUri)) {
                	actionSheet.addMenuItem(getString(2131366007));
                }
             }
                     updateTitle();
        }
        rightViewImg.setOnClickListener(actionSheet);
    }

    @Override
    public void onPause() {
        PreciseLogCat_raven.getInstance()
                .traceCall(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBhjqHZp+ZqnzMUbHKrspFDQ==");
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Shows the trimmed summary title and hides the view when the title is missing or blank, since
     * "   " trims to empty. It then stores in richMediaFlag whether the favorite is a picture
     * category. The collection summary must be non-null.
     */
    private void updateTitle() {
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBgl9j2D9OFM+eHwFJjS296MxRscquykUN");
        VelneliaCommonMessage.RichMediaSummary summary = mFavoriteData.getCollectionSummary().rich_media_summary.get();
        TextView titleTextView = (TextView) findViewById(R.id.tv_richmedia_title_text);
        if (summary.title.has()) {
            String title = com.belbebex.util.TextUtils.trim(summary.title.get());
            if (titleTextView != null) {
                if (TextUtils.isEmpty(title)) {
                    titleTextView.setVisibility(View.GONE);
                } else {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(title);
                }
            }
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        richMediaFlag = Util.isPictureCategory(mFavoriteData);
    }

    @Override
    public void onDestroy() {
        PreciseLogCat_raven.getInstance()
                .traceCall(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoB/KENYtVCdcJeSs8fgeK3RQ==");
        if (actionSheet != null) {
            actionSheet.dismiss();
            Util.colorLog(logTag, "onDestroy|actionsheet dismiss");
            actionSheet = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setData() {
        PreciseLogCat_raven.getInstance()
                .traceCall(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBQGBjBO3bNbXMUbHKrspFDQ==");
        super.setData();
        // INVISIBLE rather than GONE keeps the web view's space while content loads.
        webView.setVisibility(View.INVISIBLE);
        super.startTitleProgress();
        RichMediaLoadTask task = new RichMediaLoadTask(this);
        // A new task is built on every call, because setData runs again from the download
        // callbacks and from reloadFavorite.
        task.execute(Util.translateFavData(mFavoriteData, true));
    }
    
    @Override
    public void onFileDownloaded(boolean success, long favId, long downloadId, String uuid, String filePath) {
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBM/ewTigNpGXggq+YHfImECJFD9hr9wfq5SPrDp547mSZcnkXKxYL1lTO5wY9HeHWCouuFw+17ng=");
        String newImage = "";
        if (success && mFavId == favId && !TextUtils.isEmpty(uuid)) {
            newImage = filePath;
        }
        // Both strings are escaped because they are placed between single quotes in JavaScript
        // source.
        String imgSrc = escapeJsString(RichMediaXMLParser.replaceDataPicPlaceholders(mFavoriteData, uuid, 640));
        String fullPath = escapeJsString("file://" + newImage);
        // With the page loaded, the call runs now through a javascript: URL. Otherwise the same
        // call, ending in ';', is appended to pendingScripts, so several downloads queue in
        // arrival order.
        if (pageLoaded) {
            webView.loadUrl("javascript:setImgSrc('" + imgSrc + "','"
                           + fullPath + "',true)");
        } else {
            if (pendingScripts == null) {
                pendingScripts = new StringBuilder();
            }
            pendingScripts.append("setImgSrc('" + imgSrc + "','"
                                      + fullPath + "',true);");
        }
        
        // A share waiting at shareState 1 is sent now and marked 2, so later callbacks do not send
        // it again.
        if (shareState == 1){
            ActionSheetUtil.forwardComposite_StructMsg(this, shareTargets, mFavoriteData.mShare_url, Long.toString(mFavoriteData.mAuthorNumId));
            shareState = 2;
        }
    }  
    
    private static String escapeJsString(String value) {
        String s = String.valueOf(value);
        // The 16 extra chars are room for escapes; the builder grows if more are needed.
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:
                    if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == '&'
                            || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Fills shareTargets and returns true when it holds at least one target. With none and
     * requestShareUrl true, it calls getAt(mFavId, true), ignores the result and sets shareState
     * to 1 so a download callback finishes the share. With false it only returns false.
     */
    private boolean loadShareTargets(FavoriteData data, boolean requestShareUrl){
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBUsfBOqJmNV7kijoP1idTgz5yFPBSbsmAPStNuv5hyJDoLiDS4Pi7hcI8SWk0cLtFn0bHFkrrk4IuwhqtYI6VRw==");
        shareTargets = Util.getRichMediaForwardInfo(data, this);
        if (shareTargets == null || shareTargets.isEmpty()){
            if (requestShareUrl) {
                app.getFavoriteService().getAt(this.mFavId, true);
                shareState = 1;
            }
            return false;
        }
        return true;
    }
    
    QQProgressDialog progressDialog2;
    /**
     * The dialog is created once and reused on later calls. onItemVelneliaShareGet dismisses it.
     */
    private void showProgressDialog(){
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBUsfBOqJmNV7kijoP1idTg/kL5tLAZKgYCPCbUnVSF+A=");
        if(progressDialog2 == null){
            progressDialog2 = new QQProgressDialog(this, getTitleBarHeight());
            progressDialog2.setMessage(2131365966);
        }
        progressDialog2.show();
    }
    
    /**
     * Re-reads the favorite from the service before branching. Type 1 forwards text, and type 2 or
     * a picture category forwards the first image. Any other type forwards a structured message
     * that needs a share URL. Missing content shows a toast instead of forwarding.
     */
    public void onShareClick(){
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBUsfBOqJmNV7kijoP1idTg8xRscquykUN");
        mFavoriteData = app.getFavoriteService().getAt(this.mFavId, false);
        if (mFavoriteData.mType == 1) {
            // 分享文本
            if (mFavoriteData.getCollectionContent() == null) {
                QfavUtil.showToast(this, 2131365952, 1);
            } else {
                VelneliaCommonMessage.TextContent texteContent = mFavoriteData.getCollectionContent().text_content.get();
                if (texteContent != null) {
                    // The stored text passes through FavoriteSymbol2Symbol before forwarding, and
                    // the report is sent only when text content exists.
                    String text = com.belbebex.util.TextUtils.FavoriteSymbol2Symbol(texteContent.data.get());
                    QfavReport.report(null, "User_Forward", FavoriteDataReport.toActionFromType(mFavoriteData), 0, 0);
                    ActionSheetUtil.forwardComposite_Text(this, text);
                }
            }
        } else if (mFavoriteData.mType == 2 || Util.isPictureCategory(mFavoriteData)) {
            if (mFavoriteData.getCollectionContent() == null) {
                QfavUtil.showToast(this, 2131365952, 1);
                return;
            }
            VelneliaCommonMessage.PicInfo picInfo = null;

            // Type 2 takes the first gallery picture. Otherwise the first entry of getPicInfoList
            // is used, and picInfo stays null when that list is null or empty.
            if (mFavoriteData.mType == 2) {
                picInfo = mFavoriteData.getCollectionSummary().gallery_summary.pic_list.get(0);
            } else if (Util.isPictureCategory(mFavoriteData)) {
                List picInfos = mFavoriteData.getPicInfoList();
                if (picInfos != null && picInfos.size() > 0) {
                    picInfo = (VelneliaCommonMessage.PicInfo) picInfos.get(0);
                }
            }            
            if (null == picInfo) {
                QfavUtil.showToast(this, 2131365952, 1);
            } else {
                // queryPicFile is called with 0 first and with 640 only when that file is missing.
                // The thumbnail from queryPicFilePath with 280 must also exist, or a toast is
                // shown instead.
                String imagePath = app.getFavoriteService().queryPicFile(mFavoriteData, picInfo, 0, false, true);
                File f = new File(imagePath);
                if (!f.exists()) {
                    imagePath = app.getFavoriteService().queryPicFile(mFavoriteData, picInfo, 640, false, true);
                }
                String thumbPath = app.getFavoriteService().queryPicFilePath(mFavoriteData, picInfo, 280);
                if (new File(imagePath).exists() && new File(thumbPath).exists()) {
                    QfavReport.report(null, "User_Forward", FavoriteDataReport.toActionFromType(mFavoriteData), 0, 0);
                    ActionSheetUtil.forwardImage(this, imagePath, thumbPath, null);
                } else {
                    QfavUtil.showToast(this, 2131365952, 1);
                }
            }

        } else {
            // 分享多媒体
            if (TextUtils.isEmpty(mFavoriteData.mShare_url)) {
                // An empty share URL needs a network request, and its answer arrives in
                // onItemVelneliaShareGet.
                if (!NetworkUtil.isNetworkAvailable(app.getApplication().getApplicationContext())) {
                    // 无网络
                    QfavUtil.showToast(this, 2131366004, 1);
                    return;
                }
                // 重新请求mShare_url
                if (app.getFavoriteService().queryVelneliaShare(mFavId)) {
                    // 加载提示框
                    showProgressDialog();
                } else {
                    // A false result from queryVelneliaShare shows this toast instead of the
                    // progress dialog.
                    QfavUtil.showToast(this, 2131365967, 1);
                }
            } else {
                // When loadShareTargets returns false it has set shareState to 1, and the forward
                // happens in a download callback instead of here.
                if (loadShareTargets(mFavoriteData, true))
                ActionSheetUtil.forwardComposite_StructMsg(this, shareTargets, mFavoriteData.mShare_url, Long.toString(mFavoriteData.mAuthorNumId));
            }
        }
    }    

    /**
     * Success re-reads the favorite and re-runs setData. Failure makes the web view visible, stops
     * the title progress, runs only the base setData and shows a toast. Either way a pending share
     * at shareState 1 is forwarded and set to 2.
     */
    @Override
    protected void onContentDownloaded(boolean success, long favoriteId, VelneliaCommonMessage.CollectionContent content) {
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoB+VP30dLW7hr6FKTb9dqhmjXygvX8/KGYwgm2opdikVoUcxGUfPZdVFXkwI510okv7EzxBbnODIA=");
        if (success) {
            // 重新获取显示
            mFavoriteData = app.getFavoriteService().getAt(mFavId, false);
            setData();
        } else {
            displayLoadingView(true);
            super.stopTitleProgress();
            super.setData();
            QfavUtil.showToast(this, 2131365943, 1);
        }    
        if (shareState == 1){
            mFavoriteData = app.getFavoriteService().getAt(this.mFavId, false);
            // Passing false never sets shareState back to 1, so this cannot repeat. Without
            // content, the shareTargets left from earlier are forwarded.
            if (mFavoriteData.getCollectionContent() != null)
                loadShareTargets(mFavoriteData, false);
            ActionSheetUtil.forwardComposite_StructMsg(this, shareTargets, mFavoriteData.mShare_url, Long.toString(mFavoriteData.mAuthorNumId));
            shareState = 2;
        }
    }
    
    @Override
    protected void onCompatibleContentDownloaded(boolean success, FavoriteData data) {
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBuTHG17dw+06g99nxknrx16m99ejQBL0WT1BpMlIu/ut5Oe+ndiZO32q/gZubyQm/6lXEXxjHFDE=");
        // Callbacks for other favorites are ignored. On success the compatible content from the
        // callback is copied onto the record read from the service before setData; the rest
        // follows onContentDownloaded.
        if (data.getId() == mFavId) {
            if (success) {
                // 重新获取显示
                mFavoriteData = app.getFavoriteService().getAt(mFavId, false);
                mFavoriteData.setCompatibleContent(data.getCompatibleContent());
                setData();
            } else {
                displayLoadingView(true);
                super.stopTitleProgress();
                super.setData();
                QfavUtil.showToast(this, 2131365943, 1);
            }    
            if (shareState == 1){
                mFavoriteData = app.getFavoriteService().getAt(this.mFavId, false);
                if (mFavoriteData.getCollectionContent() != null)
                    loadShareTargets(mFavoriteData, false);
                ActionSheetUtil.forwardComposite_StructMsg(this, shareTargets, mFavoriteData.mShare_url, Long.toString(mFavoriteData.mAuthorNumId));
                shareState = 2;
            }
        }
    }      
    
    /**
     * Only this request code is treated as an edit result in onActivityResult.
     */
    public static final int REQUEST_EDIT = 5; 
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBghlXRY9Bopx5RFO0u+POkaZ9f9RmBX4AkqMVLtYogreeK8D8/jFUvQ==");
        // For an edit result with RESULT_OK, data must be non-null. A del_fav_id equal to mFavId
        // closes the screen, so 42 with mFavId 42 finishes. A different id does nothing, and a
        // missing one reloads from modify_fav_id. Other codes go to
        // ActionSheetUtil.onSelectForwardTarget after super.
        if (requestCode == REQUEST_EDIT) {
            if(Activity.RESULT_OK == resultCode){
                long favId = data.getLongExtra("del_fav_id", -1l);
                //删除收藏
                if(favId!=-1l) {
                    if(favId==mFavId) {
                        finish();
                    }
                }else {
                    favId = data.getLongExtra("modify_fav_id", -1l);
                    // modify_fav_id may also be missing, giving -1, and reloadFavorite then keeps
                    // the current mFavId.
                    reloadFavorite(favId);
                }               
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            ActionSheetUtil.onSelectForwardTarget(this, requestCode, resultCode, data);
        }        
    }
    
    /**
     * -1 keeps the current mFavId. The rebind is skipped when the manager returns null.
     */
    private void reloadFavorite(long favId){
        PreciseLogCat_raven.getInstance()
                .traceCall(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBD2RoczJ75wX7Jbn75rSFAw==");
        this.mFavId = favId == -1l ? this.mFavId : favId;
        mFavoriteData = app.getFavoriteService().getAt(this.mFavId, false);
        // 重新绑定数据
        if (mFavoriteData != null) {
            if (mFavoriteData.getCollectionSummary() != null) {
                // updateTitle needs the collection summary, so it is checked first; setData runs
                // either way to redraw the content.
                this.updateTitle();
            }
            this.setData();
        }
    }
    
    /**
     * The progress dialog is dismissed on every result, whether it succeeded or failed. The
     * parameter shadows the field, so this.mFavoriteData is the favorite on screen.
     */
    @Override
    public void onItemVelneliaShareGet(boolean success, FavoriteData favoriteData, boolean cancelled) {
        PreciseLogCat_raven.getInstance()
                .traceCall(this,
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBpJXjZ2v6L6JPr3nSFYe+YhCBAM5fb/NDHSKYKFheRGMM5xeIS2QUnCIneWvQkff7yHbK2DcH4zs=");
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        // Only a successful answer with a non-empty URL is used. The URL is copied onto the
        // on-screen record and passed to updateItemVelneliaShare for the stored item.
        if (success && !TextUtils.isEmpty(favoriteData.mShare_url)) {
            // 请求收藏分享url成功
            // 更新mShare_url
            this.mFavoriteData.mShare_url = favoriteData.mShare_url;
            if (TextUtils.isEmpty(favoriteData.mShare_url)) {
                QfavUtil.showToast(this, 2131365967, 1);
            } else {
                if (QLog.isColorLevel()) {
                    QLog.i("belbebex", 2, "RichMediaActivity#onItemVelneliaShareGet forwardComposite_StructMsg");
                }
                app.getFavoriteService().updateItemVelneliaShare(mFavId, favoriteData.mShare_url);
                // loadShareTargets either allows the forward now or sets shareState 1 for a later
                // download callback. super.onItemVelneliaShareGet runs only in this branch.
                if (loadShareTargets(this.mFavoriteData, true))
                ActionSheetUtil.forwardComposite_StructMsg(this, shareTargets, favoriteData.mShare_url, Long.toString(this.mFavoriteData.mAuthorNumId));
            }
            super.onItemVelneliaShareGet(success, favoriteData,cancelled);
        } else {
            // Failed requests and empty URLs show the same toast, after the dialog has been
            // dismissed above.
            QfavUtil.showToast(this, 2131365967, 1);
        }
    }



}
