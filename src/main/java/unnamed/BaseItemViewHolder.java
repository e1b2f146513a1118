/*
 * Abstract holder that builds one row of the favorites list, fills it and reacts to it.
 * inflateItem creates the row through createItemView and tags it with the holder, then binds a
 * FavoriteData with bindData, sets the accessibility text and sizes the row with adjustLayout;
 * bindView repeats the last three steps on an existing view. onClick handles row clicks and
 * long-press popup entries, telling them apart by source view or by entry id. State is shared with
 * the ItemViewFactory host (mode, selection, share flag) and with the list, which is cast to
 * SlideDetectListView for the swipe delete area. An ItemViewHandler receives delayed messages 1
 * (delete area closed) and 2 (title tip).
 */
package unnamed;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.data.FavoriteData;
import com.belbebex.group.activity.QfavGroupActivity;
import com.tencent.image.URLDrawable;
import com.tencent.mobileqq.activity.DirectForwardActivity;
import com.tencent.mobileqq.widget.ShaderAnimLayout;
import com.tencent.mobileqq.widget.SlideDetectListView;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;
import cooperation.qzone.QZoneHelper;

import mqq.app.BaseActivity;

public abstract class BaseItemViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "belbebex.BaseItemViewHolder";

    /** item类型 */
    protected int itemType = 0;
    /** 数据关联布局项 */
    protected FavoriteData favorite = null;
    /** 数据所在的list */
    protected ViewGroup parentList = null;
    /** item布局view */
    protected View itemView = null;
    /** 用户头像view */
    protected ImageView userIcon = null;
    /** 用户名称view */
    protected TextView nickView = null;
    /** 显示时间的view */
    protected TextView timeView = null;
    /** 缩略图view */
    protected ImageView summaryImage = null;
    /** 收藏文字内容view */
    public TextView summaryText = null;
    /** 来源view */
    public TextView sourceView = null;
    /** 状态图标的view */
    protected ImageView statusIcon = null;
    /** 中间缩略图和文字的container */
    protected View container = null;
    /** 像素密度 */
    protected float density = 1.5f;
    /** 左滑删除按钮的container */
    protected ShaderAnimLayout deleteArea = null;
    /** 删除按钮 */
    protected Button delButton = null;
    /** 当前的长按状态, 供外部参考 */
    protected boolean longPressed = false;
    /** 标志是否正在删除 */
    boolean deleting = false;
    /** 每个item的actiivty */
    protected BaseActivity activity;
    /** 创建item的factory */
    protected ItemViewFactory host;
    /** 登录用户的信息 */
    protected QfavAppInterface appInterface;

    /**
     * Id of the view the nick is currently placed LEFT_OF; kept so updateTimeAnchor rewrites the
     * layout params only when the anchor actually changes.
     */
    private int timeAnchorId = R.id.favorites_item_time;
    /**
     * Ids of the long-press popup entries. onLongClick adds them and onClick matches view.getId()
     * against them, together with R.id.action_del_fav and the literal 3 for cancel-top, so each
     * entry needs a distinct id.
     */
    private static final int MENU_MOVE_TO_GROUP_ID = 1;
    private static final int MENU_ACTION_2_ID = 2;
    /**
     * Bound to this holder: message 1 is posted when the delete area closes, message 2 shows the
     * title tip after a one-second delay.
     */
    private Handler handler = new ItemViewHandler(this);
    /**
     * Summary text last measured by adjustLayout when there is no image; an equal text skips the
     * remeasure.
     */
    private CharSequence lastSummary = null;
    /** 标题栏提示 */
    TitleTipPopup titlePopup = null;

    /**
     * The app runtime is cast to QfavAppInterface, so the activity's runtime must be of that type
     * or the cast throws; density replaces the 1.5 default with the real display density.
     */
    public BaseItemViewHolder(BaseActivity activity, ItemViewFactory host) {
        this.activity = activity;
        this.host = host;
        appInterface = (QfavAppInterface) activity.getAppRuntime();

        density = this.activity.getResources().getDisplayMetrics().density;
    }

    /** 填充itemView */
    public View inflateItem(FavoriteData favoriteData, ViewGroup parentList) {
        itemType = favoriteData.mType;
        this.parentList = parentList;
        // 创建布局
        View view = createItemView();
        // A null view from createItemView is returned unchanged, with no listeners and no data
        // bound.
        if (view != null) {
            itemView = view;
            // The tag lets list code get back from a row view to its holder.
            view.setTag(this);

            view.setOnClickListener(this);
            // 非编辑状态才展示弹出菜单
            if (host.isNormalMode()) {
                view.setOnLongClickListener(this);
            }

            // 绑定数据
            try {
                // Binding errors are swallowed and only logged at color level, so a bad record
                // still produces a row; the content description and layout below work with
                // whatever got bound.
                bindData(favoriteData);
            } catch (Exception e) {
                if ((e != null) && QLog.isColorLevel()) {
                    QLog.e(TAG, 2, "setData| exep." + e.getMessage());
                }
            }

            // 设置辅助功能
            updateContentDescription(favoriteData);

            // 调整布局包括变长布局的高度
            adjustLayout(parentList, view);
        }
        return view;
    }

    /**
     * 将数据重新绑定到已有的itemView
     * @param view  目标itemView
     * @param data  目标数据
     */
    public View bindView(View view, FavoriteData data) {
        // Rebinds a recycled row: listeners, itemView and parentList keep the values set by
        // inflateItem, and only the tag is pointed at this holder again.
        try {
            bindData(data);
        } catch (Exception e) {
            if ((e != null) && QLog.isColorLevel()) {
                QLog.e(TAG, 2, "setData| exep." + e.getMessage());
            }
        }
        view.setTag(this);
        updateContentDescription(data);
        adjustLayout(parentList, view);
        return view;
    }

    public void handleEvent(int eventID, Object... args) {
        // Event 2 carries a Message whose obj is the new data, event 3 a Boolean asking to rebind
        // the current favorite, and event 15 the data itself. A null payload for 2 or 15 leaves
        // the row unchanged, and any other id is ignored.
        switch (eventID) {
            case 2: {
                FavoriteData data = (FavoriteData) ((Message) args[0]).obj;
                if (data != null) {
                    bindView(itemView, data);
                }
                break;
            }
            case 3:
                if ((Boolean) args[0]) {
                    bindView(itemView, favorite);
                }
                break;
            case 15: {
                FavoriteData data = (FavoriteData) args[0];
                if (data != null) {
                    bindView(itemView, data);
                }
                break;
            }
            default:
                break;
        }
    }

    public void onClick(View view) {
        // Any open long-press popup is dismissed first, whichever view was clicked.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        if (view == itemView) {
            // A true result from toggleSelection means the host took the click, so the row neither
            // opens nor asks for confirmation.
            if (host.toggleSelection(itemView, favorite.getId())) {
                // do nothing
            } else if (host.hasShareFlag()) { // 分享模式
                // In share mode the confirmation appears only when nothing is selected, the
                // factory's static sEnabled flag is off and this id is not selected.
                if (!host.hasSelectedId() && !ItemViewFactory.sEnabled && !host.isSelectedId(favorite.getId())) {
                    showDeleteConfirm();
                }
            } else {
                // 第三方插入的数据跳转 Qzone View
                if (favorite.isFromOtherBiz()) {
                    // Records from another business open through QZoneHelper, with the current
                    // account's uin, nickname and sid written into the shared UserInfo instance.
                    QZoneHelper.UserInfo user = QZoneHelper.UserInfo.getInstance();
                    user.qzone_uin = appInterface.getCurrentAccountUin();
                    user.nickname = appInterface.getCurrentNickname();
                    user.sid = appInterface.getSid();
                    QZoneHelper.forwardToDetail(activity, user, favorite.mUuid, favorite.mAuthorNumId, -1);
                } else { // 自己插入的数据跳转详情页面
                    // Subclasses may return null; the row then opens nothing, but the detail
                    // report below is still sent.
                    Intent intent = createDetailIntent();
                    if (intent != null) {
                        // CLEAR_TOP with SINGLE_TOP reuses a detail activity already in the task
                        // instead of stacking another copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        activity.startActivity(intent);
                    }
                }

                // 收藏查看详情上报
                QfavReport.report(appInterface, "User_ShowFavDetail",
                    FavoriteReportHelper.getFavReportType(favorite), 0, 0);
            }
        } else if (view == statusIcon) {
            // The status icon has a listener only while it shows the reupload image (see
            // updateStatusIcon); ReuploadClickListener receives the clicks on this sheet's
            // buttons.
            ActionSheetDialog menuDialog = ActionSheetDialog.create(activity);
            menuDialog.setMainTitle(R.string.belbebex_common_edit);
            menuDialog.addButton(2131494462, 5);
            menuDialog.addCancelButton(2131495391);
            menuDialog.setOnButtonClickListener(new ReuploadClickListener(this, menuDialog));
            menuDialog.show();
        } else if (view == delButton) { // 点击删除按钮
            // On success, deleting is true while hideDeleteArea runs, so a closeDeleteArea call
            // made in that time closes at once and handles message 1 on the spot instead of
            // animating. The status icon is refreshed on success and on failure alike.
            if (!appInterface.getFavoriteService().deleteFavorite(favorite.getId())) {
                // 显示失败toast
                QfavUtil.showToastMsg(activity, R.string.qfav_del_fav_failed, 1);
            } else {
                // 执行成功通知parentview
                deleting = true;
                ((SlideDetectListView) parentList).hideDeleteArea();
                deleting = false;
            }
            // 刷新状态图标
            updateStatusIcon();
            // 上报
            QfavReport.reportDel(appInterface, 3);
        } else if (view.getId() == R.id.action_del_fav) {
            // Popup delete entry: it makes the same service call as the swipe button but does not
            // touch the delete area, and it reports source 4 instead of 3.
            if (!appInterface.getFavoriteService().deleteFavorite(favorite.getId())) {
                // 显示失败toast
                QfavUtil.showToastMsg(activity, R.string.qfav_del_fav_failed, 1);
            }
            // 上报
            QfavReport.reportDel(appInterface, 4);

            // 刷新状态图标
            updateStatusIcon();
        } else if (view.getId() == MENU_MOVE_TO_GROUP_ID) {
            // 移动到分组
            if (activity instanceof FavoritesListActivity) {
                // Moving to a group works only inside FavoritesListActivity; the intent carries
                // the favorite id and its current custom group, and it goes to initLayout rather
                // than startActivity.
                Intent intent = new Intent(activity, QfavGroupActivity.class);
                intent.putExtra("mov_to_group", true);
                intent.putExtra("fav_id", favorite.getId());
                intent.putExtra("custom_group_id", favorite.mCustomGroupId);

                ((FavoritesListActivity) activity).initLayout(intent);
            }
        } else if (view.getId() == MENU_ACTION_2_ID) { // 置顶
            // Entry 2 pins the favorite to the top and entry 3 unpins it; onLongClick offers only
            // the one that fits mTopSeq.
            appInterface.getFavoriteService().setTop(favorite.getId());
        } else if (view.getId() == 3) { // 取消置顶
            appInterface.getFavoriteService().cancelTop(favorite.getId());
        }
    }

    private ItemPopupMenu popupMenu;

    /**
     * Builds the popup with delete, move to group, and either pin (mTopSeq 0) or unpin. The row
     * stays selected and pressed, and longPressed blocks openDeleteArea, until
     * LongPressResetListener clears them on dismiss. Returning true consumes the event, so no
     * click follows.
     */
    public boolean onLongClick(View view) {
        PopupMenuItems menuItems = new PopupMenuItems();
        menuItems.add(R.id.action_del_fav, activity.getString(2131495856));
        menuItems.add(MENU_MOVE_TO_GROUP_ID, activity.getString(2131494420));
        if (favorite.mTopSeq == 0) {
            menuItems.add(MENU_ACTION_2_ID, activity.getString(2131497008));
        } else {
            menuItems.add(3, activity.getString(2131497009));
        }
        view.setSelected(true);
        view.setPressed(true);
        PopupMenuHelper.show(view, menuItems, this, new LongPressResetListener(this, view));
        longPressed = true;

        // 上报长按
        FavoriteReportHelper.reportDelFavBtn(appInterface, 1);
        return true;
    }

    /**
     * 显示或隐藏标题栏提示
     */
    protected void showTitlePopup(boolean show, int windowpadding) {
        // Created once, on the first call, with the title bar height, so the activity must be a
        // QfavBaseActivity; windowpadding is applied only at creation and later values have no
        // effect.
        if (titlePopup == null) {
            titlePopup = new TitleBarPopup(this, activity, ((QfavBaseActivity) activity).getTitleBarHeight());
            titlePopup.setWindowPadding(windowpadding);
        }
        if (show) {
            // Showing waits 1000 ms through message 2; hiding first removes a still-pending
            // message 2.
            handler.sendEmptyMessageDelayed(2, 1000);
        } else {
            handler.removeMessages(2);
            titlePopup.hide();
        }
    }

    /**
     * 打开左滑删除区域
     */
    public void openDeleteArea() {
        // Nothing happens while a long-press popup is open, in share mode, or when the layout has
        // no delete area or button.
        if (!longPressed && !host.hasShareFlag()) {
            if (deleteArea != null && delButton != null) {
                ((SlideDetectListView) parentList).setDeleteAreaWidth(deleteArea.getLayoutParams().width);
                handler.removeMessages(1);
                delButton.setOnClickListener(this);
                timeView.setVisibility(View.GONE);
                deleteArea.open();
                // 上报左滑删除收藏
                FavoriteReportHelper.reportDelFavBtn(appInterface, 0);

                // The time was just hidden, so the nick moves to the time anchor.
                updateTimeAnchor();

                if (statusIcon.getVisibility() == View.VISIBLE) {
                    statusIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 根据时间是否显示，调整昵称右侧的锚点
     */
    protected void updateTimeAnchor() {
        // Example: status 0 with a visible time anchors the nick to the time view; a non-zero
        // status or a hidden time picks favorites_item_time_anchor.
        int newAnchorId = (favorite.mStatus != 0 || timeView.getVisibility() != View.VISIBLE) ? R.id.favorites_item_time_anchor : R.id.favorites_item_time;

        if (timeAnchorId != newAnchorId) {
            RelativeLayout.LayoutParams nickParam = (RelativeLayout.LayoutParams) nickView.getLayoutParams();
            // Without layout params no rule is added and timeAnchorId stays the same, so the next
            // call tries again.
            if (nickParam != null) {
                // 昵称放在锚点的左边
                nickParam.addRule(RelativeLayout.LEFT_OF, newAnchorId);
                nickView.setLayoutParams(nickParam);
                timeAnchorId = newAnchorId;
            }
        }
    }

    /**
     * 关闭左滑删除区域
     */
    public void closeDeleteArea() {
        // The button listener is removed first so the button no longer deletes. Any older message
        // 1 is dropped, so only the one sent here is handled: at once after closeNow while
        // deleting, otherwise 300 ms after the animated close starts.
        delButton.setOnClickListener(null);
        handler.removeMessages(1);
        if (deleting) {
            // 删除完成时立即关闭
            deleteArea.closeNow();
            handler.handleMessage(handler.obtainMessage(1));
        } else {
            deleteArea.close();
            // 等关闭动画结束后再处理
            handler.sendEmptyMessageDelayed(1, 300);
        }
    }

    /** 把详情页需要的数据放入intent */
    protected void putDetailExtras(Intent intent) {
        // Keys read by the detail page: author string id, favorite id, uuid and modify time.
        intent.putExtra("sUin", favorite.mAuthorStrId);
        intent.putExtra("lId", favorite.getId());
        intent.putExtra("sUuid", favorite.mUuid);
        intent.putExtra("lCollectTime", favorite.mModifyTime);
    }

    /** 设置缩略图,未指定默认图和失败图时按尺寸选用 */
    protected void setSummaryImage(String url, int size, int loadingResId, int failedResId) {
        // Does nothing without an image view or when it is GONE. Zero resource ids get list
        // defaults only for sizes 140 and 280; other sizes keep 0. Example: size 280, loading 0,
        // failed set keeps failed and picks qfav_list_pic_default_2.
        if (summaryImage == null || summaryImage.getVisibility() == View.GONE) {
            return;
        }
        if (loadingResId == 0 || failedResId == 0) {
            if (size == 140) {
                if (loadingResId == 0) {
                    loadingResId = R.drawable.qfav_list_pic_default;
                }
                if (failedResId == 0) {
                    failedResId = R.drawable.qfav_list_pic_failed;
                }
            } else if (size == 280) {
                if (loadingResId == 0) {
                    loadingResId = R.drawable.qfav_list_pic_default_2;
                }
                if (failedResId == 0) {
                    failedResId = R.drawable.qfav_list_pic_failed_2;
                }
            }
        }
        // An empty or null url shows the loading drawable. Otherwise the host builds a URLDrawable
        // sized to the view's current width and height.
        if (TextUtils.isEmpty(url)) {
            summaryImage.setImageResource(loadingResId);
        } else {
            URLDrawable drawable = host.getUrlDrawable(url, summaryImage.getWidth(), summaryImage.getHeight(),
                    loadingResId, failedResId);
            summaryImage.setImageDrawable(drawable);
        }
    }

    /**
     * 初始化item布局的引用
     */
    protected View createItemView() {
        // Inflated with a null root, so the root's XML layout params apply only once a parent adds
        // the view. Overrides must still set the fields that bindData, adjustLayout and
        // updateStatusIcon dereference.
        View view = activity.getLayoutInflater().inflate(R.layout.qfav_list_item_main, null);
        if (view != null) {
            userIcon = (ImageView) view.findViewById(R.id.favorites_item_user_icon);
            nickView = (TextView) view.findViewById(R.id.favorites_item_nick);
            timeView = (TextView) view.findViewById(R.id.favorites_item_time);
            summaryImage = (ImageView) view.findViewById(R.id.favorites_item_image_summery);
            statusIcon = (ImageView) view.findViewById(R.id.favorites_item_status);
            summaryText = (TextView) view.findViewById(R.id.favorites_item_text_summery);
            sourceView = (TextView) view.findViewById(R.id.favorites_item_source);
            container = view.findViewById(R.id.container);
            deleteArea = (ShaderAnimLayout) view.findViewById(R.id.shader);
            delButton = (Button) view.findViewById(R.id.favorites_item_delConBtn);
            if (summaryText != null) {
                summaryText.setSpannableFactory(SummarySpannableFactory.FACTORY);
            }
        }
        return view;
    }

    /** 绑定数据 */
    protected void bindData(FavoriteData favoriteData) {
        // Stored first because updateStatusIcon and updateTimeAnchor read favorite.
        favorite = favoriteData;

        // 第三方插入的数据,使用AuthorStrId
        String nick = favoriteData.isFromOtherBiz() && !TextUtils.isEmpty(favoriteData.mAuthorStrId) ? favoriteData.mAuthorStrId : FavoriteUtil
                .getDisplayName(appInterface, favoriteData.mAuthorType, favoriteData.mAuthorNumId, favoriteData.mAuthorStrId,
                        favoriteData.mAuthorGroupId, favoriteData.mAuthorGroupName);

        // Third-party records with a non-empty mAuthorStrId show that id as the name; all others
        // get a display name resolved from author type, ids and group.
        nickView.setText(nick);

        Bitmap icon = FavoriteUtil.getAvatar(appInterface, favoriteData.mAuthorType, favoriteData.mAuthorNumId);
        if (icon != null) {
            // A missing avatar bitmap falls back to the default avatar drawable.
            userIcon.setImageBitmap(icon);
        } else {
            userIcon.setImageResource(R.drawable.qfav_avatar_default);
        }

        // 修改时间无效或状态异常时隐藏时间view
        boolean hideTime = host.isNormalMode() && ((favoriteData.mModifyTime <= 0) || favorite.mStatus != 0);
        // The time is hidden only in normal mode, when the modify time is not positive or the
        // status is non-zero. Example: outside normal mode, mModifyTime 0 is still formatted and
        // shown.
        if (hideTime) {
            timeView.setVisibility(View.GONE);
        } else {
            CharSequence time = TimeFormatUtil.formatTime(activity.getApplicationContext(),
                    3, favoriteData.mModifyTime, false);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(time);

            // Showing the time also hides the status icon; in normal mode updateStatusIcon can
            // show it again right after.
            statusIcon.setVisibility(View.GONE);
        }

        // 更新状态图标
        if (host.isNormalMode()) {
            updateStatusIcon();
        }
    }

    protected void updateStatusIcon() {
        // Service action status 1 or 3 shows an animated progress drawable with no click.
        // Otherwise record status 3 shows the reupload icon, which sends clicks to onClick, and
        // anything else hides the icon. The drawable is cast to Animatable, so that resource must
        // be animatable.
        int actionStatus = appInterface.getFavoriteService().getActionStatus(favorite.getId());
        if (actionStatus == 1 || actionStatus == 3) { // 处理中,显示进度动画
            statusIcon.setVisibility(View.VISIBLE);
            Drawable drawable = activity.getResources().getDrawable(2130838005);
            statusIcon.setImageDrawable(drawable);
            ((Animatable)drawable).start();
            statusIcon.setOnClickListener(null);
        } else if (favorite.mStatus == 3) {
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(R.drawable.qfav_list_item_status_reupload_n);
            statusIcon.setOnClickListener(this);
        } else {
            statusIcon.setVisibility(View.GONE);
            statusIcon.setOnClickListener(null);
        }

        // Runs after every refresh so the nick anchor follows the current status and time
        // visibility.
        updateTimeAnchor();

        if (QLog.isDevelopLevel()) {
            QLog.d(TAG, 4,
                "setStatusIcon|actionStatus=" + actionStatus
                + ",favStatus=" + favorite.mStatus + ",favId=" + favorite.getId());
        }
    }

    /** 支持不同的布局方式 */
    protected void adjustLayout(ViewGroup parent, View itemView) {
        // Rows without an image or text view keep their layout. With a visible image, restHeight
        // is the image's layout height; with the image GONE it is the measured text height plus
        // the source view's layout height when that view is not GONE.
        if (summaryImage == null || summaryText == null) {
            return;
        }

        int restHeight = summaryImage.getLayoutParams().height;

        if (summaryImage.getVisibility() == View.GONE) {
            // 防止重复设置位置、内容等信息
            CharSequence cs = summaryText.getText();
            if (lastSummary != null) {
                // Text equal to the last measured text returns here, before the container and row
                // heights below are set again.
                if (cs.equals(lastSummary)) {
                    return;
                }
            }
            lastSummary = cs;

            // 如果没有图片,摘要内容去掉上边距
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) summaryText.getLayoutParams();
            if (params != null) {
                params.topMargin = 0;
                summaryText.setLayoutParams(params);
            }
            // Width for the text is the list width minus the avatar width, the status icon width
            // when visible, and the row's horizontal padding. Example: list 720, avatar 100,
            // hidden status, padding 20+20 gives 580. Without a parent it stays 0.
            int fixedWidth = 0;
            if (parent != null) {
                final int iconWidth = userIcon.getLayoutParams().width;
                int statusWidth = statusIcon.getVisibility() == View.VISIBLE ? statusIcon.getWidth() : 0;
                fixedWidth = parent.getWidth() - iconWidth - statusWidth
                        - itemView.getPaddingLeft() - itemView.getPaddingRight();
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(fixedWidth, View.MeasureSpec.AT_MOST);
            // A spec of 0 is UNSPECIFIED mode, so the text may take as many lines as it needs.
            int heightSpec = 0;
            summaryText.measure(widthSpec, heightSpec);
            restHeight = summaryText.getMeasuredHeight();
            if (sourceView != null && sourceView.getVisibility() != View.GONE) {
                int height = sourceView.getLayoutParams().height;
                restHeight += height;
            }
        }

        // The container gets nick height plus restHeight as both minimum and layout height; the
        // row minimum adds vertical padding. Example: nick 40, rest 120, padding 10+10 gives
        // container 160 and row minimum 180.
        int topHeight = nickView.getLayoutParams().height;
        container.setMinimumHeight(topHeight + restHeight);
        final ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        containerLp.height = topHeight + restHeight;
        container.setLayoutParams(containerLp);
        int minHeight = topHeight + itemView.getPaddingTop() + itemView.getPaddingBottom();
        itemView.setMinimumHeight(minHeight + restHeight);
    }

    /** 更新辅助功能的描述 */
    protected void updateContentDescription(FavoriteData data) {
        // Built from the texts already in the views, so it must run after bindData: nick, space,
        // time, comma and space, summary, then a new line and the source when visible.
        StringBuilder sBuilder = new StringBuilder(nickView.getText());
        sBuilder.append(" ").append(timeView.getText());

        // 组装summery信息
        sBuilder.append(", ");
        if (summaryText != null) {
            sBuilder.append(summaryText.getText());
        }

        // 组装来源信息
        if (sourceView != null && sourceView.getVisibility() == View.VISIBLE) {
            sBuilder.append("\n").append("来自 ").append(sourceView.getText());
        }
        itemView.setContentDescription(sBuilder);
    }

    /** 创建跳转到转发page的intent */
    protected Intent buildForwardIntent() {
        // The target session's uin and type come from the host.
        Intent intent = new Intent(activity, DirectForwardActivity.class);
        intent.putExtra("bDisableAnimEnter", true);
        intent.putExtra("toUin", host.getSessionUin());
        intent.putExtra("uinType", host.getSessionType());
        return intent;
    }

    protected void showDeleteConfirm() {
        String message = activity.getString(R.string.favorites_delete_confirm);
        // ConfirmDialogListener receives the dialog's button clicks; the message and message count
        // are cleared after creation.
        AlertDialogWrapper dialog = DialogUtil.createDialog(activity, 230, message, null, 2131495391,
                2131494740, new ConfirmDialogListener(this), null);
        dialog.setMessage(null);
        dialog.setMessageCount(null);
        dialog.show();
    }

    protected abstract Intent createDetailIntent();
}
