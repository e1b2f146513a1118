/*
 * Binds one saved favorite to a list row and handles the row's taps, long presses, status icon,
 * deletion and forwarding. createView inflates the layout through the overridable inflate, stores
 * the row view and its list, then runs setData, setContentDescription and remeasureHeight in that
 * order. renewView repeats those three steps for a recycled row. setData stores the FavoriteData
 * that every click path, the status icon and the intents read later, so it must run before any of
 * them. Subclasses supply prepareIntent to open an item and may override inflate to use their own
 * layout.
 */
package com.belbebex.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbebex.FavoriteDataReport;
import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.QfavCustomData;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.util.QfavText;
import com.belbebex.util.Util;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.activity.DirectForwardActivity;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.utils.BubbleContextMenu;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.DisplayUtils;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.TimeFormatterUtils;
import com.tencent.mobileqq.utils.dialogutils.QQCustomMenu;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.ShaderAnimLayout;
import com.tencent.mobileqq.widget.SlideDetectListView;
import com.tencent.qidian.utils.QidianUtils;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;
import com.tencent.widget.BubblePopupWindow;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;
import cooperation.qzone.QZoneHelper;

import mqq.app.BaseActivity;

/**
 * 收藏内容项基类，<br>
 *         一般流程：<br>
 *           1,当需要渲染某项收藏列表时，<br>
 *           有2种选择--a,直接使用旧的收藏view，renewView<br>
 *                      b.或者创建新的收藏view,createView<br>
 *           具体自己的view需要在inflate()方法内初始化好；<br>
 *           <br>
 *           2,调用setData，传进来具体的FavoriteData，方便点击事件使用<br>
 * 
 */
public abstract class BaseItemViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Log tag shared by the error and debug output of every holder of this type.
     */
    private static final String TAG = "belbebex.BaseItemViewHolder";

    /*常量定义*/
    private static final int MSG_SHOW_TIME_AND_STATUS = 0x01;
    /**
     * Posted with a 200 ms delay by showProgress, so the progress dialog appears only for slow
     * work.
     */
    private static final int MSG_LOAD_CONTENT = 0x02;

    public static long sClickedFavId = -1L;

    /**
     * Copied from the bound item in createView; it is not refreshed when renewView rebinds a row.
     */
    protected int mType = 0;
    protected BaseActivity mActivity;
    protected QfavAppInterface app;
    /*实例对象*/
    protected FavoriteData mData = null;
    /**
     * Set only by createView; renewView and the delete-button path reuse it, and that path casts
     * it to SlideDetectListView.
     */
    protected ViewGroup mParent = null; // listview

    /*布局中的相关view*/
    protected View mHostingView = null;// convertView
    protected ImageView mImgHead = null;
    protected CheckBox mCheckBox = null;
    protected TextView mNickName = null;
    protected TextView mCollectTime = null;
    protected ImageView mThumbnails = null;
    protected TextView mSummaryText = null;
    protected TextView mBriefText = null;
    protected TextView mInfo = null;
    protected ImageView mItemStatus = null;
    protected View mSideContainer = null;
    protected float mDensity = 1.5f;//密度，用于转换像素，默认大值，防止出现框过小状况。
    protected ItemViewFactory mFactory;
    protected ShaderAnimLayout mShader = null;
    protected Button mDelButton = null;//删除按钮
    /**
     * True from the moment the long-press menu is shown until that menu is dismissed.
     */
    protected boolean bLongClickDelete = false;
    boolean mHideDirectly;//快速清除,不显示删除按钮，由delbutton的点击事件来触发。

    /*nick name 当前靠左于的控件id*/
    private int mNickNameLeftOfRes = R.id.favorites_tv_time;

    /**
     * 消息队列<br>
     * MSG_SHOW_TIME_AND_STATUS-时间显示与状态显示分离。<br>
     * MSG_LOAD_CONTENT-延迟显示进度框.
     * 
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case MSG_SHOW_TIME_AND_STATUS:
                    // The time shows only for status 0, the same rule setData applies in normal
                    // mode.
                    if (mData.mStatus == 0) {
                        mCollectTime.setVisibility(View.VISIBLE);
                    } else {
                        mCollectTime.setVisibility(View.GONE);
                    }
                    setStatusIcon();
                    break;
                case MSG_LOAD_CONTENT:
                    // The dialog is shown only if it exists and the activity is still running,
                    // because the message fires 200 ms after it was posted and the screen may have
                    // closed by then.
                    if (mProgress != null && mActivity != null && Util.isRunning(mActivity)) {
                        mProgress.show();
                    }
                    break;
            }
        }
    };

    /**
     * The activity's runtime must be a QfavAppInterface, or the cast below throws.
     */
    public BaseItemViewHolder(BaseActivity activity, ItemViewFactory factory){
        mActivity = activity;
        mFactory = factory;
        app = (QfavAppInterface) activity.getAppRuntime();
        // Real screen density, for example 2.0 on a 320 dpi screen, which replaces the 1.5
        // fallback.
        mDensity = mActivity.getResources().getDisplayMetrics().density;
    }

    /**
     * 生成做为list item的view
     * 
     * @param favdata
     * @param convertView 复用的view,不会为空。仅仅调用setData。
     */
    public View renewView(View convertView, FavoriteData favdata){
        // Errors from setData are logged and swallowed, so a bad item leaves partly updated views
        // instead of breaking list rendering.
        try {
            setData(favdata);
        } catch (Exception e) {
            if (QLog.isColorLevel()){
                QLog.e(TAG, 2, "setData| exep." + e.getMessage());
            }
        }
        // Re-tags the recycled view with this holder, so later lookups on the view find the holder
        // now bound to this data.
        convertView.setTag(this);
        setContentDescription(favdata);
        // Uses the list saved in mParent by createView; with a null list the width estimate there
        // becomes 0.
        remeasureHeight(mParent, convertView);// 处理缓冲高度错位的问题。
        return convertView;
    }

    /**
     * 生成做为list item的view
     * 
     * @param favdata
     * @param listview
     * @return
     */
    public View createView(FavoriteData favdata, ViewGroup listview){
        this.mType = favdata.mType;
        mParent = listview;
        // inflate returns null on failure; then nothing is bound and null goes back to the caller.
        View ret = inflate();
        if (ret != null) {
            // Must be assigned before setData, because setData sets this view's background and
            // padding.
            mHostingView = ret;
            mHostingView.setTag(this);
            // Only the row gets this click listener here; the status icon gets it in setStatusIcon
            // and the delete button gets none in this class.
            mHostingView.setOnClickListener(this);
            try {
                setData(favdata);
            } catch (Exception e) {
                if (QLog.isColorLevel()){
                    QLog.e(TAG, 2, "setData| exep." + e.getMessage());
                }
            }
            setContentDescription(favdata);
            remeasureHeight(listview, ret);// 处理缓冲高度错位的问题。
        }
        return ret;
    }

    /**
     * 自动变更nick name组件靠左的
     */
    protected void setNickNameLeftOf(){
        // Example: status 0 with a visible time makes the inner test false, so the name sits left
        // of the time; status 3 or a hidden time anchors it left of the side container.
        final int newNickNameLeftOf = ((mData.mStatus == 0 && (mCollectTime
                .getVisibility() == View.VISIBLE)) ? false : true) ? R.id.favorites_fl_menu_and_status_layout
                : R.id.favorites_tv_time;// 有显示时间，让其靠左于时间。
        // The cached id avoids rewriting layout params, and the relayout that follows, on every
        // bind.
        if (mNickNameLeftOfRes == newNickNameLeftOf) {// 没有更新，不必重设。
            return;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNickName.getLayoutParams();
        if (lp != null) {
            // addRule replaces the earlier LEFT_OF anchor, so only one anchor is active at a time.
            lp.addRule(RelativeLayout.LEFT_OF, newNickNameLeftOf);
            mNickName.setLayoutParams(lp);
            mNickNameLeftOfRes = newNickNameLeftOf;
        }
    }

    /**
     * 设置状态图标,然后通知时间显示反应.
     */
    protected void setStatusIcon(){
        // The service's action state for this id takes priority over the item's own stored status.
        int actionStatus = app.getFavoriteService().getActionStatus(mData.getId());
        // States 1 and 3 show the animated loading drawable and disable taps while work is in
        // progress.
        if (actionStatus == 1 || actionStatus == 3){
            mItemStatus.setVisibility(View.VISIBLE);
            Drawable loadingDrawable = mActivity.getResources().getDrawable(R.drawable.qfav_loading);
            mItemStatus.setImageDrawable(loadingDrawable);
            ((Animatable) loadingDrawable).start();
            mItemStatus.setOnClickListener(null);
        } else {
            // Status 3 shows the not-synced icon and makes it clickable; tapping it opens the
            // reupload sheet in onClick.
            if (mData.mStatus == 3){
                mItemStatus.setVisibility(View.VISIBLE);
                mItemStatus.setImageResource(R.drawable.qfav_not_sync);
                mItemStatus.setOnClickListener(BaseItemViewHolder.this);
            } else {// 正常没有状态。
                mItemStatus.setVisibility(View.GONE);
                mItemStatus.setOnClickListener(null);
            }
        }
        // Runs after every status change because the name anchor depends on the status and on the
        // time's visibility.
        setNickNameLeftOf();// 统一判断昵称靠左的位置。
        if (QLog.isDevelopLevel()){
            QLog.d(TAG, 4, "setStatusIcon|"
                    + (new StringBuilder().append("actionStatus=").append(actionStatus).append(",favStatus=")
                            .append(mData.mStatus).append(",favId=").append(mData.getId())).toString());
        }
    }

    /**
     * Adds the author id, item id, uuid and modify time; mData must be bound first.
     */
    protected void addDefaultParams(Intent intent){
        intent.putExtra("sUin", mData.mAuthorStrId);
        intent.putExtra("lId", mData.getId());
        intent.putExtra("sUuid", mData.mUuid);
        intent.putExtra("lCollectTime", mData.mModifyTime);
    }

    /**
     * 填充缩略图
     * 
     * @param url
     * @param imgSizeType 图片尺寸
     */
    protected void setThumbnailImage(String url, int imgSizeType, int imgDefaultResId, int imgFailResId){
        // Does nothing when the layout has no thumbnail view or the view is GONE.
        if (mThumbnails != null && (mThumbnails.getVisibility() != View.GONE)){
            // 设置缩略图,需要异步.
            if (imgDefaultResId == 0 || imgFailResId == 0){
                // Fills only missing ids: size 140 with both ids 0 gets the small loading and
                // failed images, 280 gets the big ones, and any other size keeps 0.
                if (imgSizeType == 140){
                    imgDefaultResId = (imgDefaultResId == 0) ? R.drawable.qfav_img_loading : imgDefaultResId;
                    imgFailResId = (imgFailResId == 0) ? R.drawable.qfav_img_failed : imgFailResId;
                } else if (imgSizeType == 280){
                    imgDefaultResId = (imgDefaultResId == 0) ? R.drawable.qfav_big_img_loading : imgDefaultResId;
                    imgFailResId = (imgFailResId == 0) ? R.drawable.qfav_big_img_failed : imgFailResId;
                }
            }
            // An empty or null url leaves the loading image in place.
            if (TextUtils.isEmpty(url)){// 没有URL直接显示加载中.
                mThumbnails.setImageResource(imgDefaultResId);
            } else {
                // The drawable is requested at the view's current size, which is 0 by 0 before the
                // first layout pass.
                URLDrawable drawable = mFactory.getURLDrawable(url, mThumbnails.getWidth(), mThumbnails.getHeight(),
                        imgDefaultResId, imgFailResId);
                mThumbnails.setImageDrawable(drawable);
            }
        }

    }

    /**
     * Default layout; subclasses can override it but must return a view or null.
     */
    protected View inflate(){
        View ret = null;
        try {
            // Inflating with a null root ignores the layout root's own layout_ attributes until
            // the list attaches the view.
            ret = mActivity.getLayoutInflater().inflate(R.layout.qfav_item_favorites, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ret == null){
            return null;
        }
        // Common views are looked up first, then the content views this default layout adds.
        initCommonView(ret);
        mThumbnails = (ImageView) ret.findViewById(R.id.favorites_iv_thumbnails);
        mSummaryText = (TextView) ret.findViewById(R.id.favorites_tv_summary_text);
        mBriefText = (TextView) ret.findViewById(R.id.favorites_tv_brief_text);
        mInfo = (TextView) ret.findViewById(R.id.favorites_tv_info);
        // 文字效果SpannableFactory
        if (mSummaryText != null) mSummaryText.setSpannableFactory(QfavText.SPANNABLE_FACTORY);
        if (mBriefText != null) mBriefText.setSpannableFactory(QfavText.SPANNABLE_FACTORY);
        return ret;
    }

    /**
     * findViewById gives null for an absent id; mNickName, mCollectTime, mItemStatus and mImgHead
     * are later used without checks, so every layout must contain them.
     */
    protected void initCommonView(View ret){
        mCheckBox = (CheckBox) ret.findViewById(R.id.favorites_cb_choice);
        mImgHead = (ImageView) ret.findViewById(R.id.favorites_iv_head);
        mNickName = (TextView) ret.findViewById(R.id.favorites_tv_nickname);
        mCollectTime = (TextView) ret.findViewById(R.id.favorites_tv_time);
        mItemStatus = (ImageView) ret.findViewById(R.id.favorites_iv_item_status);
        // 初始化shader
        mShader = (ShaderAnimLayout) ret.findViewById(R.id.favorites_shader);
        mDelButton = (Button) ret.findViewById(R.id.favorites_btn_del);
        mSideContainer = ret.findViewById(R.id.favorites_fl_menu_and_status_layout);
    }

    /**
     * @param data
     */
    protected void setData(FavoriteData data){
        // Stored first because every later step, and every later click, reads mData.
        mData = data;
        // 显示昵称与头像
        String authorName = (mData.isFromOtherBiz() && !TextUtils.isEmpty(mData.mAuthorStrId)) ? mData.mAuthorStrId : Util
                .getAuthorDisplayName(app, mData.mAuthorType, mData.mAuthorNumId, mData.mAuthorStrId, mData.mAuthorGroupId,
                        mData.mAuthorGroupName);
        // An item from another business with a non-empty author string shows that string directly;
        // all others get a display name resolved from the author fields.
        mNickName.setText(authorName);
        // Falls back to the default head image when no bitmap is available for the author.
        Bitmap bmpHead = Util.getAuthorFaceBitmap(app, mData.mAuthorType, mData.mAuthorNumId);
        if (bmpHead != null){
            mImgHead.setImageBitmap(bmpHead);
        } else {
            mImgHead.setImageResource(R.drawable.qfav_default_group_head);// 默认图
        }

        // 显示时间
        if (mFactory.isNormalMode() && (mData.mModifyTime <= 0 || mData.mStatus != 0)) {
            // In normal mode the time is hidden when the modify time is 0 or less or the status is
            // nonzero; other modes always show it.
            mCollectTime.setVisibility(View.GONE);
        } else {
            CharSequence time = TimeFormatterUtils.a(mActivity.getApplicationContext(),
                    3, mData.mModifyTime, false);
            mCollectTime.setVisibility(View.VISIBLE);
            if (mActivity instanceof FavoritesListActivity){
                FavoritesListActivity favListActivity = (FavoritesListActivity) mActivity;
                // In selection mode, unless entered for forwarding, the group name replaces the
                // time.
                if (favListActivity.isEnableSelected() && !favListActivity.mEnterToForward){
                    mCollectTime.setText(app.getFavoriteService().getGroupName(mData.mCustomGroupId));// 分组名
                } else {
                    mCollectTime.setText(time);// 时间
                }
            } else {
                mCollectTime.setText(time);// 时间
            }

            // The status icon is hidden whenever the time shows; in normal mode setStatusIcon then
            // recomputes it.
            mItemStatus.setVisibility(View.GONE);
        }
        // 状态 [转发模式不需要]
        if (mFactory.isNormalMode()) setStatusIcon();
        // 置顶状态
        if (mFactory.isNormalMode()){
            if (mActivity instanceof FavoritesListActivity){
                FavoritesListActivity mListActivity = (FavoritesListActivity) mActivity;
                // Pinned items, with a nonzero mTopSeq, get the pinned background except in
                // selection mode.
                if (mData.mTopSeq != 0 && !mListActivity.isEnableSelected()){
                    mHostingView.setBackgroundResource(R.drawable.qfav_item_top_bg);
                } else {
                    mHostingView.setBackgroundResource(R.drawable.qfav_item_bg_selector);
                }
                // Changing the background can replace the view's padding, so 10 dp is applied
                // again afterwards, for example 20 px at density 2.0.
                int padding = (int) DisplayUtils.a(mActivity, 10f);
                mHostingView.setPadding(padding, padding, padding, padding);// 四周各10dp

            }

        }
    }

    /**
     * Summary text as it was when last measured for a row without a thumbnail.
     */
    private CharSequence mLastMeasuredText = null;

    /**
     * 无缩略图情况的高度未能至少有显示图片一行的空间。<br>
     * 目前方法是去收藏缩略图的高度。 <br>
     * 因为旧项回收重用后，不知道上次显示没有是缩略图的。<br>
     * 所以无缩略图的情况，手动计算，要算个更加准确的。
     * 
     * @param parent 可能为null
     * @param view
     */
    protected void remeasureHeight(ViewGroup parent, View view){
        // Example without a thumbnail: summary 60 px, brief 40 px and a hidden info give 100 px of
        // content; with a 30 px name the side container becomes 130 px tall.
        if (mThumbnails != null && mSummaryText != null){
            // With a visible thumbnail, its declared layout height is used as the content height.
            int thumbnailsHeight = mThumbnails.getLayoutParams().height;
            if (mThumbnails.getVisibility() == View.GONE){
                mLastMeasuredText = mSummaryText.getText();// 记录测量字符串，以便判断是否需要重新计算。
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSummaryText.getLayoutParams();
                if (lp != null){
                    // The top margin is cleared so the summary starts directly under the name when
                    // no thumbnail sits beside it.
                    lp.topMargin = 0;
                    mSummaryText.setLayoutParams(lp);
                }
                int summaryWidth = 0;// 计算宽度
                if (parent != null){
                    int headWidthPx = mImgHead.getLayoutParams().width;
                    int statusWidth = mItemStatus.getVisibility() == View.VISIBLE ? mItemStatus.getWidth() : 0;
                    // Example: list 720 px, head 80 px, no status icon, padding 20 px on each side
                    // gives a 600 px limit.
                    summaryWidth = parent.getWidth() - headWidthPx - statusWidth - view.getPaddingLeft()
                            - view.getPaddingRight();
                }
                int widthSpec = View.MeasureSpec.makeMeasureSpec(summaryWidth, View.MeasureSpec.AT_MOST);
                // A height spec of 0 is UNSPECIFIED, so the text reports its full wrapped height.
                mSummaryText.measure(widthSpec, 0);
                int summaryHeight = mSummaryText.getMeasuredHeight();
                int briefHeight = 0;
                if (mBriefText != null && mBriefText.getVisibility() != View.GONE){
                    briefHeight = mBriefText.getLayoutParams().height;
                }
                int infoHeight = 0;
                if (mInfo != null && mInfo.getVisibility() != View.GONE){
                    infoHeight = mInfo.getLayoutParams().height;
                }
                // Text heights replace the thumbnail height; brief and info count only when not
                // GONE.
                thumbnailsHeight = summaryHeight + briefHeight + infoHeight;
                Util.devLog(TAG, getClass().getSimpleName() + "|remeasureHeight|summaryHeight=" + thumbnailsHeight
                        + ",briefHeigh=" + briefHeight + ",infoHeight=" + infoHeight);
            }
            // 判断最小高度，这个高度是内容区域的高度加上nick name的高度.
            int userHeadHeight = mNickName.getLayoutParams().height;
            // Minimum and fixed height are both set, so a recycled row cannot keep its previous
            // height.
            mSideContainer.setMinimumHeight(userHeadHeight + thumbnailsHeight);
            ViewGroup.LayoutParams layoutParams = mSideContainer.getLayoutParams();
            layoutParams.height = userHeadHeight + thumbnailsHeight;
            mSideContainer.setLayoutParams(layoutParams);
            // The row adds its own top and bottom padding, for example 30 + 20 + 20 + 100 = 170
            // px.
            int minHeight = userHeadHeight + view.getPaddingTop() + view.getPaddingBottom() + thumbnailsHeight;
            view.setMinimumHeight(minHeight);
        }
    }

    /**
     * Builds "name time, summary" and, when info is visible, a new line with the info label and
     * text.
     */
    protected void setContentDescription(FavoriteData data){
        StringBuilder description = new StringBuilder(mNickName.getText());
        description.append(" ").append(mCollectTime.getText()).append(", ");
        if (mSummaryText != null){
            description.append(mSummaryText.getText());
        }
        if (mInfo != null && mInfo.getVisibility() == View.VISIBLE){
            description.append("\n" + QidianUtils.getRString(R.string.qfav_content_description_htmlInfo) + " ").append(
                    mInfo.getText());
        }
        // mHostingView must already be assigned, which createView does before calling this.
        mHostingView.setContentDescription(description);
    }

    /**
     * 准备转发
     * 
     * @return 转发用的intent
     */
    protected Intent prepareForwardIntent(){
        // The target id, type and group id come from the factory, which holds the chosen forward
        // target.
        Intent intent = new Intent(mActivity, DirectForwardActivity.class);
        intent.putExtra("bDisableAnimEnter", true);
        intent.putExtra("toUin", mFactory.getForwardUin());
        intent.putExtra("uinType", mFactory.getForwardType());
        intent.putExtra("troopUin", mFactory.getForwardTroopUin());
        intent.putExtra("isFromAIOPlus", true);
        return intent;
    }

    /**
     * Time of the last forward click that was accepted.
     */
    private long mLastClickForwardTime = 0L;

    /**
     * 点击事件
     * 
     * @param v
     */
    @Override
    public void onClick(View v){
        // Dispatches by source: the row, the status icon, the delete button, then the menu ids set
        // in onLongClick.
        if (v == mHostingView){
            // The factory sees the click first; a true return ends handling here.
            if (mFactory.onItemClicked(mHostingView, mData.getId())) return;// 已由factory处理。
            if (mFactory.isForwardMode()){// 转发
                // Ignored while any forward is running, whether this factory's or a shared one.
                if (mFactory.isForwardProcessing() || ItemViewFactory.mForwarding){
                    return;
                }
                long now = System.currentTimeMillis();
                // Example: accepted click at 1000 ms, next at 1400 ms; 1400 <= 1500, so it is
                // dropped.
                if (now <= mLastClickForwardTime + 500){// 转发可能产生双击效果，需单独判断。
                    return;
                }
                mLastClickForwardTime = now;// 更新点击时间
                // Forwarding starts only if this item is not already marked as being forwarded.
                if (!mFactory.isForwardProcessing(mData.getId())){
                    startForward();// 执行转发
                }
            } else {// 先判断是否为空间图片.
                // Items from another business open through the helper below with the current
                // account number and nickname instead of the detail intent.
                if (mData.isFromOtherBiz()){ // 跳转QQ空间
                    QZoneHelper.UserInfo userInfo = QZoneHelper.UserInfo.a();
                    userInfo.a = app.getCurrentAccountUin();
                    userInfo.b = app.getCurrentNickname();
                    QZoneHelper.a(mActivity, userInfo, mData.mUuid, mData.mAuthorNumId, -1);
                } else {// 跳转查看收藏.
                    // prepareIntent may return null, in which case nothing is started.
                    Intent it = prepareIntent();
                    if (it != null){
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mActivity.startActivity(it);
                    }
                    // Closes any progress dialog still showing once the detail screen is launched.
                    if (mProgress != null && mProgress.isShowing()){
                        mProgress.dismiss();
                    }
                }
                // 点击项
                QfavReport.a(app, "User_ShowFavDetail", FavoriteDataReport.toActionFromType(mData),
                        0, 0);
            }
        } else if (v == mItemStatus){
            // Sheet shown when the not-synced status icon is tapped.
            ActionSheet as = (ActionSheet) ActionSheetHelper.a(mActivity, null);
            as.setMainTitle(R.string.qfav_action_reupload_to_server);
            as.addButton(R.string.qfav_cancel_reupload, 5);
            as.addCancelButton(R.string.cancel);// 加取消按钮
            as.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {

                @Override
                public void OnClick(View v, int which){
                    // Index 0 is the first added button; the cancel button only closes the sheet.
                    if (which == 0){// 第一项
                        boolean handled = false;
                        QfavCustomData.CustomData customData = mData.getCustomData();
                        if (customData != null && customData.reupload_strategy.has()){
                            QfavCustomData.ReuploadStrategy reuploadStrategy = customData.reupload_strategy
                                    .get();
                            // 策略类型为1时仅提示服务端下发的文案
                            if (1 == reuploadStrategy.type.get()){
                                // Strategy type 1 with a non-empty message only shows that message
                                // and uploads nothing.
                                String message = reuploadStrategy.message.get();
                                if (!TextUtils.isEmpty(message)){
                                    QfavUtil.a(mActivity, message, Toast.LENGTH_LONG);
                                    handled = true;
                                }
                            }
                        }
                        // Otherwise asks the service to upload again; success refreshes the icon
                        // and failure shows the network notice.
                        if (!handled){
                            if (app.getFavoriteService().reupload(mData.getId(), false)){
                                setStatusIcon();
                            } else {
                                QfavUtil.a(mActivity, R.string.qfav_network_disabled, Toast.LENGTH_LONG);
                            }
                        }
                    }

                    // Runs for every button, so the sheet always closes.
                    as.dismiss();
                }
            });
            as.show();
        } else if (v == mDelButton){
            // Delete-button path: on success the list's slide state is reset.
            if (!app.getFavoriteService().removeAt(mData.getId())){
                QfavUtil.a(mActivity, R.string.qfav_del_failed, Toast.LENGTH_LONG);
            } else {
                // 复位删除按钮状态。
                mHideDirectly = true;
                ((SlideDetectListView) mParent).c();
                // Cleared right after the reset call, so mHideDirectly is true only while that
                // call runs.
                mHideDirectly = false;
            }
            // Refreshed whether or not the removal succeeded.
            setStatusIcon();
            QfavReport.b(app, 3);// 删除按钮删除项
        } else if (v.getId() == R.id.menu_del) {
            // Delete chosen from the long-press menu; unlike the delete button, it does not reset
            // the list.
            if (!app.getFavoriteService().removeAt(mData.getId())){
                QfavUtil.a(mActivity, R.string.qfav_del_failed, Toast.LENGTH_LONG);
            }
            QfavReport.b(app, 4);// 长按删除项
            setStatusIcon();
        } else if (v.getId() == 1) {// 移动到分组
            // Ids 1, 2 and 3 are the menu ids set in onLongClick; moving is offered only from the
            // favorites list screen.
            if (mActivity instanceof FavoritesListActivity){// 判断场景，进行合适的跳转。
                Intent intent = new Intent(mActivity, QfavGroupActivity.class);
                intent.putExtra("mov_to_group", true);
                intent.putExtra("fav_id", mData.getId());
                intent.putExtra("custom_group_id", mData.mCustomGroupId);
                ((FavoritesListActivity) mActivity).onMove(intent);
            }
        } else if (v.getId() == 2){// 置顶
            // Pinning is asynchronous; the row's background changes only on the next bind.
            app.getFavoriteService().ayncSetTop(mData.getId());
        } else if (v.getId() == 3) {// 取消置顶
            app.getFavoriteService().ayncCancelSetTop(mData.getId());
        }
    }

    /**
     * LongPress
     */
    @Override
    public boolean onLongClick(View v){
        // Menu ids here must match the id checks in onClick.
        QQCustomMenu menu = new QQCustomMenu();
        menu.a(R.id.menu_del, mActivity.getString(R.string.qfav_del_action));
        menu.a(1, mActivity.getString(R.string.move_to_group));
        // An unpinned item (mTopSeq 0) offers pin with id 2, a pinned one offers unpin with id 3.
        if (mData.mTopSeq == 0) {
            menu.a(2, mActivity.getString(R.string.qfav_menu_set_top));
        } else {
            menu.a(3, mActivity.getString(R.string.qfav_menu_cancel_top));
        }
        v.setSelected(true);
        v.setPressed(true);
        // This holder is the menu's click listener, so a choice arrives in onClick identified by
        // its id.
        BubbleContextMenu.a(v, menu, BaseItemViewHolder.this, new BubblePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss(){
                bLongClickDelete = false;
                v.setSelected(false);
                v.setPressed(false);
            }
        });
        // Set after the menu is shown; the dismiss listener clears it again.
        bLongClickDelete = true;
        FavoriteDataReport.reportDelBtnShow(app, 1);

        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    // ///////////
    // // start of 进度与progress dialog
    // //////////

    private QQProgressDialog mProgress = null;

    /**
     * 判断类型选择，并显示Progress
     */
    protected void showProgress(boolean show, int resId){
        // Created once per holder; the activity must be a QfavBaseActivity for the title-bar
        // height cast.
        if (mProgress == null){
            mProgress = new QQProgressDialog(mActivity, ((QfavBaseActivity)mActivity).getTitleBarHeight()) {
                @Override
                public void onStop(){
                    // Stopping the dialog clears the factory's forward state with -1.
                    mFactory.setForwardProcessing(-1L);
                    super.onStop();
                }
            };
        }

        if (show){
            mProgress.setMessage(resId);
            // The dialog appears only after 200 ms; hiding it sooner cancels the pending message,
            // so it never flashes.
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_CONTENT, 200);
        } else {
            // Removing the pending message first stops a later show after this hide.
            mHandler.removeMessages(MSG_LOAD_CONTENT);
            mProgress.hide();
        }
    }

    /**
     * 启动转发。
     */
    protected void startForward(){
        // Confirmation dialog built from the share retry text, with cancel and OK buttons; the
        // message and its count are cleared and the title gets 10 dp of top padding.
        final String httpsend = mActivity.getString(R.string.share_retry_confirm_text);
        QQCustomDialog confirmationDialog = DialogUtil.a(mActivity, 230, httpsend, null, R.string.cancel,
                R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                    }
                }, null);
        confirmationDialog.setMessage((String) null);
        confirmationDialog.setMessageCount(null);
        confirmationDialog.findViewById(R.id.title).setPadding(0, AIOUtils.dp2px(10, mActivity.getResources()), 0, 0);
        confirmationDialog.show();

    }

    /**
     * 转发失败
     */
    protected void forwardFailed(){
        // Hides progress, clears the forward state and shows the failure notice, in that order.
        showProgress(false, 0);
        mFactory.setForwardProcessing(-1L);
        QfavUtil.a(mActivity, R.string.qfav_forward_failed, Toast.LENGTH_LONG);
    }

    // ///////////
    // // end of 进度与progress dialog
    // //////////

    /*收藏观察者回调*/
    /**
     * 更新事件
     * 
     * @param event 事件类型<br>
     */
    @Deprecated
    public void onFavoriteEvent(int event, Object... args){
        // Uses the loosely typed args variant; each case expects a specific type in args[0].
        switch (event) {
        /**
         * 删除事件
         * */
            case FavoriteService.EventListener.EVENT_FileDownloaded:
                // args[0] must be a Boolean; true redraws the row with its current data.
                boolean deleted = (Boolean) args[0];
                if (deleted){
                    renewView(mHostingView, mData);
                }
                break;
            case FavoriteService.EventListener.EVENT_ItemDataUpdated:
                // args[0] must be a FavoriteData; a null value leaves the row unchanged.
                FavoriteData favData = (FavoriteData) args[0];
                if (favData != null){
                    renewView(mHostingView, favData);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述<br>
     * 更新事件
     * 
     * @param event 事件类型<br>
     * @param msg 详细描述<br>
     */
    public void onFavoriteEvent(int event, Message msg){
        // Message variant: the payload is read from msg.obj.
        switch (event) {
        /**
         * 单条新增
         */
            case FavoriteService.EventListener.EVENT_ItemUploaded:
                // A null payload leaves the row unchanged; otherwise the row is redrawn with the
                // uploaded item.
                FavoriteData favData = (FavoriteData) msg.obj;
                if (favData != null){
                    renewView(mHostingView, favData);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 实现这个方法，根据需求的不同，设定intent
     */
    protected abstract Intent prepareIntent();
}
