package com.belbebex.edit;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.FavoriteDataReport;
import com.belbebex.activity.AbsFavoriteActivity;
import com.belbebex.activity.AddPhotosFavActivity;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.activity.RichMediaXMLParser;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.util.FavoriteFactory;
import com.belbebex.util.TextUtils;
import com.belbebex.util.Util;
import com.tencent.mobileqq.emoticonview.EmoticonCallback;
import com.tencent.mobileqq.emoticonview.EmoticonInfo;
import com.tencent.mobileqq.emoticonview.SystemAndEmojiEmoticonInfo;
import com.tencent.mobileqq.emoticonview.SystemAndEmojiEmoticonPanel;
import com.tencent.mobileqq.util.DisplayUtil;
import com.tencent.mobileqq.utils.BubbleContextMenu;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.util.MqqWeakReferenceHandler;
import com.tencent.util.VersionUtils;
import com.tencent.widget.XEditTextEx;
import com.tencent.widget.XPanelContainer;

import cooperation.belbebex.QfavHelper;
import cooperation.belbebex.QfavPluginProxyActivity;
import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

import mqq.app.BaseActivity;
import mqq.app.QQPermissionCallback;

/**
 * One instance is the handler callback, the click and focus listener, the emoticon callback, the
 * panel callback and the permission callback, so the views and panels it creates all report back
 * into this activity.
 */
public class QfavEditActivity extends AbsFavoriteActivity
  implements Handler.Callback, View.OnClickListener, View.OnFocusChangeListener, EmoticonCallback, XPanelContainer.PanelCallback, QQPermissionCallback
{
  /**
   * The first %s takes the image source, and %% becomes a literal percent sign after
   * String.format. The inline mouse handlers call the page's onMouseDown and onMouseUp functions.
   * addPictures formats the same literal.
   */
  public static final String IMG_TAG = "<img src=\"%s\"  style=\"max-width:100%%\" onmousedown=\"javascript:onMouseDown();\"  onmouseup=\"javascript:onMouseUp();\" />";
  /**
   * Same as IMG_TAG, but the second %s fills a name attribute on the image.
   */
  public static final String IMG_TAG2 = "<img src=\"%s\"  style=\"max-width:100%%\" name=\"%s\" onmousedown=\"javascript:onMouseDown();\"  onmouseup=\"javascript:onMouseUp();\" />";
  /**
   * Request code 1 is used three times: as the launchCamera request, in the permission request,
   * and in the check in onActivityResult.
   */
  private static final int REQUEST_CAMERA = 1;
  private static final String TAG = "belbebex.QfavEditActivity";
  private boolean mHasScrollRequest;
  private ImageButton mKeyBoardBtn;
  private ImageButton mPhotoBtn;
  private ImageButton mPictureBtn;
  SystemAndEmojiEmoticonPanel mEmoPanel;
  private ImageButton mEmoBtn;
  protected XEditTextEx input;
  protected XPanelContainer root;
  /**
   * These values match the literals in use: 1 is sent by setData and handled in handleMessage, and
   * 2 is the delayed message that onMouseDown posts and onMouseUp removes.
   */
  public final int Msg_DataPrepared = 1;
  public final int Msg_MouseDown = 2;
  public final int Msg_MouseUp = 3;
  protected EditWebView webview = null;
  protected TextView mLeftText = null;
  protected TextView mOverCntTextView = null;
  /**
   * For an existing item this first comes from the intent. setData then replaces it with HTML that
   * has already been escaped for a double-quoted JavaScript string, which loadData inserts without
   * escaping it again.
   */
  protected String mHtmlContent = null;
  /**
   * Holds the body returned by the page in getHtml or saveDraft, after it has been decoded and had
   * its face image tags converted back.
   */
  protected String mNewHtmlContent = null;
  /**
   * Stays -1 for a new item. onFileDownloaded compares it with the downloaded item's id.
   */
  protected long mFavId = -1L;

  protected FavoriteData mFavoriteData = null;
  /**
   * Messages and delayed runnables posted here are delivered to handleMessage through this
   * activity.
   */
  protected MqqWeakReferenceHandler mHandler = new MqqWeakReferenceHandler(this);
  /**
   * mIsPageFinished, mIsDataPrepared and mHasLoadData together make sure loadData runs only after
   * both the page and the HTML are ready, and only once.
   */
  protected boolean mIsPageFinished = false;
  protected boolean mHasLoadData = false;
  protected boolean mIsDataPrepared = false;
  /**
   * Set from the second value of enableRightBtn (true when that value is 0 or less), and from an
   * empty mHtmlContent in loadData. Read by getHtml, enableRightViewText and
   * needShowConfirmDialog.
   */
  protected boolean mContentEmpty = false;
  /**
   * Compared with the literal 40000 in enableRightViewText. Above that value the save button is
   * disabled and the overflow is shown.
   */
  protected int mInnerTextLen = 0;
  protected final int MAX_INNER_TEXT_LEN = 40000;
  protected boolean mIsAdd = false;
  protected int mTitleBarHeight = 0;
  protected EditText mTitleEdt;
  protected int mRichMediaTitileHeight = 0;
  /**
   * Before loadData has run, onFileDownloaded queues its image updates instead of sending them to
   * a page that has no body yet.
   */
  private boolean mIsDataLoaded = false;
  /**
   * Accumulates setImgSrc calls, each ending in a semicolon. loadData runs them once, as a single
   * script, after the body has been inserted.
   */
  protected String mReplaceImgSrcCommand = null;
  protected EditScrollView mScrollView = null;
  protected LinearLayout mLinearLayout = null;
  /**
   * The last reported editor size and cursor rectangle, in page units before density scaling.
   * scrollToLastPos replays them.
   */
  protected int mLastWidth = 0;
  protected int mLastHeight = 0;
  protected int mCursorL = 0; protected int mCursorT = 0; protected int mCursorR = 0; protected int mCursorB = 0;
  protected boolean mIsFirst = false;
  /**
   * Counts domChange notifications. Any value above zero makes isModified true.
   */
  protected int mDomChangeCount = 0;
  /**
   * Every title edit re-evaluates the save button. The report is sent only on the first change for
   * each activity instance.
   */
  private TextWatcher mTitleEditTextWatcher = new TextWatcher()
  {
    private boolean mHasReported = false;

    public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
    }

    public void afterTextChanged(Editable editable)
    {
      QfavEditActivity.this.enableRightViewText();
      if (!this.mHasReported)
      {
        FavoriteDataReport.reportModifyBtnClick(QfavEditActivity.this.app, 8);
        this.mHasReported = true;
      }
    }
  };
  /**
   * Runs on every layout pass, so the scroll view's fading edge follows the title field's height
   * plus 4 pixels.
   */
  private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
  {
    public void onGlobalLayout()
    {
      QfavEditActivity.this.mRichMediaTitileHeight = QfavEditActivity.this.mTitleEdt.getHeight();
      QfavEditActivity.this.mScrollView.setVerticalFadingEdgeEnabled(true);
      QfavEditActivity.this.mScrollView.setFadingEdgeLength(QfavEditActivity.this.mRichMediaTitileHeight + 4);
      if (QLog.isDevelopLevel())
        QLog.d("belbebex.QfavEditActivity", 4, "onGlobalLayout|title edit. height=" + QfavEditActivity.this.mRichMediaTitileHeight);
    }
  };

  private String mCameraPhotoPath = null;

  /**
   * The order matters. rightViewText must exist before initRichMediaTitle, because its watcher
   * calls enableRightViewText. initWebView must run before root.a(webview). setData comes last,
   * because it needs mFavoriteData and the handler.
   */
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    this.mNeedStatusTrans = false;
    Intent intent = getIntent();
    this.mIsAdd = intent.getBooleanExtra("bAdd", false);

    // An existing item needs "lId" in the extras. If the favorite service has no entry for that
    // id, the activity finishes before any view is built.
    if (!this.mIsAdd)
    {
      Bundle extras = intent.getExtras();
      this.mFavId = extras.getLong("lId");
      this.mHtmlContent = extras.getString("HtmlContent");
      this.mFavoriteData = this.app.getFavoriteService().getAt(this.mFavId, true);

      if (this.mFavoriteData == null)
      {
        finish();
        return;
      }
    }
    else
    {
      this.mFavoriteData = this.app.getFavoriteService().getNewAddDraftData();
    }

    getWindow().setSoftInputMode(18);

    setContentView(2131428466);
    TextView hiddenView = (TextView)findViewById(2131234885);
    hiddenView.setVisibility(View.GONE);
    this.mLeftText = ((TextView)findViewById(2131234886));
    this.mLeftText.setVisibility(View.VISIBLE);
    this.mLeftText.setText(LanguageUtils.getRString(2131697197));
    this.mLeftText.setOnClickListener(this);
    this.mTitleBarHeight = getTitleBarHeight();
    setTitle(2131697214);

    // The two branches give the right button different text, but both send clicks to onClick,
    // which calls saveData.
    if (this.mIsAdd)
      setRightButton(2131691989, this);
    else {
      setRightButton(2131697251, this);
    }
    this.mScrollView = ((EditScrollView)findViewById(2131238476));
    this.mScrollView.setActivity(this);
    this.mLinearLayout = ((LinearLayout)findViewById(2131235237));
    this.mOverCntTextView = ((TextView)findViewById(2131236095));
    initWebView();

    this.input = ((XEditTextEx)findViewById(2131234755));

    this.root = ((XPanelContainer)findViewById(2131238391));
    this.root.setOnPanelChangeListener(this);
    this.root.a(this.webview);

    View bottomBar = findViewById(2131234756);

    // Below API 19, when EditWebView.isX5Loaded returns false, the bottom bar with the media and
    // panel buttons is hidden. The over-count label gets a new layout rule instead, because the
    // bar is gone.
    if ((Build.VERSION.SDK_INT < 19) && (!EditWebView.isX5Loaded(this.app.getApplication())))
    {
      bottomBar.setVisibility(View.GONE);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mOverCntTextView.getLayoutParams();
      layoutParams.addRule(12, -1);
      this.mOverCntTextView.setLayoutParams(layoutParams);
    }
    else
    {
      bottomBar.setVisibility(View.VISIBLE);
    }

    this.mKeyBoardBtn = ((ImageButton)findViewById(2131235030));
    this.mKeyBoardBtn.setImageResource(2131165563);
    this.mKeyBoardBtn.setOnClickListener(this);

    this.mEmoBtn = ((ImageButton)findViewById(2131233179));
    this.mEmoBtn.setOnClickListener(this);

    switchFlingClosing(false);

    this.mPictureBtn = ((ImageButton)findViewById(2131236446));
    this.mPictureBtn.setOnClickListener(this);

    this.mPhotoBtn = ((ImageButton)findViewById(2131236322));
    this.mPhotoBtn.setOnClickListener(this);
    initRichMediaTitle();
    setData();
  }

  public void onResume()
  {
    super.onResume();

    if (this.webview != null)
      this.webview.onResume();
  }

  public void onPause()
  {
    super.onPause();

    if (this.webview != null)
      this.webview.onPause();
  }

  /**
   * Creates the web view in code and adds it to the same container that mLinearLayout refers to.
   * Its side margins come from DisplayUtil.a with 15.0. This activity listens for its focus
   * changes, and the editor page load starts at the end.
   */
  protected void initWebView()
  {
    LinearLayout linearLayout = (LinearLayout)findViewById(2131235237);
    this.webview = new EditWebView(this.mOutActivity);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams.leftMargin = DisplayUtil.a(this.mOutActivity, 15.0F);
    layoutParams.rightMargin = DisplayUtil.a(this.mOutActivity, 15.0F);

    linearLayout.addView(this.webview, layoutParams);
    this.webview.setVerticalScrollBarEnabled(false);
    this.webview.setHorizontalScrollBarEnabled(false);
    this.webview.setFocusable(true);
    this.webview.setOnFocusChangeListener(this);

    this.webview.setOverScrollMode(2);
    this.webview.setScrollContainer(false);

    this.webview.getSettings().setJavaScriptEnabled(true);

    // When VersionUtils.e() is true, the named JavaScript interface is removed from the web view
    // before any page is loaded.
    if (VersionUtils.e())
      this.webview.removeJavascriptInterface("searchBoxJavaBridge_");

    this.webview.setWebViewClient(new WebViewClient()
    {
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        super.onPageStarted(view, url, favicon);
      }

      // If setData finished first, the body is loaded here. Otherwise message 1 from setData will
      // load it once this flag is set.
      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
        QfavEditActivity.this.mIsPageFinished = true;
        if ((QfavEditActivity.this.mHasLoadData == false) && (QfavEditActivity.this.mIsDataPrepared))
        {
          QfavEditActivity.this.mHasLoadData = true;
          QfavEditActivity.this.loadData();
        }
      }

      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        if (QLog.isDevelopLevel())
          QLog.d("belbebex.QfavEditActivity", 4, "shouldOverrideUrlLoading|" + url);

        if (url.startsWith("qfavnotify://"))
        {
          // the command runs from after the scheme up to an optional '?'
          int end = url.length();
          int query = url.indexOf('?');
          if (query != -1)
            end = query;
          String command = url.substring(13, end);

          // getHtml is the save path. When the body is empty and the trimmed title is empty, the
          // item is removed, "del_fav_id" is returned to the caller, and nothing is saved.
          if (command.equals("getHtml"))
          {
            if ((QfavEditActivity.this.mContentEmpty == true) && (android.text.TextUtils.isEmpty(com.belbebex.util.TextUtils.trim(QfavEditActivity.this.mTitleEdt.getText().toString()))))
            {
              QfavEditActivity.this.setResult(RESULT_OK, QfavEditActivity.this.getIntent().putExtra("del_fav_id", QfavEditActivity.this.mFavoriteData.getId()));
              QfavEditActivity.this.app.getFavoriteService().removeAt(QfavEditActivity.this.mFavoriteData.getId());
              QfavEditActivity.this.finish();
              return true;
            }

            // The payload after '?' is decoded, and its face image tags are converted back by
            // QfavEditHelper before it is compared or stored.
            QfavEditActivity.this.mNewHtmlContent = url.substring(end + 1);
            QfavEditActivity.this.mNewHtmlContent = QfavEditHelper.decode(QfavEditActivity.this.mNewHtmlContent);
            QfavEditActivity.this.mNewHtmlContent = QfavEditHelper.replaceImgTagToFace(QfavEditActivity.this.mNewHtmlContent);
            // Because the status was just set to 0, the status test in the next condition always
            // holds for an existing item. newAddAndValid therefore becomes true only for a new
            // item whose body or trimmed title is non-empty.
            QfavEditActivity.this.mFavoriteData.mDraftStatu = 0;
            boolean hasDraft = false;
            boolean modified;
            if ((!QfavEditActivity.this.isModified()) && (!QfavEditHelper.hasTitleChanged(QfavEditActivity.this.mFavoriteData, QfavEditActivity.this.mTitleEdt.getText().toString())))
              modified = false;
            else
              modified = true;
            boolean newAddAndValid;
            if (((!QfavEditActivity.this.mIsAdd) && (QfavEditActivity.this.mFavoriteData.mDraftStatu != 1)) || ((android.text.TextUtils.isEmpty(QfavEditActivity.this.mNewHtmlContent)) && (android.text.TextUtils.isEmpty(com.belbebex.util.TextUtils.trim(QfavEditActivity.this.mTitleEdt.getText().toString())))))
            {
              newAddAndValid = false;
            }
            else
            {
              newAddAndValid = true;
            }
            if (QfavEditActivity.this.mFavoriteData.getDraftsInfo() != null)
              hasDraft = true;

            QLog.i("belbebex.QfavEditActivity", 1, "shouldOverrideUrlLoading|getHtml. isModified=" + modified + ",isNewAddAndValid=" + newAddAndValid + ",hasDraft=" + hasDraft);

            // Any change, a valid new item, or an existing draft triggers a full save. The draft
            // is copied first when it is missing, because getDataAfterEdit is applied after that
            // copy. The compatible content is cleared before modifyFav.
            if ((modified) || (newAddAndValid) || (hasDraft))
            {
              if (!hasDraft)
              {
                QLog.i("belbebex.QfavEditActivity", 1, "shouldOverrideUrlLoading|getHtml. draft info null, need copy");
                QfavEditHelper.copyDataToDraft(QfavEditActivity.this.mFavoriteData);
              }

              QfavEditHelper.getDataAfterEdit(QfavEditActivity.this.mFavoriteData, QfavEditActivity.this.mTitleEdt.getText().toString(), QfavEditActivity.this.mNewHtmlContent);
              QfavEditActivity.this.mFavoriteData.setCompatibleContent(null);
              QfavEditActivity.this.app.getFavoriteService().modifyFav(QfavEditActivity.this.mFavoriteData);

              QfavHelper.a(QfavBaseActivity.sActivityForPrompt, null, true, null, true);
            }
            else if (QfavEditActivity.this.mIsAdd)
            {
              if (QLog.isColorLevel())
                QLog.i("belbebex.QfavEditActivity", 2, "shouldOverrideUrlLoading|getHtml. new add no modify, drop it. favId=" + QfavEditActivity.this.mFavoriteData.getId());

              if (QfavEditActivity.this.mFavoriteData.getId() > -1L)
                QfavEditActivity.this.app.getFavoriteService().removeAt(QfavEditActivity.this.mFavoriteData.getId());
            }
            else
            {
              QfavEditActivity.this.app.getFavoriteService().saveFavData(QfavEditActivity.this.mFavoriteData, false);
            }

            // Every getHtml outcome except the empty-item delete returns "modify_fav_id" and
            // closes the editor.
            QfavEditActivity.this.setResult(RESULT_OK, QfavEditActivity.this.getIntent().putExtra("modify_fav_id", QfavEditActivity.this.mFavoriteData.getId()));
            QfavEditActivity.this.finish();
          }
          else
          {
            boolean modified;
            // saveDraft marks a new item with status 1 and an existing one with status 2.
            // needShowConfirmDialog reads these values later.
            if (command.equals("saveDraft"))
            {
              if (QfavEditActivity.this.mIsAdd)
                QfavEditActivity.this.mFavoriteData.mDraftStatu = 1;
              else {
                QfavEditActivity.this.mFavoriteData.mDraftStatu = 2;
              }
              QfavEditActivity.this.mNewHtmlContent = url.substring(end + 1);
              QfavEditActivity.this.mNewHtmlContent = QfavEditHelper.decode(QfavEditActivity.this.mNewHtmlContent);
              QfavEditActivity.this.mNewHtmlContent = QfavEditHelper.replaceImgTagToFace(QfavEditActivity.this.mNewHtmlContent);

              if ((QfavEditActivity.this.isModified()) || (QfavEditHelper.hasTitleChanged(QfavEditActivity.this.mFavoriteData, QfavEditActivity.this.mTitleEdt.getText().toString())))
                modified = true;
              else {
                modified = false;
              }
              // Unlike getHtml, this check looks only at the body, so a new item that has a title
              // but no body is not saved here.
              boolean newAddAndValid = false;
              if ((QfavEditActivity.this.mIsAdd) && (!android.text.TextUtils.isEmpty(QfavEditActivity.this.mNewHtmlContent)))
                newAddAndValid = true;

              QLog.i("belbebex.QfavEditActivity", 1, "shouldOverrideUrlLoading|saveDraft. isModified=" + modified + ",isNewAddAndValid=" + newAddAndValid);

              // The edit is applied to the draft only when there is a change. The draft copy is
              // made first, as in getHtml.
              if (modified)
              {
                if (QfavEditActivity.this.mFavoriteData.getDraftsInfo() == null)
                {
                  QLog.i("belbebex.QfavEditActivity", 1, "shouldOverrideUrlLoading|saveDraft. draft info null, need copy");
                  QfavEditHelper.copyDataToDraft(QfavEditActivity.this.mFavoriteData);
                }
                QfavEditHelper.getDataAfterEdit(QfavEditActivity.this.mFavoriteData, QfavEditActivity.this.mTitleEdt.getText().toString(), QfavEditActivity.this.mNewHtmlContent);
              }
              // An existing item is always saved. A new one is saved only when its body is
              // non-empty, and newAddAndValid is passed as the second argument.
              if ((!QfavEditActivity.this.mIsAdd) || (newAddAndValid))
                QfavEditActivity.this.app.getFavoriteService().saveFavData(QfavEditActivity.this.mFavoriteData, newAddAndValid);
            }
            else
            {
              if (command.equals("onMouseDown"))
              {
                // Schedules message 2 for one second later. A press shorter than a second is
                // cancelled by onMouseUp before the message fires.
                QfavEditActivity.this.mHandler.sendEmptyMessageDelayed(2, 1000L);
              }
              else if (command.equals("onMouseUp"))
              {
                QfavEditActivity.this.mHandler.removeMessages(2);
              }
              else if (command.equals("longPressImageFromJs"))
              {
                // long presses on images are ignored
              }
              else if (command.equals("enableRightBtn"))
              {
                // Both values are reset before parsing. A missing, short or malformed payload
                // therefore leaves the content non-empty with length 0, and the save button
                // enabled.
                QfavEditActivity.this.mContentEmpty = false;
                QfavEditActivity.this.mInnerTextLen = 0;
                if (end < url.length())
                {
                  String[] params = url.substring(end + 1).split("&");
                  // Only the first two "&"-separated pairs are read, and only by position: the
                  // text after '=' is taken and the key is ignored. For example, "a=120&b=0" gives
                  // mInnerTextLen 120 and mContentEmpty true.
                  if ((params != null) && (params.length > 1)) {
                    try
                    {
                      QfavEditActivity.this.mInnerTextLen = Integer.valueOf(params[0].split("=")[1]).intValue();
                      int contentLen = Integer.valueOf(params[1].split("=")[1]).intValue();
                      QfavEditActivity.this.mContentEmpty = (contentLen <= 0);
                    }
                    catch (Exception e)
                    {
                      e.printStackTrace();
                      QfavEditActivity.this.mContentEmpty = false;
                      QfavEditActivity.this.mInnerTextLen = 0;
                    }
                  }
                }

                QfavEditActivity.this.enableRightViewText();
              }
              else if (command.equals("selectionRectChangedFromJs"))
              {
                // Exactly six positional pairs are expected: width, height, left, top, right and
                // bottom. Any other count is ignored.
                String[] params = url.substring(end + 1).split("&");
                if ((params != null) && (params.length == 6)) {
                  try
                  {
                    // Adding 0.5 and then truncating rounds each positive float to the nearest
                    // int. For example, 12.4 becomes 12 and 12.6 becomes 13.
                    int width = (int)(Float.valueOf(params[0].split("=")[1]).floatValue() + 0.5F);
                    int height = (int)(Float.valueOf(params[1].split("=")[1]).floatValue() + 0.5F);
                    int cursorL = (int)(Float.valueOf(params[2].split("=")[1]).floatValue() + 0.5F);
                    int cursorT = (int)(Float.valueOf(params[3].split("=")[1]).floatValue() + 0.5F);
                    int cursorR = (int)(Float.valueOf(params[4].split("=")[1]).floatValue() + 0.5F);
                    int cursorB = (int)(Float.valueOf(params[5].split("=")[1]).floatValue() + 0.5F);

                    // The page reported a new selection, so the web view may grow and the scroll
                    // view moves to keep the cursor in sight.
                    QfavEditActivity.this.scrollToCursor(width, height, cursorL, cursorT, cursorR, cursorB, true);
                  }
                  catch (Exception e)
                  {
                    e.printStackTrace();
                  }
                }
              }
              else
              {
                String[] params;
                if (command.equals("domChange"))
                {
                  // Each notification adds one. isModified only checks whether the count is above
                  // zero.
                  QfavEditActivity.this.mDomChangeCount = (1 + QfavEditActivity.this.mDomChangeCount);
                  if (QLog.isDevelopLevel())
                    QLog.d("belbebex.QfavEditActivity", 4, "shouldOverrideUrlLoading|domChage. count=" + QfavEditActivity.this.mDomChangeCount);
                }
                else if (command.equals("onClickQfavEditor"))
                {
                  params = url.substring(end + 1).split("&");
                  if ((params != null) && (params.length == 6)) {
                    try
                    {
                      QfavEditActivity.this.mLastWidth = (int)(Float.valueOf(params[0].split("=")[1]).floatValue() + 0.5F);
                      QfavEditActivity.this.mLastHeight = (int)(Float.valueOf(params[1].split("=")[1]).floatValue() + 0.5F);
                      QfavEditActivity.this.mCursorL = (int)(Float.valueOf(params[2].split("=")[1]).floatValue() + 0.5F);
                      QfavEditActivity.this.mCursorT = (int)(Float.valueOf(params[3].split("=")[1]).floatValue() + 0.5F);
                      QfavEditActivity.this.mCursorR = (int)(Float.valueOf(params[4].split("=")[1]).floatValue() + 0.5F);
                      QfavEditActivity.this.mCursorB = (int)(Float.valueOf(params[5].split("=")[1]).floatValue() + 0.5F);
                    }
                    catch (Exception e)
                    {
                      e.printStackTrace();
                    }
                  }
                }
              }
            }
          }
        }
        return true;
      }
    });
    this.webview.setWebChromeClient(new WebChromeClient()
    {
      // Page console output is written to the log only at develop level. Returning true marks the
      // message as handled.
      public boolean onConsoleMessage(ConsoleMessage consoleMessage)
      {
        if (QLog.isDevelopLevel())
          QLog.d("belbebex.QfavEditActivity.js", 4, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
        return true;
      }
    });
    // The editor page comes from the app's bundled assets. Its load finishing is one of the two
    // conditions for loadData.
    if ((this.mIsAdd) || (this.webview != null))
      this.webview.loadUrl("file:///android_asset/qfav_editor/qfav_editor.html");
  }

  protected boolean isModified()
  {
    return this.mDomChangeCount > 0;
  }

  /**
   * Values arrive in page units and are multiplied by the display density. When layout is true,
   * the web view first grows to the content size plus 100 pixels of height. The scroll is posted
   * 200 ms later, after the new layout has been requested.
   */
  protected void scrollToCursor(int width, int height, int cursorL, int cursorT, int cursorR, int cursorB, boolean layout)
  {
    this.mLastWidth = width;
    this.mLastHeight = height;
    this.mCursorL = cursorL;
    this.mCursorT = cursorT;
    this.mCursorR = cursorR;
    this.mCursorB = cursorB;

    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    float density = displayMetrics.density;
    if (Build.VERSION.SDK_INT >= 21)
      try
      {
        // On API 21 and above, the density is read by reflection from
        // DisplayMetrics.noncompatDensity. If that fails, the regular density is kept.
        Field field = Class.forName("android.util.DisplayMetrics").getField("noncompatDensity");
        float noncompatDensity = Float.parseFloat(field.get(displayMetrics).toString());
        density = noncompatDensity;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    // For example, a width of 360 at density 3.0 gives (int)(1080.5) = 1080 pixels.
    int contentWidth = (int)(width * density + 0.5F);
    int contentHeight = (int)(height * density + 0.5F);
    ViewGroup.LayoutParams layoutParams = this.webview.getLayoutParams();
    Util.devLog("belbebex.QfavEditActivity", "scrollToCursor|layout=" + layout + ",webview.height=" + layoutParams.height + ",webview.width=" + layoutParams.width + "content.height=" + contentHeight + "content.width=" + contentWidth + ",height.padding=" + 100);

    // The web view only ever grows here, and only when it is smaller than the scaled content.
    // root.requestLayout makes the new size take effect.
    if ((layout) && ((layoutParams.height < contentHeight + 100) || (layoutParams.width < contentWidth)))
    {
      layoutParams.height = (contentHeight + 100);
      layoutParams.width = contentWidth;
      this.webview.setLayoutParams(layoutParams);

      this.root.requestLayout();
    }

    // The height that the container's other children take above the web view. Cursor positions are
    // offset by this amount to get scroll-view coordinates.
    int titleHeight = this.mLinearLayout.getHeight() - this.webview.getHeight();
    int viewHeight = this.mScrollView.getHeight();
    int viewWidth = this.mScrollView.getWidth();
    int scrollX = this.mScrollView.getScrollX();
    int scrollY = this.mScrollView.getScrollY();

    // Top and left are rounded down and bottom and right rounded up, which widens the rectangle
    // slightly. For example, top 10 at density 3 gives 29, and bottom 20 gives 60.
    int top = (int)(this.mCursorT * density - 0.5F);
    int bottom = (int)(this.mCursorB * density + 0.5F);
    int left = (int)(this.mCursorL * density - 0.5F);
    int right = (int)(this.mCursorR * density + 0.5F);

    Util.devLog("belbebex.QfavEditActivity", "scrollToCursor|title.height=" + titleHeight + ",titlebar.height=" + this.mTitleBarHeight + "scrollview.height=" + viewHeight + "scrollview.width=" + viewWidth + ",scrolly=" + scrollY + ",scrollx=" + scrollX);
    Util.devLog("belbebex.QfavEditActivity", "scrollToCursor|cursor, top=" + top + ",bottom=" + bottom + ",left=" + left + ",right=" + right);

    // If the cursor's bottom is below the visible area, the view scrolls so the bottom sits 100
    // pixels above the view's bottom edge. If the cursor's top is above the area, the view scrolls
    // so the top sits 100 pixels below the view's top edge. For example, with viewHeight 1000,
    // scrollY 0, bottom 1200 and titleHeight 150: 1350 > 1000, so scrollY becomes 450.
    int bottomPos = bottom + titleHeight;
    if (bottomPos > viewHeight + scrollY)
      scrollY = bottomPos - viewHeight + 100;
    else if (top + titleHeight < scrollY)
      scrollY = top + titleHeight - 100;
    // Clamped between 0 and the content height minus the view height, plus the title height and
    // the 100-pixel pad. For example, contentHeight 2000 in the case above allows up to 1250, so
    // 450 is kept.
    final int toY = Math.max(Math.min(scrollY, contentHeight - viewHeight + titleHeight + 100), 0);

    // Horizontally the view only moves just far enough to show the cursor, with no margin.
    if (right > scrollX + viewWidth)
      scrollX = right - viewWidth;
    else if (left < scrollX)
      scrollX = left;
    final int toX = Math.max(Math.min(scrollX, contentWidth - viewWidth), 0);
    Util.devLog("belbebex.QfavEditActivity", "scrollToCursor|scroll, toX=" + toX + ",toY=" + toY);

    // The 200 ms delay lets the requestLayout above apply before the scroll is made.
    this.mHandler.postDelayed(new Runnable()
    {
      public void run()
      {
        QfavEditActivity.this.mScrollView.scrollTo(toX, toY);
      }
    }
    , 200L);
  }

  /**
   * The listeners are added before setText, so filling in a stored title also runs
   * enableRightViewText and uses up the watcher's one report. A draft's title takes priority over
   * the saved summary, and an empty title is never set.
   */
  public void initRichMediaTitle()
  {
    this.mTitleEdt = ((EditText)findViewById(2131233127));
    this.mTitleEdt.setHint(LanguageUtils.getRString(2131697270));
    this.mTitleEdt.setOnFocusChangeListener(this);
    this.mTitleEdt.addTextChangedListener(this.mTitleEditTextWatcher);
    this.mTitleEdt.getViewTreeObserver().addOnGlobalLayoutListener(this.mGlobalLayoutListener);

    if (this.mFavoriteData == null)
      return;
    VelneliaCommonMessage.CollectionFullInfo draftsInfo = this.mFavoriteData.getDraftsInfo();
    if (draftsInfo != null)
    {
      if (draftsInfo.collection.summary.rich_media_summary.title.has())
      {
        String title = draftsInfo.collection.summary.rich_media_summary.title.get();
        if (!android.text.TextUtils.isEmpty(title))
          this.mTitleEdt.setText(title);
      }
    }
    else
    {
      VelneliaCommonMessage.CollectionSummary collectionSummary = this.mFavoriteData.getCollectionSummary();
      if (collectionSummary == null)
        return;
      if ((collectionSummary.rich_media_summary.has()) && (collectionSummary.rich_media_summary.title.has()))
      {
        String title = collectionSummary.rich_media_summary.title.get();
        if (!android.text.TextUtils.isEmpty(title))
          this.mTitleEdt.setText(title);
      }
    }
  }

  /**
   * The menu offers copy and cut. This activity is passed to BubbleContextMenu.a, and onClick
   * handles the same two ids.
   */
  protected void showImgMenu(int x, int y, String imgInfo)
  {
    QQCustomMenu menu = new QQCustomMenu();

    menu.a(android.R.id.copy, "copy");
    menu.a(android.R.id.cut, "cut");
    BubbleContextMenu.a(this.webview, x, y, menu, this);
  }

  /**
   * Only SystemAndEmojiEmoticonInfo is handled. When c is 2 and d is -1 nothing is inserted.
   * Otherwise the text from TextUtils.d (when c is 1) or TextUtils.b is turned into an img tag
   * with size 22 and inserted at the cursor.
   */
  public void send(EmoticonInfo info)
  {
    if ((info instanceof SystemAndEmojiEmoticonInfo))
    {
      SystemAndEmojiEmoticonInfo emoticonInfo = (SystemAndEmojiEmoticonInfo)info;

      if ((2 == emoticonInfo.c) && (emoticonInfo.d == -1))
        return;

      String idFormat = "%s\\|%s\\|%s";
      String html;
      if (1 == emoticonInfo.c)
      {
        html = com.tencent.mobileqq.text.TextUtils.d(emoticonInfo.d);

        // In this branch a control character is added before the text, before it is parsed into
        // the tag template.
        html = TextUtils.parseFavoriteRichMediaSysEmotcation("\u0014" + html, 22, "<img src=\"%s\" height=\"%d\" width=\"%d\" id=\"" + idFormat + "\"/>");
      }
      else
      {
        html = com.tencent.mobileqq.text.TextUtils.b(emoticonInfo.d);

        html = TextUtils.parseFavoriteRichMediaSysEmotcation(html, 22, "<img src=\"%s\" height=\"%d\" width=\"%d\" id=\"" + idFormat + "\"/>");
      }

      // Only double quotes are escaped, because the HTML is placed inside a double-quoted
      // JavaScript string literal.
      String script = "javascript:QfavEditor.insertHTML(\"" + html.replace("\"", "\\\"") + "\"" + ", false, false);";

      this.webview.loadUrl(script);
    }
  }

  public void send()
  {
  }

  /**
   * Deletion is done by the editor page. This method is also called for the cut menu item and for
   * one key code in onKeyDown.
   */
  public void delete()
  {
    this.webview.loadUrl("javascript:QfavEditor.delete();");
  }

  public void setting()
  {
  }

  public void emoticonMall()
  {
  }

  public boolean onLongClick(EmoticonInfo info)
  {
    return false;
  }

  public void onShowPopup(EmoticonInfo oldInfo, EmoticonInfo newInfo, Drawable drawable)
  {
  }

  public void onHidePopup(EmoticonInfo info)
  {
  }

  /**
   * The size test runs on every path before anything is inserted. If QfavUtil.a is true for any
   * one path, the whole batch is rejected, with a report and a prompt. A null list does nothing.
   */
  public void addPictures(ArrayList<String> paths)
  {
    if (paths == null)
      return;

    for (String path : paths)
    {
      if (QfavUtil.a(path, -1L))
      {
        if (QLog.isColorLevel())
          QLog.i("belbebex", 2, "addPictures|picture too big [" + path + "]");
        QfavReport.a(null, "Net_AddFav", 3, 3, -3);
        QfavUtil.a(this, 2131694080, 1);

        return;
      }
    }

    String pathList = "";
    String html = "";

    for (String path : paths)
    {
      pathList = pathList + path + "|";
      String src = path;
      if (!src.startsWith("file://"))
        src = "file://" + src;
      String imgTag = String.format("<img src=\"%s\"  style=\"max-width:100%%\" onmousedown=\"javascript:onMouseDown();\"  onmouseup=\"javascript:onMouseUp();\" />", new Object[] { src });
      html = html + imgTag;
    }

    if (QLog.isColorLevel())
      QLog.i("belbebex", 2, "Picture paths:" + pathList);

    String script = "javascript:QfavEditor.insertHTML(\"" + html.replace("\"", "\\\"") + "\"" + ", false, false);";

    this.webview.loadUrl(script);
  }

  /**
   * A camera result is accepted only for request 1 with RESULT_OK. When the field is null, the
   * path is read from the "camera_photo_path" preference instead, and if that is missing too the
   * result is dropped.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    if ((1 == requestCode) && (RESULT_OK == resultCode))
    {
      if (this.mCameraPhotoPath == null)
      {
        this.mCameraPhotoPath = PreferenceManager.getDefaultSharedPreferences(this).getString("camera_photo_path", null);
        if (this.mCameraPhotoPath == null)
          return;
        if (!this.mCameraPhotoPath.startsWith("file://"))
          this.mCameraPhotoPath = ("file://" + this.mCameraPhotoPath);
      }
      EditPhotosActivity.startEditPhotosActivity(this, this.mCameraPhotoPath);
    }
  }

  /**
   * When the title gains focus, the photo, picture and emoticon buttons are hidden and the title
   * is given to root.a. Any other focus change, including the title losing focus, shows the
   * buttons again and gives the web view back to root.a.
   */
  public void onFocusChange(View view, boolean hasFocus)
  {
    if ((view == this.mTitleEdt) && (hasFocus))
    {
      this.mPhotoBtn.setVisibility(View.INVISIBLE);
      this.mPictureBtn.setVisibility(View.INVISIBLE);
      this.mEmoBtn.setVisibility(View.INVISIBLE);
      this.root.a(this.mTitleEdt);
      if (QLog.isDevelopLevel())
        QLog.d("belbebex.QfavEditActivity", 4, "onFocusChange|title edit has focus");
    }
    else
    {
      this.mPhotoBtn.setVisibility(View.VISIBLE);
      this.mPictureBtn.setVisibility(View.VISIBLE);
      this.mEmoBtn.setVisibility(View.VISIBLE);
      if (QLog.isDevelopLevel())
        QLog.d("belbebex.QfavEditActivity", 4, "onFocusChange|class=" + String.valueOf(view.getClass()) + ",focus=" + hasFocus);

      this.root.a(this.webview);
    }
  }

  /**
   * Replays the last stored rectangle, but only once a positive size has been recorded. layout is
   * false, so the web view is never resized from here.
   */
  public void scrollToLastPos()
  {
    if ((this.mLastWidth > 0) && (this.mLastHeight > 0))
      scrollToCursor(this.mLastWidth, this.mLastHeight, this.mCursorL, this.mCursorT, this.mCursorR, this.mCursorB, false);
  }

  public void onFileDownloaded(boolean success, long favId, long fileSize, String imgUrl, String localPath)
  {
    String path = ((success) && (this.mFavId == favId) && (!android.text.TextUtils.isEmpty(imgUrl))) ? localPath : "";
    String imgName = RichMediaXMLParser.replaceDataPicPlaceholders(this.mFavoriteData, imgUrl, 640);
    path = "file://" + path;

    // Once the body is loaded the call goes straight to the page. Before that it is queued, with
    // the _editor form, for loadData to run.
    if (this.mIsDataLoaded)
    {
      this.webview.loadUrl("javascript:QfavEditor.setImgSrc('" + imgName + "','" + path + "'," + "true" + ")");
    }
    else
    {
      if (this.mReplaceImgSrcCommand == null)
        this.mReplaceImgSrcCommand = "";
      this.mReplaceImgSrcCommand += "QfavEditor._editor.setImgSrc('" + imgName + "','" + path + "'," + "true" + ");";
    }
  }

  /**
   * Opens the editor in add mode. When it is started from the favorites list, that list's group
   * extras are copied into the intent, and loadData reads "custom_group_id" from them.
   */
  public static void editAndAddFavorite(BaseActivity activity)
  {
    Intent intent = new Intent(activity, QfavEditActivity.class);
    intent.putExtra("bAdd", true);

    if ((activity instanceof FavoritesListActivity))
    {
      FavoritesListActivity listActivity = (FavoritesListActivity)activity;
      listActivity.mDisplayController.putGroupDataExtra(intent);
    }
    activity.startActivity(intent);
  }

  private void copyImg()
  {
  }

  /**
   * Applies only to a successful modify of the item being edited. The modify time is always
   * copied. An existing draft keeps its edits, stamped with the same time, when there are changes,
   * and is cleared when there are none.
   */
  public void onItemModify(boolean success, FavoriteData data)
  {
    if (!success)
      return;

    if ((data != null) && (this.mFavoriteData != null) && (data.getId() == this.mFavoriteData.getId()))
    {
      QLog.i("belbebex.QfavEditActivity", 1, "onItemModify|update modifytime. favId=" + this.mFavoriteData.getId() + ",old=" + this.mFavoriteData.mModifyTime + ",new=" + data.mModifyTime + ",isModified=" + isModified() + ", hasDraft=" + (this.mFavoriteData.getDraftsInfo() != null));

      this.mFavoriteData.mModifyTime = data.mModifyTime;
      if (this.mFavoriteData.getDraftsInfo() != null)
        if ((isModified()) || (QfavEditHelper.hasTitleChanged(this.mFavoriteData, this.mTitleEdt.getText().toString())))
          this.mFavoriteData.getDraftsInfo().collection.modify_time.set(data.mModifyTime);
        else
          this.mFavoriteData.clearDraftsInfo();
    }
  }

  /**
   * Key events are ignored while the window has no focus. Back behaves like the left text button.
   * The other handled key code calls delete and consumes the event.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (!hasWindowFocus())
      return false;

    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      if (needShowConfirmDialog())
        showConfirmDialog();
      else
        finish();
      return true;
    }
    if (event.getKeyCode() == 67)
    {
      delete();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Discards the edit. A new item is removed from the service. An existing one loses its draft,
   * returns to status 0 and is saved. Either way the activity finishes.
   */
  private void onUserCancel()
  {
    if (QLog.isDevelopLevel())
      QLog.d("belbebex.QfavEditActivity", 4, "onUserCancel|edit cancel, isNewFav=" + this.mIsAdd + ",fav:" + this.mFavoriteData.toSimpleString());

    if (this.mIsAdd)
    {
      if ((this.app != null) && (this.app.getFavoriteService() != null) && (this.mFavoriteData != null))
        this.app.getFavoriteService().removeAt(this.mFavoriteData.getId());
    }
    else
    {
      this.mFavoriteData.clearDraftsInfo();
      this.mFavoriteData.mDraftStatu = 0;
      this.app.getFavoriteService().saveFavData(this.mFavoriteData, false);
    }

    finish();
  }

  /**
   * Only the positive button acts: it discards the edit through onUserCancel. The negative
   * button's listener does nothing.
   */
  private void showConfirmDialog()
  {
    QQCustomDialog dialog = DialogUtil.a(this, 230);
    dialog.setMessage(2131697219);
    dialog.setNegativeButton(LanguageUtils.getRString(2131697217), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
      }
    });
    dialog.setPositiveButton(LanguageUtils.getRString(2131697216), new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialogInterface, int which)
      {
        QfavEditActivity.this.onUserCancel();
      }
    });
    dialog.show();
  }

  /**
   * True when the DOM or title changed, when a new item or a status-1 draft has content, or when
   * the item is an existing draft with status 2.
   */
  private boolean needShowConfirmDialog()
  {
    return isModified() || QfavEditHelper.hasTitleChanged(this.mFavoriteData, this.mTitleEdt.getText().toString())
        || ((this.mIsAdd || this.mFavoriteData.mDraftStatu == 1) && !this.mContentEmpty) || this.mFavoriteData.mDraftStatu == 2;
  }

  public void onHideAllPanel()
  {
  }

  /**
   * The left and right title-bar texts return early. Every other click ends by requesting focus
   * for whichever of the title or the web view held it when the click began.
   */
  public void onClick(View view)
  {
    if (view == this.mLeftText)
    {
      if (needShowConfirmDialog())
      {
        showConfirmDialog();
      }
      else
      {
        finish();
      }
      return;
    }
    if (view == this.rightViewText)
    {
      saveData();
      FavoriteDataReport.reportModifyBtnClick(this.app, 1);
      return;
    }
    boolean titleHasFocus = this.mTitleEdt.hasFocus();
    switch (view.getId())
    {
    case android.R.id.cut:
      copyImg();
      delete();
      break;
    case android.R.id.copy:
      copyImg();
      break;
    case 2131236446:
      EditPhotosActivity.startPhotoListActivity(this);
      FavoriteDataReport.reportModifyBtnClick(this.app, 3);
      break;
    // On API 23 and above the camera permission is checked first. When it is missing, the request
    // goes through the proxy activity with code 1, and grant launches the camera later.
    case 2131236322:
      boolean granted = true;

      if ((Build.VERSION.SDK_INT >= 23) && (checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED))
        granted = false;

      QLog.d("CheckPermission", 1, "CheckPermission qfav camera edit is = " + granted);

      if (!granted)
      {
        ((QfavPluginProxyActivity)getOutActivity()).requestPermissions(this, 1, new String[] { "android.permission.CAMERA" });
      }
      else
      {
        this.mCameraPhotoPath = AddPhotosFavActivity.launchCamera(this, 1);
        FavoriteDataReport.reportModifyBtnClick(this.app, 2);
      }
      break;
    // When the current panel is 1, the keyboard button calls root.a(); otherwise it calls
    // root.a(1). Each direction sends its own report code.
    case 2131235030:
      if (1 == this.root.getCurrentPanel())
      {
        this.root.a();
        FavoriteDataReport.reportModifyBtnClick(this.app, 7);
      }
      else
      {
        this.root.a(1);
        FavoriteDataReport.reportModifyBtnClick(this.app, 6);
      }

      break;
    // When the current panel is 1, the emoticon button switches to panel 3, which onCreatePanel
    // fills with the emoticon panel; otherwise it switches back to panel 1.
    case 2131233179:
      if (1 == this.root.getCurrentPanel())
      {
        this.root.a(3);
        FavoriteDataReport.reportModifyBtnClick(this.app, 4);
      }
      else
      {
        this.root.a(1);
        FavoriteDataReport.reportModifyBtnClick(this.app, 5);
      }
      break;
    }

    if (!titleHasFocus)
      this.webview.requestFocus();
    else
      this.mTitleEdt.requestFocus();
  }

  /**
   * Only message 1 is handled, and it repeats the readiness check from onPageFinished. Returning
   * false leaves the message unconsumed.
   */
  public boolean handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      if ((this.mIsPageFinished) && (!this.mHasLoadData) && (this.mIsDataPrepared))
      {
        this.mHasLoadData = true;
        loadData();
      }
      break;
    }

    return false;
  }

  /**
   * mIsDataLoaded is set first, so image downloads from now on go straight to the page. The body
   * is inserted with both flags true before the queued image commands run, so their targets
   * already exist. After 200 ms, panel 1 is opened and the web view takes focus again.
   */
  protected void loadData()
  {
    this.mIsDataLoaded = true;
    this.mIsFirst = true;
    initTitle();

    this.webview.requestFocus();
    String script = "javascript:QfavEditor.insertHTML(\"" + this.mHtmlContent + "\"" + ", true, true);";
    this.webview.loadUrl(script);
    this.webview.requestFocus();

    this.webview.loadUrl("javascript:QfavEditor.setFirstFocus();");
    this.mHandler.postDelayed(new Runnable()
    {
      public void run()
      {
        QfavEditActivity.this.root.a(1);

        if (QfavEditActivity.this.webview != null)
          QfavEditActivity.this.webview.requestFocus();
      }
    }
    , 200L);

    if (!android.text.TextUtils.isEmpty(this.mReplaceImgSrcCommand))
      this.webview.loadUrl("javascript:" + this.mReplaceImgSrcCommand);

    // A new item with no data gets a fresh favorite. Its group id comes from "custom_group_id" and
    // is 0 when that extra is absent.
    if ((this.mIsAdd) && (this.mFavoriteData == null))
    {
      long groupId = getIntent().getLongExtra("custom_group_id", 0L);
      this.mFavoriteData = FavoriteFactory.createFavoriteData(this.app, 8, -1L, 2L, groupId);
    }

    // An empty body here marks the content as empty until the page sends enableRightBtn.
    this.mContentEmpty = android.text.TextUtils.isEmpty(this.mHtmlContent);
    enableRightViewText();
  }

  /**
   * The icons follow root.getCurrentPanel() rather than the panel arguments. Panel 1 shows one
   * icon pair and every other panel shows the other.
   */
  public void onPanelChanged(int oldPanel, int newPanel)
  {
    if (QLog.isColorLevel())
      QLog.i("belbebex|QfavEditActivity", 2, "oldPanel to newPanel:" + oldPanel + " to " + newPanel);

    if (1 == this.root.getCurrentPanel())
    {
      this.mEmoBtn.setImageResource(2131170188);
      this.mKeyBoardBtn.setImageResource(2131165563);
    }
    else
    {
      this.mEmoBtn.setImageResource(2131165366);
      this.mKeyBoardBtn.setImageResource(2131165564);
    }
  }

  /**
   * The emoticon panel is built once for id 3 and reused on later requests. Other ids get no view.
   */
  public View onCreatePanel(int panelId)
  {
    if (3 == panelId)
    {
      if (this.mEmoPanel != null)
        return this.mEmoPanel;
      this.mEmoPanel = new SystemAndEmojiEmoticonPanel(this, this);
      this.mEmoPanel.setVisibility(View.VISIBLE);
      return this.mEmoPanel;
    }

    return null;
  }

  /**
   * Sets the title from the draft, but only when every nested level is present and the title is
   * non-empty. A stored summary title is not used here.
   */
  private void initTitle()
  {
    VelneliaCommonMessage.CollectionFullInfo draftsInfo;
    if ((this.mFavoriteData != null) && (this.mFavoriteData.getDraftsInfo() != null))
    {
      draftsInfo = this.mFavoriteData.getDraftsInfo();
      if ((draftsInfo.collection.has()) && (draftsInfo.collection.summary.has()) && (draftsInfo.collection.summary.rich_media_summary.has()))
      {
        VelneliaCommonMessage.RichMediaSummary summary = draftsInfo.collection.summary.rich_media_summary.get();
        if ((this.mTitleEdt != null) && (summary.title.has()) && (!android.text.TextUtils.isEmpty((CharSequence)summary.title.get())))
          this.mTitleEdt.setText((CharSequence)summary.title.get());
      }
    }
  }

  /**
   * A new item needs a body or a trimmed title before the button is enabled. Any item is disabled
   * when the text length is over 40000. The label shows the overflow as a negative number; for
   * example, 40120 shows "-120".
   */
  protected void enableRightViewText()
  {
    boolean titleEmpty = android.text.TextUtils.isEmpty(this.mTitleEdt.getText().toString().trim());
    if (QLog.isDevelopLevel())
      QLog.d("belbebex.QfavEditActivity", 4, "enableRightViewText|contentEmpty=" + this.mContentEmpty + ",titleEmpty=" + titleEmpty + ",innerTextLen=" + this.mInnerTextLen);

    if (this.mIsAdd)
    {
      if ((this.mContentEmpty == true) && (titleEmpty == true))
        this.rightViewText.setEnabled(false);
      else
        this.rightViewText.setEnabled(this.mInnerTextLen <= 40000);
    }
    else {
      this.rightViewText.setEnabled(this.mInnerTextLen <= 40000);
    }if (this.mInnerTextLen > 40000)
    {
      this.mOverCntTextView.setText("" + (40000 - this.mInnerTextLen));
      this.mOverCntTextView.setVisibility(View.VISIBLE);
    }
    else
    {
      this.mOverCntTextView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * The result comes back asynchronously as a qfavnotify getHtml navigation, which saves the item
   * and finishes the activity.
   */
  protected void saveData()
  {
    this.webview.loadUrl("javascript:QfavEditor.getHtml();");
  }

  /**
   * The page answers with a qfavnotify saveDraft navigation, which stores the draft without
   * finishing.
   */
  protected void saveDraft()
  {
    this.webview.loadUrl("javascript:QfavEditor.saveDraft();");
  }

  /**
   * When there is a summary and either content form, the HTML is built on a background thread from
   * the copy returned by Util.translateFavData. Otherwise an empty body is marked prepared at
   * once. Either path ends with message 1.
   */
  protected void setData()
  {
    if (((!this.mIsAdd) || (this.mFavoriteData != null)) && ((this.mFavoriteData.getCollectionSummary() != null) && ((this.mFavoriteData.getCollectionContent() != null) || (this.mFavoriteData.getCompatibleContent() != null))))
    {
      super.startTitleProgress();

      new AsyncTask<FavoriteData, Void, String>()
      {
        protected String doInBackground(FavoriteData... datas)
        {
          FavoriteData favoriteData = datas[0];
          String html;
          if ((favoriteData != null) && (favoriteData.getDraftsInfo() != null))
            QfavEditHelper.syncDraft2FavData(favoriteData);
          html = QfavEditHelper.getInnerHtmlFromData(QfavEditActivity.this.app, favoriteData, false);
          // Backslashes must be doubled before quotes are escaped; done the other way round, the
          // added escape backslashes would be doubled too. For example, say "hi" becomes say
          // \"hi\".
          html = html.replace("\\", "\\\\");
          html = html.replace("\"", "\\\"");
          // Line breaks and tabs are removed because loadData places the HTML inside a single-line
          // JavaScript string literal.
          html = html.replaceAll("(\r\n|\r|\n|\t)", "");
          return html;
        }

        protected void onPostExecute(String html)
        {
          super.onPostExecute(html);
          // Runs on the UI thread. The flag and the HTML are set before message 1, which needs
          // both of them.
          QfavEditActivity.this.mIsDataPrepared = true;
          QfavEditActivity.this.mHtmlContent = html;
          QfavEditActivity.this.mHandler.sendEmptyMessage(1);
          QfavEditActivity.this.stopTitleProgress();
        }
      }
      .execute(new FavoriteData[] { Util.translateFavData(this.mFavoriteData, false) });
    }
    else
    {
      this.mHtmlContent = "";
      this.mIsDataPrepared = true;
      this.mHandler.sendEmptyMessage(1);
    }
  }

  /**
   * An editor that is stopped without finishing asks the page to save a draft.
   */
  public void onStop()
  {
    super.onStop();

    if (!isFinishing())
      saveDraft();
  }

  /**
   * Listeners are detached and the web view is destroyed and nulled, which the null checks in
   * onResume and onPause allow for. Below API 16 the older removeGlobalOnLayoutListener name is
   * used, because removeOnGlobalLayoutListener was only added in API 16.
   */
  public void onDestroy()
  {
    if (this.mEmoPanel != null)
      this.mEmoPanel.a();

    if (this.mTitleEdt != null)
    {
      this.mTitleEdt.setOnFocusChangeListener(null);
      this.mTitleEdt.removeTextChangedListener(this.mTitleEditTextWatcher);
      if (Build.VERSION.SDK_INT < 16)
        this.mTitleEdt.getViewTreeObserver().removeGlobalOnLayoutListener(this.mGlobalLayoutListener);
      else {
        this.mTitleEdt.getViewTreeObserver().removeOnGlobalLayoutListener(this.mGlobalLayoutListener);
      }
      this.mTitleEdt = null;
    }
    this.input = null;

    if (this.webview != null)
    {
      this.webview.setOnFocusChangeListener(null);
      this.webview.destroy();
      this.webview = null;
    }

    super.onDestroy();
  }

  /**
   * Launches the camera with request code 1 and stores the returned path for onActivityResult. The
   * request code and results are not checked.
   */
  public void grant(int requestCode, String[] permissions, int[] grantResults)
  {
    this.mCameraPhotoPath = AddPhotosFavActivity.launchCamera(this, 1);
    FavoriteDataReport.reportModifyBtnClick(this.app, 2);
  }

  public void deny(int requestCode, String[] permissions, int[] grantResults)
  {
    DialogUtil.b(this, permissions, grantResults);
  }
}
