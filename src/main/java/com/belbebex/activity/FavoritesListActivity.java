/*
 * Shows the user's favorites as a paged list with pull-to-refresh, a search-bar header, an
 * empty-state header and a lazily built "view more" footer, and switches into a multi-select mode
 * whose bottom bar drives batch move, delete and forward. Queries leave through
 * requestMoreFavorites, which registers this activity as the search callback with the favorite
 * service. Replies arrive in onSearchComplete, which drops any that no longer match the current
 * category and group and feeds the rest to the adapter. The adapter then reports back through
 * favoritesListRefreshed, moreFavoritesUpdated and favoriteItemUpdate, which recompute the header
 * and footer. Activity results route the move, forward and new-favorite flows, and mHandler runs
 * delayed UI work such as ending the refresh animation and showing prompts. When launched with
 * bEnterToSelect from a chat session, the activity opens in selection mode and finishes once the
 * forward completes.
 */
package com.belbebex.activity;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.FavoriteService;
import com.belbebex.data.DataCenter;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.edit.QfavEditActivity;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.ActionSheetUtil;
import com.belbebex.util.AudioPlayHelper;
import com.belbebex.util.FLog;
import com.belbebex.util.Util;
import com.belbebex.widget.QfavEditBottomBar;
import com.belbebex.widget.QfavSwipListView;
import com.tencent.mobileqq.activity.DirectForwardActivity;
import com.tencent.mobileqq.activity.SplashActivity;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.activity.aio.SessionInfo;
import com.tencent.mobileqq.forward.ForwardBaseOption;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.QQCustomDialogWtihInput;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.SwipListView;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoritesListActivity extends AbsFavoriteActivity implements View.OnClickListener, FavoriteService.LastDraftDataCallback, FavoriteService.SearchCallback, AudioMsgPlayer.Listener, SwipListView.SwipListListener {
    /**
     * What codes handled by mHandler's switch; each one names the UI step that runs when the
     * message is dispatched on the handler's thread.
     */
    private static final int MSG_DELAY_CHECK_SDCARD = 2;
    public static final int MSG_MOVE_TO_GROUP_PROMPT = 7;
    private static final int MSG_REFRESH_GROUP_LIST_FINISH = 5;
    private static final int MSG_REFRESH_LIST_FINISH = 1;
    private static final int MSG_SHOW_DBG_TOAST = 4;
    private static final int MSG_SHOW_PROMPTMSG = 3;
    /**
     * Request codes passed with startActivityForResult and told apart in onActivityResult; they
     * are public static fields, so other classes can read the same values.
     */
    public static int REQUEST_BATCH_FORWARD_FROM_AIO = 1001;
    public static int REQUEST_BATCH_FORWARD_FROM_LIST = 1002;
    public static int REQUEST_BATCH_MOVE = 1003;
    public static int REQUEST_ENTER_GOURP = 1004;
    public static int REQUEST_SINGLE_FORWARD_FROM_AIO = 1005;
    public static boolean sGuideFlag = false;
    /**
     * Static, so the title bar's window Y position measured on the first resume is kept across
     * instances; -1 means it has not been measured yet (see onResume).
     */
    private static int sTitleBarY = -1;
    private ViewGroup speakerPhoneLayout;
    private TextView speakerPhoneTextView;
    QfavSwipListView mListView = null;
    QfavSwipListView mGroupListView = null;
    RelativeLayout mRootRelativeLayout = null;
    FavoritesListAdapter mAdapter = null;
    TextView mViewMoreTv = null;
    TextView mViewNoResult = null;
    View mViewMoreItem = null;
    View mListFooter = null;
    View mEmptyView = null;
    View mEmptylayout = null;
    TextView mEmptyText = null;
    View mLocalSearchLayout = null;
    View mLocalSearchBar = null;
    TextView mEditButton = null;
    private QfavEditBottomBar mBottomBar = null;
    /**
     * speakerPhoneOn is trusted only once hasInitSpeakerPhoneOn is true; until then
     * getSpeakerState reads the app's loudspeaker state instead.
     */
    public boolean speakerPhoneOn = true;
    public boolean hasInitSpeakerPhoneOn = false;
    /**
     * Multi-select mode flag; setEnableSelected keeps it in step with mDisplayController and the
     * adapter.
     */
    public boolean mEnableSelected = false;
    /**
     * True until the first matching search reply arrives: that reply initializes the adapter and
     * attaches it to the list, and later replies are merged through the adapter.
     */
    public boolean mFirstRefresh = true;
    public FavoriteListDisplayController mDisplayController = null;
    boolean isStartRefreshGroupList = false;
    /**
     * The Handler is bound to the thread that constructs the activity, so background work (such as
     * the check thread started in onResume) posts here to touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            int what = message.what;
            switch (what) {
                case MSG_REFRESH_LIST_FINISH:
                    // Sent 800 ms after a pull refresh reports back, so the refresh result stays
                    // visible before the header springs back and the title spinner stops.
                    mListView.setRefreshState(false);
                    mListView.springBackOverScrollHeaderView();
                    stopTitleProgress();
                    break;
                case MSG_DELAY_CHECK_SDCARD:
                    // Sent 200 ms after the first load; only when no SD card is present does it
                    // retract the pull header and show a notice.
                    if (!Util.hasSDCard()) {
                        mListView.springBackOverScrollHeaderView();
                        QfavUtil.a(FavoritesListActivity.this, 2131692018, 1);
                    }
                    break;
                case MSG_SHOW_PROMPTMSG:
                    // arg1 is 1 for a successful operation, which selects 2 as the third argument,
                    // and 1 otherwise; showPromptMessage builds these messages.
                    QfavUtil.a(FavoritesListActivity.this, (String) message.obj, message.arg1 == 1 ? 2 : 1);
                    break;
                case MSG_SHOW_DBG_TOAST:
                    QfavUtil.a(FavoritesListActivity.this, 2131691998, 0);
                    break;
                case MSG_REFRESH_GROUP_LIST_FINISH:
                    // Clears the flag so a new group-list refresh can start, then resets the group
                    // list header and the title spinner.
                    isStartRefreshGroupList = false;
                    mGroupListView.springBackOverScrollHeaderView();
                    stopTitleProgress();
                    break;
            }
        }
    };
    /**
     * Set from the bEnterToSelect extra: the activity was opened from a chat session to pick
     * favorites to forward, which changes the title, hides the edit button and makes back or
     * cancel close the screen.
     */
    boolean mEnterToForward = false;
    SessionInfo mForwardSession = null;
    NewFavoriteLogic mNewLogic = null;
    FavoriteSearchLogic mSearchLogic = null;
    public FavoriteGroupLogic mGroupLogic = null;
    /**
     * Current category filter; it is stamped into each search bundle and compared in
     * isCorrectSearchInfo to discard replies for an earlier category.
     */
    int mCategory = 0;
    QQCustomDialogWtihInput mInputDialog = null;
    private QQCustomDialog mConfirmDialog = null;
    RelativeLayout mTitleRelativeLayout = null;
    /**
     * Drawable resource drawn to the right of the title whenever neither selection nor forward
     * mode is active.
     */
    protected int mTitleArrow = 2131168480;
    /**
     * Set just before batchForwardFavorite is called and cleared by onBatchForward, so only a
     * reply to a request sent from this activity is handled.
     */
    protected boolean mIsBatchForwarding = false;

    /**
     * Forward-mode setup: hides the left and right image buttons, shows the right text button and
     * enters selection mode. It is called at the end of onCreate because setEnableSelected needs
     * the list, adapter and title views to exist already.
     */
    private void initUIFromAIO() {
        leftView.setVisibility(View.GONE);
        rightViewImg.setVisibility(View.GONE);
        rightViewText.setVisibility(View.VISIBLE);
        setEnableSelected(true);
        super.overridePendingTransition(2130771989, 2130771990);
    }

    /**
     * Builds a first-page query: iterator status and timestamp at 0, local database read first, 20
     * items per request, an empty search key and top items first with top_seq at Long.MAX_VALUE.
     * The current group ids are copied in so isCorrectSearchInfo can match the reply to the group
     * that was on screen.
     */
    public Bundle resetSearchInfo(int category) {
        Bundle searchInfo = new Bundle();
        searchInfo.putInt("search_params_iterator_status", 0);
        searchInfo.putLong("search_params_iterator_timestamp", 0L);
        searchInfo.putBoolean("search_params_iterator_querylocaldb", true);
        searchInfo.putBoolean("search_params_local_end", false);
        searchInfo.putInt("search_params_category", category);
        searchInfo.putInt("search_params_req_cnt", 20);
        searchInfo.putString("search_params_key", "");
        // These group ids are read from mDisplayController at build time, so a bundle built before
        // a group switch no longer matches afterwards.
        searchInfo.putLong("search_params_custom_group_local_id", mDisplayController.currGroupLocalId());
        searchInfo.putLong("search_params_custom_group_id", mDisplayController.currGroupId());
        searchInfo.putBoolean("is_set_top_first", true);
        searchInfo.putLong("top_seq", Long.MAX_VALUE);
        return searchInfo;
    }
    
    public int curCategory() {
        return mCategory;
    }

    /**
     * The answer arrives asynchronously in onLastDraftData, which may open the editor on an
     * unsaved draft.
     */
    private void startDraftActivity() {
        app.getFavoriteService().getLastDraftData(this);
    }

    public void finish() {
        // A launcher may pass a PendingIntent to be fired when this screen closes; a cancelled
        // intent is only logged, and the activity still finishes.
        PendingIntent pendingIntent = this.getIntent().getParcelableExtra("activity_finish_run_pendingIntent");
        if (pendingIntent != null && pendingIntent instanceof PendingIntent) {
            try {
                if (QLog.isColorLevel()) {
                    QLog.d("belbebex", 2, "-->finish--send callback using PendingIntent");
                }
                pendingIntent.send();
            } catch (PendingIntent.CanceledException e) {
                if (QLog.isDevelopLevel()) {
                    QLog.d("belbebex", 4, e.getMessage());
                }
            }
        }
        super.finish();
        // The exit animation is applied after super.finish because Android applies
        // overridePendingTransition to the transition that has just been requested.
        if (mEnterToForward) {
            overridePendingTransition(0, 2130771997);
        }
    }

    public void hideMenuPop() {
        
    }

    public void interceptTouchEvent(boolean intercept) {
    }
    
    /**
     * The group-screen result is handled before the resultCode check, because the current group
     * may have been renamed or deleted there even when that screen returns without RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_ENTER_GOURP == requestCode) {
            FavoriteGroupData groupData = this.app.getFavoriteService().getFavoriteGroupData(this.mDisplayController.currGroupId(), this.mDisplayController.currGroupLocalId());
            // The current group no longer exists, so the list falls back to the all-favorites
            // group, which also restarts the search through enterInGroup.
            if (groupData == null) {
                FavoriteGroupData allGroupData = this.app.getFavoriteService().getFavoriteGroupData(FavoriteGroupData.ALL_GROUP_ID, FavoriteGroupData.ALL_GROUP_ID);
                if (allGroupData != null) {
                    enterInGroup(FavoriteGroupData.ALL_GROUP_ID, allGroupData);
                }
            } else if (groupData.mCustomGroupId == FavoriteGroupData.ALL_GROUP_ID) {
                this.centerView.setText(LanguageUtils.getRString(2131692030));
            } else {
                this.centerView.setText(groupData.mName);
            }
        }
        // Every flow below runs only for RESULT_OK; a cancelled move or forward leaves the list
        // and selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_BATCH_MOVE) {
            moveFavorteToGroup(data);
        } else {
            // The forward was started from a chat session, so success simply returns to it.
            if (requestCode == REQUEST_BATCH_FORWARD_FROM_AIO) {
                finish();
                return;
            }
            if (requestCode == REQUEST_BATCH_FORWARD_FROM_LIST) {
                // After forwarding from the list, the chat screen is opened with the picker's
                // result extras and this screen closes.
                Intent aioIntent = new Intent(this, SplashActivity.class);
                aioIntent = AIOUtils.setOpenAIOIntent(aioIntent, null);
                aioIntent.putExtras(data);
                startActivity(aioIntent);
                finish();
            } else if (requestCode == 103) {
                // A result flagged editphoto closes this screen; any other result for this request
                // goes to ActionSheetUtil.onSelectForwardTarget.
                if (data != null && data.getBooleanExtra("editphoto", false)) {
                    finish();
                } else {
                    ActionSheetUtil.onSelectForwardTarget(this, requestCode, resultCode, data);
                }
            } else if (requestCode == REQUEST_SINGLE_FORWARD_FROM_AIO) {
                Intent aioIntent = AIOUtils.setOpenAIOIntent(data, null);
                startActivity(aioIntent);
                finish();
            } else {
                // Any remaining request code is treated as a result of the new-favorite flow and
                // handed to NewFavoriteLogic.
                this.mNewLogic.onNewFavorite(requestCode, resultCode, data);
            }
        }
    }

    public void onClick(View view) {
        int id = view.getId();
        // The view-more text and its surrounding footer item share this branch. The footer tag
        // holds the continuation bundle stored by onSearchComplete; with no tag, the tap does
        // nothing.
        if ((id == 2131240576) || (id == 2131240543)) {
            Bundle searchInfo = (Bundle)this.getViewMore().getTag();
            if (searchInfo != null) {
                // The next page is asked for without the local-database pass, with the response
                // count reset, while the footer switches to its loading state.
                searchInfo.putBoolean("search_params_iterator_querylocaldb", false);
                searchInfo.putInt("search_params_req_cnt", 20);
                searchInfo.putInt("search_params_rsp_cnt", 0);
                showListViewFooter(true, requestMoreFavorites(searchInfo));
                // The tag is cleared so that a second tap, or the auto-load from scrolling, cannot
                // send the same page again before the reply stores a new continuation.
                getViewMore().setTag(null);
                return;
            }
        }
        else if (id == 2131231040) {
            // Flips the app-wide loudspeaker state based on the current effective state, then has
            // AudioMsgPlayer apply it to any playback in progress.
            this.app.setLoudSpeakerState(!this.getSpeakerState());
            AudioMsgPlayer.getInstance(this.app).updateSpeakPhone();
            return;
        }
        else if (id == 2131237214) {
            // Edit button in the search bar: enters selection mode and reports the click.
            this.setEnableSelected(true);
            QfavReport.a(this.app, "User_BatchEditBtnClick", 0, 0, 0);
            return;
        }
        else if (id == 2131234905) {
            // In forward mode this button closes the screen; otherwise it only leaves selection
            // mode.
            if (this.mEnterToForward) {
                this.finish();
                return;
            }
            this.setEnableSelected(false);
            return;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the forward-mode screen, or leaves selection mode without closing; in all
        // other cases the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.mEnterToForward) {
                this.finish();
                return true;
            }
            if (this.mEnableSelected) {
                this.setEnableSelected(false);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.app.abortDelayExiting();
        // Read before any view setup, because the title, the buttons and the initial selection
        // mode all depend on it.
        this.mEnterToForward = this.getIntent().getBooleanExtra("bEnterToSelect", false);
        this.mForwardSession = ((SessionInfo)this.getIntent().getParcelableExtra("paSessionInfo"));
        // The display controller takes the launch extras and is created first, since the title,
        // the search hint and every search bundle read the current group from it.
        this.mDisplayController = new FavoriteListDisplayController(this.app, this.getIntent().getExtras());
        // Hardware acceleration is requested through window flags on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        LayoutInflater inflater = LayoutInflater.from(this.getActivity());
        super.setContentViewNoTitle(2131428470);
        this.mRootRelativeLayout = (RelativeLayout)findViewById(2131233427);
        this.mListView = ((QfavSwipListView)findViewById(2131233428));
        this.mListView.setSwipListListener(this);
        this.mListView.setContentBackground(2131165620);
        this.mListView.init(new QfavSwipListView.CallBack() {
            public void onScrollStateChanged(int i) {
                // Scroll state 0 means scrolling has settled; auto-load is skipped while a pull
                // refresh is running.
                if (i == 0)	{
                    if (!mListView.isRefreshing())	{
                        if (getListFooter() != null) {
                            if ((getListFooter().getVisibility() == View.VISIBLE)) {
                                int lastVisiblePostion = mListView.getLastVisiblePosition();
                                int countPostion = mListView.getCount();
                                int footerBottom = getListFooter().getBottom();
                                // auto-load more once the footer is fully visible
                                if ((lastVisiblePostion == countPostion -1) && (footerBottom <= mListView.getHeight() )) {
                                    // Calls onClick on the view-more text, which does nothing if
                                    // no continuation tag is stored, so repeated idle events
                                    // cannot stack requests.
                                    getViewMore().performClick();
                                }
                            }
                        }
                    }
                }
            }

            public void onRefreshBegin() {
                mListView.getOverScrollHeader().c(0L);
                // If the adapter does not start a refresh, a failed, unchanged result is reported
                // at once so the pull header is still reset.
                if (!mAdapter.refreshFavoritesList()) {
                    favoritesListRefreshed(false, false, false);
                }
            }

            public void onGlobalLayout() {
                // The empty view is kept as tall as the list, so the empty state fills the visible
                // area instead of collapsing to its content.
                mEmptyView.setMinimumHeight(mListView.getMeasuredHeight());
            }
        });
        if (this.mDisplayController.isInGroup()) {
            this.leftView.setText(LanguageUtils.getRString(2131697229));
        }
        if (!this.mEnterToForward) {
            this.centerView.setText(LanguageUtils.getRString(2131692030));
            this.mGroupLogic = new FavoriteGroupLogic(this, this.centerView);
        } else {
            this.centerView.setText(LanguageUtils.getRString(2131692028));
        }
        this.setRightButton(2131697197, this);
        this.rightViewText.setVisibility(View.GONE);
        this.rightViewImg.setContentDescription(LanguageUtils.getRString(2131693572));
        this.rightViewImg.setVisibility(this.mEnterToForward ? View.GONE : View.VISIBLE);
        this.rightViewImg.setImageResource(2131171317);
        this.mNewLogic = new NewFavoriteLogic(this, this.rightViewImg);
        this.mLocalSearchLayout = inflater.inflate(2131428493, this.mListView, false);
        // The search layout is added as the first header and the empty layout as the second, so
        // the search bar always sits above the empty message.
        this.mListView.addHeaderView(this.mLocalSearchLayout);
        this.mLocalSearchBar = this.mLocalSearchLayout.findViewById(2131237245);
        TextView searchHintView = (TextView)this.mLocalSearchLayout.findViewById(2131240065);
        searchHintView.setText(LanguageUtils.getRString(2131699914));
        if (this.mDisplayController.isInGroup()) {
            String groupName = this.mDisplayController.getGroupData().mName;
            // Group names longer than 8 characters are cut for the hint: a 15-character name keeps
            // its first 8 characters followed by "...".
            if (groupName.length() > 8) {
                groupName = groupName.substring(0, 8) + "...";
            }
            searchHintView.setText(LanguageUtils.getRString(2131697263, new Object[] { groupName }));
        }
        this.mEditButton = ((TextView)this.mLocalSearchBar.findViewById(2131237214));
        this.mEditButton.setText(LanguageUtils.getRString(2131697215));
        this.mEditButton.setOnClickListener(this);
        if (this.mEnterToForward) {
            this.mEditButton.setVisibility(View.GONE);
        }
        this.mSearchLogic = new FavoriteSearchLogic(this, this.mLocalSearchBar);
        this.mEmptylayout = inflater.inflate(2131428481, this.mListView, false);
        this.mListView.addHeaderView(this.mEmptylayout);
        this.mEmptyView = this.mEmptylayout.findViewById(2131233221);
        this.mEmptyText = ((TextView)this.mEmptylayout.findViewById(2131233236));
        ((TextView)this.mEmptylayout.findViewById(2131233235)).setText(LanguageUtils.getRString(2131697245));
        // The adapter is created here but only attached to the list when the first matching search
        // reply arrives (onSearchComplete).
        this.mAdapter = new FavoritesListAdapter(this);
        // Until results come back, the list is shown as empty with the search bar visible.
        this.showListViewHeader(true, false);
        // onResume checks this flag to run the first-load work and the launch broadcast once per
        // instance.
        this.mbFirstCreate = true;
        this.getIntent().getLongExtra("begin", -1L);
        this.mTitleBar.setOnTouchListener(new View.OnTouchListener() {
            long lastDown = 0;

            // a double tap on the title bar scrolls the list back to the top
            public boolean onTouch(View view, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    long now = System.currentTimeMillis();
                    // Two ACTION_DOWN events less than 500 ms apart count as a double tap;
                    // lastDown only moves when a tap is not part of a double tap. The listener
                    // returns false so the title bar's own touch handling still runs.
                    if (now - lastDown < 500L)
                    {
                        if (mListView != null) mListView.setSelection(0);
                    }else lastDown = now;
                }
                return false;
            }
        });
        if (mEnterToForward) {
            initUIFromAIO();
        } else {
            super.overridePendingTransition(0, 0);
        }
    }

    public void onPlayFailed(int errorCode, long favId) {
        // Failed playback puts volume keys back on the music stream, hides the speaker bar and
        // stops the item's bubble animation.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioPlayHelper.updateSpeakerPhoneLayout(getSpeakerPhoneLayout(), getSpeakerPhoneTextView(), false, false);
        // The view holder is looked up by favorite id and is null when that item is not bound to a
        // visible row, in which case no animation is touched.
        BaseItemViewHolder itemHolder = this.mAdapter.mItemViewFactory.getItemViewHolder(favId);
        if ((itemHolder != null) && ((itemHolder instanceof AudioItemViewHolder))) {
            ((AudioItemViewHolder)itemHolder).stopBubbleAnimation();
        }
    }

    public void onPlayStart(long favId) {
        AudioPlayHelper.updateSpeakerPhoneLayout(getSpeakerPhoneLayout(), getSpeakerPhoneTextView(), true, getSpeakerState());
        // Keeps the screen on while audio plays; onPlayStop clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BaseItemViewHolder itemHolder = this.mAdapter.mItemViewFactory.getItemViewHolder(favId);
        if ((itemHolder != null) && ((itemHolder instanceof AudioItemViewHolder))) {
            ((AudioItemViewHolder)itemHolder).playBubbleAnimation();
        }
    }

    public void onPlayStop(long favId) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioPlayHelper.updateSpeakerPhoneLayout(getSpeakerPhoneLayout(), getSpeakerPhoneTextView(), false, false);
        // Also removes the mask dialog that onNearToEar shows while the phone is held to the ear.
        AudioPlayHelper.dismissPttMaskDialog();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BaseItemViewHolder itemHolder = this.mAdapter.mItemViewFactory.getItemViewHolder(favId);
        if ((itemHolder != null) && ((itemHolder instanceof AudioItemViewHolder))) {
            ((AudioItemViewHolder)itemHolder).stopBubbleAnimation();
        }
    }

    public void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        AudioMsgPlayer.getInstance(this.app).stop();
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "FavoriteListActivity|onPause");
        }
    }

    public void onResume() {
        // The static prompt reference is pointed at this instance before super.onResume; onDestroy
        // clears it only if it still points here.
        this.sActivityForPrompt = this;
        super.onResume();
        // On the first resume the title bar's position is read 30 ms later, after layout has
        // placed it. On later resumes a changed position triggers a relayout after 300 ms.
        if (this.sTitleBarY == -1) {
            final Runnable r = new Runnable() {
                public void run() {
                    int[] location = new int[2];
                    FavoritesListActivity.this.mTitleBar.getLocationInWindow(location);
                    FavoritesListActivity.this.sTitleBarY = location[1];
                    FLog.d(null, 4, "sTitleBarY = " + FavoritesListActivity.this.sTitleBarY);
                }
            };
            this.mTitleBar.postDelayed(r, 30L);
        } else {
            int[] location = new int[2];
            this.mTitleBar.getLocationInWindow(location);
            int locationY = location[1];
            if (this.sTitleBarY != locationY) {
                FLog.d(null, 4, "mTitleBar locationY = " + locationY);
                Runnable runnable = new Runnable() {
                    public void run() {
                        FavoritesListActivity.this.mTitleBar.requestLayout();
                    }
                };
                this.mTitleBar.postDelayed(runnable, 300L);
            }
        }
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "FavoriteListActivity|onResume");
        }
        // The launch-completed broadcast goes out only on the first resume and can be received
        // only by holders of the named permission.
        if (this.mbFirstCreate) {
            Intent intent = new Intent("action_launch_completed");
            intent.putExtra("plugin_apk", this.mPluginID);
            intent.putExtra("plugin_name", "belbebex");
            sendBroadcast(intent, "com.qidianpre.permission");
        }
        // The first load is deferred 200 ms after resume. The runnable clears mbFirstCreate
        // itself, so later resumes skip this block.
        this.mHandler.postDelayed(new Runnable() {
            public void run() {
                if (FavoritesListActivity.this.mbFirstCreate) {
                    FavoritesListActivity.this.mbFirstCreate = false;
                    // The first page always loads category 0, and the SD card check follows 200 ms
                    // later.
                    Bundle bundle = FavoritesListActivity.this.resetSearchInfo(0);
                    FavoritesListActivity.this.requestMoreFavorites(bundle);
                    FavoritesListActivity.this.mHandler.sendEmptyMessageDelayed(MSG_DELAY_CHECK_SDCARD, 200L);
                    // Draft restore is offered only on the top-level list, not inside a group.
                    if (!FavoritesListActivity.this.mDisplayController.isInGroup())
                        FavoritesListActivity.this.startDraftActivity();
                    // warn with a debug toast when not talking to the default collector server
                    new Thread() {
                        public void run() {
                            if (!("https://collector.velnelia.com/collector.fcg".equals(VelneliaMessageHelper.getUrl()))) {
                                FavoritesListActivity.this.mHandler.sendEmptyMessage(MSG_SHOW_DBG_TOAST);
                            }
                        }
                    }.start();
                }
            }
        }, 200L);
        if (this.mAdapter != null)
            this.mAdapter.clearForwardingFlag();
    }

    public void onStart() {
        super.onStart();
        // The player listener and the music player's list binding are set here and undone in
        // onStop, so callbacks only arrive while the activity is visible.
        this.app.getFavoriteService().addListener(AudioMsgPlayer.getInstance(this.app));
        this.app.getMusicPlayer().updateList(this.mListView, this.mAdapter);
    }

    public void onStop() {
        super.onStop();
        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "FavoriteListActivity|onStop");
        }
        this.app.getFavoriteService().removeListener(AudioMsgPlayer.getInstance(this.app));
        // Passing nulls detaches this list and adapter from the music player.
        this.app.getMusicPlayer().updateList(null, null);
    }

    public void onDestroy() {
        // The adapter is shut down before the base class tears down the activity.
        this.mAdapter.terminate();
        super.onDestroy();
        // Cleared only when the reference still points here, so a newer instance that has already
        // resumed keeps its reference.
        if (this.sActivityForPrompt == this) {
            this.sActivityForPrompt = null;
        }
        // A batch forward reply arriving after destruction is then ignored by onBatchForward.
        this.mIsBatchForwarding = false;
    }

    private boolean mbFirstCreate;

    /**
     * Inflated on first use, attached as the list footer and hidden; showListViewFooter later
     * removes and re-adds it.
     */
    private View getListFooter()
    {
        if (this.mListFooter == null)
        {
            this.mListFooter = LayoutInflater.from(getActivity()).inflate(2131428491, this.mListView, false);
            this.mListFooter.setBackgroundResource(2131165620);
            this.mListView.addFooterView(this.mListFooter);
            this.mListFooter.setVisibility(View.GONE);
        }
        return this.mListFooter;
    }

    /**
     * On first use this wires both the text and its surrounding item to onClick, which shares one
     * branch for them.
     */
    private TextView getViewMore()
    {
        if (this.mViewMoreTv == null)
        {
            this.mViewMoreTv = ((TextView)getListFooter().findViewById(2131240576));
            this.mViewMoreTv.setText(LanguageUtils.getRString(2131697225));
            this.mViewMoreTv.setOnClickListener(this);

            this.mViewMoreItem = getListFooter().findViewById(2131240543);
            this.mViewMoreItem.setOnClickListener(this);
        }
        return this.mViewMoreTv;
    }

    /**
     * Label inside the footer that is visible exactly when the adapter has no items.
     */
    private TextView getViewNoResult()
    {
        if (this.mViewNoResult == null) this.mViewNoResult = ((TextView)getListFooter().findViewById(2131235898));
        return this.mViewNoResult;
    }

    public void startTitleProgress() {
        // While animations may not start yet, the request is only recorded in mDelayTitleProgress.
        // A spinner that already exists (mAnimatedDrawale not null) is left running.
        if (!this.mCanStartAnimation) {
            this.mDelayTitleProgress = true;
        }
        else if (this.mAnimatedDrawale == null) {
            this.mAnimatedDrawale = (Animatable)getResources().getDrawable(2131166060);
            Drawable arrowDrawable = getResources().getDrawable(this.mTitleArrow);
            if (this.mEnterToForward) {
                arrowDrawable = null;
            }
            // In selection mode the spinner is created and started but not placed on the title,
            // which then shows the selected count instead.
            if (!this.mEnableSelected) {
                this.centerView.setCompoundDrawablePadding(10);
                this.centerView.setCompoundDrawablesWithIntrinsicBounds((Drawable)this.mAnimatedDrawale, null, arrowDrawable, null);
            }
            this.mAnimatedDrawale.start();
        }
    }

    public void stopTitleProgress() {
        // Clearing the delayed flag also cancels a start that was still waiting for animations to
        // be allowed.
        this.mDelayTitleProgress = false;
        if (this.mAnimatedDrawale != null)
        {
            this.mAnimatedDrawale.stop();
            this.mAnimatedDrawale = null;
            Drawable arrowDrawable = getResources().getDrawable(this.mTitleArrow);
            if (this.mEnterToForward) {
                arrowDrawable = null;
            }
            // The arrow is restored only outside selection mode; in forward mode arrowDrawable is
            // null, so the spinner is simply removed.
            if (!this.mEnableSelected) {
                this.centerView.setCompoundDrawablePadding(10);
                this.centerView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
            }
        }
    }

    public void favoriteItemDeleted(boolean updateHeader) {
        // A visible footer means more pages exist, so the empty state is only shown when there are
        // no items and no footer.
        boolean footerVisible = getListFooter().getVisibility() == View.VISIBLE;
        if (updateHeader) {
            this.showListViewHeader(!footerVisible && this.mAdapter.getCount() == 0, footerVisible);
        }
        this.mAdapter.notifyDataSetChanged();
    }

    public void favoriteItemUpdate(boolean added, boolean updated, boolean scrollToTop, boolean moved, int errorCode, boolean deleted) {
        // With every change flag false the operation counts as failed; error code -3001 gets its
        // own message, and any other code gets a general one.
        if ((!added) && (!updated) && (!scrollToTop) && (!moved) && (!deleted)) {
            if (errorCode == -3001) {
                QfavUtil.a(this, 2131697249, 1);
            }
            else {
                QfavUtil.a(this, 2131692016, 1);
            }
        }
        if (scrollToTop) {
            this.mListView.setSelectionFromTop(0, 0);
        }
        boolean footerVisible = false;
        if (this.getListFooter().getVisibility() == View.VISIBLE) {
            footerVisible = true;
        }
        // Header and no-result label are recalculated from the adapter count, whichever flags were
        // passed.
        this.showListViewHeader(this.mAdapter.getCount() == 0, footerVisible);
        if (this.mAdapter.getCount() != 0)
        {
            this.getViewNoResult().setVisibility(View.GONE);
        }
        else
        {
            this.getViewNoResult().setVisibility(View.VISIBLE);
        }
    }

    public void favoritesListRefreshed(boolean success, boolean changed, boolean hasMore) {
        this.setEmptyText();
        // Header and footer are recalculated only when the data changed or more pages remain.
        if ((changed) || (hasMore)) {
            this.showListViewHeader(this.mAdapter.getCount() == 0, hasMore);
            this.showListViewFooter(hasMore, false);
        }
        if (this.mListView.isRefreshing()) {
            // The pull header is told whether the refresh succeeded, then MSG_REFRESH_LIST_FINISH
            // is rescheduled; removing pending copies first means repeated reports end the refresh
            // only once, 800 ms after the last one.
            this.mListView.getOverScrollHeader().a(success ? 0 : 1);
            this.mHandler.removeMessages(MSG_REFRESH_LIST_FINISH);
            this.mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST_FINISH, 800L);
        }
        // Re-uploading local favorites changes the list contents, so it forces
        // notifyDataSetChanged even when the refresh itself changed nothing.
        boolean reuploaded = this.mAdapter.reuploadLocalFavroites();
        if (reuploaded) {
            changed = true;
        }
        if (changed) {
            this.mAdapter.notifyDataSetChanged();
        }
        // Pending deletions are retried after every refresh, successful or not.
        this.mAdapter.reDeleteFavorites();
    }

    public void enterInGroup(long groupId, FavoriteGroupData groupData) {
        // Choosing the group already on screen does nothing. Otherwise the title is updated and
        // the search restarts from the first page of the current category in the new group.
        if (this.mDisplayController.currGroupId() == groupId) {
            return;
        }
        if (groupData.mCustomGroupId == FavoriteGroupData.ALL_GROUP_ID) {
            this.centerView.setText(LanguageUtils.getRString(2131692030));
        } else {
            this.centerView.setText(groupData.mName);
        }
        this.mDisplayController.setGroupInfo(groupId, groupData);
        Bundle bundle = resetSearchInfo(curCategory());
        bundle.putBoolean("search_params_restart", true);
        requestMoreFavorites(bundle);
    }

    /**
     * The category picked on the category screen: the list starts again from its first page.
     */
    public void onCategorySelected(int category) {
        // The category is stored before the bundle is built, so isCorrectSearchInfo rejects any
        // reply still in flight for the previous category.
        this.mCategory = category;
        Bundle bundle = resetSearchInfo(category);
        bundle.putBoolean("search_params_restart", true);
        requestMoreFavorites(bundle);
    }

    public void moreFavoritesUpdated(boolean success, boolean hasMore) {
        // While more pages remain, the empty state is never shown, because items may still arrive.
        this.showListViewHeader(!hasMore ? this.mAdapter.getCount() == 0 : false, hasMore);
        this.mAdapter.notifyDataSetChanged();
        this.showListViewFooter(hasMore, !success);
    }

    private void showListViewFooter(boolean show, boolean loading) {
        if (getListFooter() != null) {
            if (show)
            {
                // The footer may have been removed from the list by an earlier hide, so it is
                // re-added when the list has no footer.
                if (this.mListView.getFooterViewsCount() == 0)
                {
                    this.mListView.addFooterView(getListFooter());
                }
                getListFooter().setVisibility(View.VISIBLE);
            }
            else
            {
                getListFooter().setVisibility(View.GONE);
                // Hiding also removes the footer from the list, so it adds no height at the
                // bottom.
                this.mListView.removeFooterView(getListFooter());
            }
            if (this.mAdapter.getCount() != 0)
            {
                this.getViewNoResult().setVisibility(View.GONE);
            }
            else
            {
                this.getViewNoResult().setVisibility(View.VISIBLE);
            }
        }
        if (this.getViewMore() != null)
        {
            // A new loading drawable is loaded on each call and is started or stopped together
            // with the view-more text.
            Animatable loadingDrawable = (Animatable)getResources().getDrawable(2131166054);
            if (loadingDrawable == null) return;
            TextView viewMore = this.getViewMore();
            if (viewMore != null)
            {
                // While loading, the text is replaced by the spinner; otherwise the view-more text
                // returns and the spinner is cleared.
                if (loading)
                {
                    viewMore.setText("");
                    viewMore.setCompoundDrawablesWithIntrinsicBounds((Drawable)loadingDrawable, null, null, null);
                    loadingDrawable.start();
                }
                else
                {
                    viewMore.setText(LanguageUtils.getRString(2131697225));
                    viewMore.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    loadingDrawable.stop();
                }
            }
        }
    }

    private void showListViewHeader(boolean empty, boolean footerVisible)
    {
        // The edit button starts disabled on every call and is enabled only outside forward and
        // selection modes, and only when the adapter has items.
        boolean hasItems = this.mAdapter.getCount() != 0;
        if (this.mLocalSearchBar != null)
        {
            this.mEditButton.setEnabled(false);
            this.mEditButton.setTextColor(getResources().getColor(2131034860));
            if (this.mEnterToForward)
            {
                this.mLocalSearchBar.setVisibility(View.VISIBLE);
                this.mEditButton.setVisibility(View.GONE);
            }
            else
            {
                if (!this.mEnableSelected)
                {
                    this.mLocalSearchBar.setVisibility(View.VISIBLE);
                    if (hasItems)
                    {
                        this.mEditButton.setEnabled(true);
                        this.mEditButton.setTextColor(getResources().getColor(2131034857));
                    }
                }
                else
                {
                    // In selection mode the search bar is hidden, because the bottom bar and the
                    // count title take over.
                    this.mLocalSearchBar.setVisibility(View.GONE);
                }
            }
        }
        if (this.mEmptyView != null)
        {
            // Empty message only when there are no items and no footer promising more.
            if ((empty) && (!footerVisible))
            {
                this.mEmptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                this.mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    public BaseAdapter getAdapter(boolean fromSearch) {
        // Search results shown in the local search dialog have their own adapter, which is
        // returned when fromSearch is true.
        if (fromSearch) {
            return this.mSearchLogic.mLocalSearchDialog.getAdapter();
        }
        return this.mAdapter;
    }

    public void onSearchComplete(List<FavoriteData> list, Bundle searchInfo) {
        // Replies for a category or group that is no longer on screen are dropped entirely.
        if (!this.isCorrectSearchInfo(searchInfo)) {
            return;
        }
        this.setEmptyText();
        // The first matching reply initializes the adapter and attaches it to the list; exceptions
        // and errors thrown there are caught, so setup continues with the header update.
        if (this.mFirstRefresh) {
            this.mFirstRefresh = false;
            boolean isEmpty = false;
            if ((list == null) || (list.isEmpty())) {
                isEmpty = true;
            }
            try {
                this.mAdapter.initialize(list);
                this.mListView.setAdapter(this.mAdapter);
            } catch (Exception e) {
                
            } catch (Error e) {
               
            }
            boolean footerVisible = false;
            if (this.getListFooter().getVisibility() == View.VISIBLE) {
                footerVisible = true;
            }
            this.showListViewHeader(isEmpty, footerVisible);
            // On the top-level list the first reply is followed by a network refresh, and the
            // method returns without passing the list on to the adapter. Inside a group it falls
            // through and is merged like any later page.
            if (!this.mDisplayController.isInGroup()) {
                boolean refreshing = this.mAdapter.refreshFavoritesList();
                this.mListView.setRefreshState(refreshing);
                if (refreshing) {
                    this.startTitleProgress();
                }
                return;
            }
        }
        this.mAdapter.onSearchComplete(list, searchInfo);
        // At the end of a page the reply bundle becomes the continuation: the next request reads
        // the local database only if it has not been exhausted. The bundle is stored on the
        // view-more text for onClick.
        if (searchInfo.getBoolean("search_params_end")) {
            searchInfo.putBoolean("search_params_iterator_querylocaldb", !searchInfo.getBoolean("search_params_local_end"));
            this.getViewMore().setTag(searchInfo);
        }
    }

    /**
     * A reply matches only when category, group local id and group id all equal the current ones.
     * For example, a reply tagged category 3 that arrives after onCategorySelected(0) returns
     * false. A missing category reads as 0, and missing group ids read as -1.
     */
    private boolean isCorrectSearchInfo(Bundle searchInfo) {
        int category = searchInfo.getInt("search_params_category", 0);
        long groupLocalId = searchInfo.getLong("search_params_custom_group_local_id", -1L);
        long groupId = searchInfo.getLong("search_params_custom_group_id", -1L);
        if (category == this.mCategory) {
            if (groupLocalId == this.mDisplayController.currGroupLocalId()) {
                if (groupId == this.mDisplayController.currGroupId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setEmptyText()
    {
        if (this.mDisplayController.isInGroup())
        {
            this.mEmptyText.setText(LanguageUtils.getRString(2131697210));
        }
        else
        {
           this.mEmptyText.setText(LanguageUtils.getRString(2131692029));
        }
    }

    /**
     * A null reply means there is no draft. bAdd reopens the editor on a new favorite; otherwise
     * an id of 0 or more reopens that favorite, and -1 or a missing id does nothing.
     */
    public void onLastDraftData(Bundle draftData) {
        if (draftData == null) {
            return;
        }
        if (draftData.getBoolean("bAdd")) {
            Intent addIntent = new Intent(this, QfavEditActivity.class);
            addIntent.putExtra("bAdd", true);
            startActivity(addIntent);
        } else {
            long id = draftData.getLong("lId", -1L);
            if (id > -1L) {
                Intent editIntent = new Intent(this, QfavEditActivity.class);
                editIntent.putExtra("lId", id);
                startActivity(editIntent);
            }
        }
    }

    public boolean requestMoreFavorites() {
        // Restarts nothing: it only asks for the first page of the current category and group.
        return this.requestMoreFavorites(this.resetSearchInfo(this.curCategory()));
    }

    public boolean requestMoreFavorites(Bundle searchInfo) {
        // The bundle and this callback are stored in DataCenter under the returned id before the
        // search starts, so the service can find both when it answers. The return value reports
        // whether the search was started.
        long searchId = DataCenter.getInstance().saveSearchInfo(searchInfo);
        DataCenter.getInstance().saveSearchCallback(searchId, this);
        return this.app.getFavoriteService().search(searchInfo, this);
    }

    public boolean requestMoreFavorites(boolean refreshSucceeded) {
        Bundle searchInfo = resetSearchInfo(curCategory());
        // A restarted first page also carries whether the refresh that triggered it succeeded.
        searchInfo.putBoolean("search_params_restart", true);
        searchInfo.putBoolean("search_params_refresh_suc", refreshSucceeded);
        return requestMoreFavorites(searchInfo);
    }

    public boolean showPromptMessage(String prompt, boolean success) {
        // An empty prompt is refused with false. A newer prompt replaces one that has not yet
        // shown, and each shows after 1 s.
        if (TextUtils.isEmpty(prompt)) {
            return false;
        }
        this.mHandler.removeMessages(MSG_SHOW_PROMPTMSG);
        Message message = Message.obtain();
        message.what = MSG_SHOW_PROMPTMSG;
        message.arg1 = (success ? 1 : 0);
        message.obj = prompt;
        this.mHandler.sendMessageDelayed(message, 1000L);
        return true;
    }
    
    public QfavEditBottomBar getBottomBar() {
        // Created once and added to the root layout aligned to the parent bottom. It is registered
        // as an observer of the adapter's selection so its buttons follow the selected count.
        if (this.mBottomBar == null)
        {
            this.mBottomBar = new QfavEditBottomBar(this);
            this.mBottomBar.setId(2131231710);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(12);
            this.mRootRelativeLayout.addView(this.mBottomBar, layoutParams);
            this.mBottomBar.setPadding(0, 0, 0, 0);
            this.mBottomBar.setCallBack(new QfavEditBottomBar.OnButtonClickedCallback()
            {
                // Group-editing actions do nothing in this list.
                public void onCreateGroup()
                {
                }

                public void onDeleteGroupList()
                {
                }

                public void onRenameGroup()
                {
                }

                public void onMove()
                {
                    if (FavoritesListActivity.this.mDisplayController.isInGroup())
                    {
                        QfavReport.a(FavoritesListActivity.this.app, "User_MoveToGroupBtnClick_InGroup", 0, 0, 0);
                        Util.clrLog("belbebexReport", "User_MoveToGroupBtnClick_InGroup");
                    }
                    else
                    {
                        QfavReport.a(FavoritesListActivity.this.app, "User_MoveToGroupBtnClick_MainList", 0, 0, 0);
                        Util.clrLog("belbebexReport", "User_MoveToGroupBtnClick_MainList");
                    }
                    Intent intent = new Intent(FavoritesListActivity.this, QfavGroupActivity.class);
                    // The group screen is opened in move mode; its result comes back as
                    // REQUEST_BATCH_MOVE and is handled by moveFavorteToGroup.
                    intent.putExtra("mov_to_group", true);
                    FavoritesListActivity.this.onMove(intent);
                }

                public void onForward()
                {
                    FavoritesListActivity.this.onBatchForwardBtnClicked();
                }

                public void onDeleteFavList()
                {
                    FavoritesListActivity.this.onBatchDeleteBtnClicked();
                }
            });
            this.mBottomBar.setMode(QfavEditBottomBar.MODE_EDIT_GROUP_FAVLIST);
            this.mAdapter.getSelectedObserver().addObserver(this.mBottomBar);
        }
        return this.mBottomBar;
    }

    public void onMove(Intent intent) {
        startActivityForResult(intent, REQUEST_BATCH_MOVE);
    }

    private void moveFavorteToGroup(Intent intent)
    {
        // A fav_id extra means a single favorite is being moved; its default of -2 means the
        // adapter's current selection is moved instead.
        long groupLocalId = intent.getLongExtra("custom_group_local_id", -1L);
        long groupId = intent.getLongExtra("custom_group_id", 0L);
        long favId = intent.getLongExtra("fav_id", -2L);
        ArrayList idList;
        if (favId != -2L)
        {
            idList = new ArrayList();
            idList.add(Long.valueOf(favId));
        }
        else
        {
            idList = this.mAdapter.getSelectList();
            // Moving an empty selection does nothing and is not reported.
            if ((idList == null) || (idList.isEmpty())) return;
            if (this.mDisplayController.isInGroup())
            {
                QfavReport.a(this.app, "User_MoveToGroupConfirmBtnClick_InGroup", 0, 0, idList.size());
                Util.clrLog("belbebexReport", "User_MoveToGroupConfirmBtnClick_InGroup");
            }
            else
            {
                QfavReport.a(this.app, "User_MoveToGroupConfirmBtnClick_MainList", 0, 0, idList.size());
                Util.clrLog("belbebexReport", "User_MoveToGroupConfirmBtnClick_MainList");
            }
        }
        Bundle moveInfo = new Bundle();
        moveInfo.putLong("custom_group_local_id", groupLocalId);
        moveInfo.putSerializable("custom_group_collection_localid_list", idList);
        moveInfo.putLong("custom_group_id", groupId);
        // The entrance value is 1 for a single favorite and 2 for a batch move.
        moveInfo.putInt("mov_to_group_entrance", favId == -2L ? 2 : 1);
        // If the service refuses the move, a failure notice is shown; otherwise a progress dialog
        // stays up until the service reports back.
        if (!this.app.getFavoriteService().moveToGroup(moveInfo)) {
            QfavUtil.a(this, 2131697239, 1);
        }
        else {
            showProgressDialog(2131697237);
        }
    }

    public void onItemSelected(int count)
    {
        // The title shows the selected count against 20; for example, 3 selected items fill the
        // format with 3 and 20. The title arrow is removed while the count is shown.
        String title = String.format(LanguageUtils.getRString(2131697266), Integer.valueOf(count), Integer.valueOf(20));
        this.centerView.setText(title);
        this.centerView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    private void onBatchDeleteBtnClicked() {
        // A confirmation dialog that is already showing blocks a second one from stacking on top.
        if (this.mConfirmDialog != null) {
            boolean showing = this.mConfirmDialog.isShowing();
            if (showing) {
                return;
            }
        }
        DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The selection is copied before it is cleared, so the ids survive for the local
                // delete, the service request and the report count.
                ArrayList selectList = new ArrayList(FavoritesListActivity.this.mAdapter.getSelectList());
                FavoritesListActivity.this.mAdapter.clearSelectList();
                FavoritesListActivity.this.mAdapter.deleteFavoriteList(selectList);
                Bundle bundle = new Bundle();
                bundle.putSerializable("favorite_id_list", selectList);
                FavoritesListActivity.this.app.getFavoriteService().batchDeleteFavorite(bundle);
                // The header is updated after the local delete, so the empty state appears at once
                // if nothing is left; selection mode is then left.
                FavoritesListActivity.this.favoriteItemDeleted(true);
                QfavReport.a(FavoritesListActivity.this.app, "User_BatchDelBtnClick", 0, 0, selectList.size());
                FavoritesListActivity.this.setEnableSelected(false);
            }
        };
        DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        this.getResources();
        this.mConfirmDialog = DialogUtil.a(this, 230, LanguageUtils.getRString(2131697190), LanguageUtils.getRString(2131697189), LanguageUtils.getRString(2131697197), LanguageUtils.getRString(2131691246), onOkListener, onCancelListener);
        TextView messageView = this.mConfirmDialog.getMessageTextView();
        ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        messageView.setLayoutParams(layoutParams);
        messageView.setGravity(Gravity.CENTER);
        // The dialog is not shown while the activity is finishing.
        if (!isFinishing()) this.mConfirmDialog.show();
    }

     private void onBatchForwardBtnClicked()
     {
       final ArrayList favIdList = new ArrayList(this.mAdapter.getSelectList());
       // The adapter classifies the selection: 2 shows only a message whose OK button dismisses
       // it, 1 asks for confirmation before forwarding, and anything else forwards at once.
       int status = this.mAdapter.checkBatchForwardType(favIdList);
       if (status == 2)
       {
         DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener()
         {
           public void onClick(DialogInterface dialog, int which)
           {
             if (FavoritesListActivity.this.mConfirmDialog == null)
               return;
             FavoritesListActivity.this.mConfirmDialog.dismiss();
           }
         };

         getResources();
         this.mConfirmDialog = DialogUtil.a(this, 230, null, LanguageUtils.getRString(2131697194), LanguageUtils.getRString(2131697197), LanguageUtils.getRString(2131693729), onOkListener, null);

         TextView message = this.mConfirmDialog.getMessageTextView();
         ViewGroup.LayoutParams lp = message.getLayoutParams();
         lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
         message.setLayoutParams(lp);
         message.setGravity(Gravity.CENTER);

         if (!isFinishing()) {
           this.mConfirmDialog.show();
        }
       }
       else if (status == 1)
       {
         if ((this.mConfirmDialog != null) && (this.mConfirmDialog.isShowing())) {
           return;
         }

         DialogInterface.OnClickListener onOkListener = new DialogInterface.OnClickListener()
         {
           public void onClick(DialogInterface dialog, int which)
           {
             Bundle data = new Bundle();
             data.putLong("custom_group_id", FavoritesListActivity.this.mDisplayController.currGroupId());
             data.putSerializable("favorite_id_list", favIdList);
             // The flag is set before the request, so onBatchForward accepts the reply even if it
             // arrives quickly.
             FavoritesListActivity.this.mIsBatchForwarding = true;
             if (!FavoritesListActivity.this.app.getFavoriteService().batchForwardFavorite(data))
               QfavUtil.a(FavoritesListActivity.this, 2131692279, 1);
             else
               FavoritesListActivity.this.showProgressDialog(2131692009);
           }
         };
         DialogInterface.OnClickListener onCancelListener = new DialogInterface.OnClickListener()
         {
           public void onClick(DialogInterface dialog, int which)
           {
           }
         };
         getResources();
         this.mConfirmDialog = DialogUtil.a(this, 230, null, LanguageUtils.getRString(2131697193), LanguageUtils.getRString(2131697197), LanguageUtils.getRString(2131693729), onOkListener, onCancelListener);

         TextView message = this.mConfirmDialog.getMessageTextView();
         message.setGravity(Gravity.CENTER_HORIZONTAL);

         if (!isFinishing()) {
           this.mConfirmDialog.show();
        }
       }
       else
       {
         Bundle data = new Bundle();
         data.putSerializable("favorite_id_list", favIdList);
         data.putLong("custom_group_id", this.mDisplayController.currGroupId());
         this.mIsBatchForwarding = true;
         if (!this.app.getFavoriteService().batchForwardFavorite(data))
           QfavUtil.a(this, 2131692279, 1);
         else {
           showProgressDialog(2131692009);
        }
       }
       // The click is reported with the selection size on every path, including the one that only
       // shows a message.
       QfavReport.a(this.app, "User_BatchForwardBtnClick", 0, 0, favIdList.size());
     }

    public void onBatchForward(Message message) {
        // Only a reply to a request from this activity is handled. The flag is cleared before the
        // group check, so a reply for a different group also ends the wait.
        if (!this.mIsBatchForwarding) {
            return;
        }
        this.mIsBatchForwarding = false;
        Bundle bundle = message.getData();
        if (bundle.getLong("custom_group_id", -1L) != this.mDisplayController.currGroupId()) {
            return;
        }
        // The progress dialog is closed only for a reply that matches the current group; a
        // non-zero arg1 then ends handling without forwarding.
        if (this.mProgressDialog != null) {
            this.mProgressDialog.cancel();
        }
        if (message.arg1 != 0) {
            return;
        }
        ArrayList<FavoriteData> favoriteDataList = (ArrayList<FavoriteData>)bundle.getSerializable("favorite_list");
        HashMap<Long, Integer> map = (HashMap<Long, Integer>)bundle.getSerializable("forward_result_map");
        if ((favoriteDataList == null) || (favoriteDataList.size() == 0)) {
            return;
        }
        ArrayList<Bundle> sendList = new ArrayList<Bundle>();
        String picPath = "";
        boolean needSend = false;
        boolean isOnlyOnePic = false;
        for (FavoriteData fav : favoriteDataList)
        {
            // Each favorite's entry in the result map must be 0; favorites with any other value
            // are logged and skipped.
            if (map.get(Long.valueOf(fav.getId())).intValue() != 0) {
                Util.usrLog("belbebex", "onBatchForward failed, id = " + fav.getId());
                continue;
            }
            int type = fav.mType;
            if (type == 8) {
                VelneliaCommonMessage.CollectionSummary collectionSummary = fav.getCollectionSummary();
                VelneliaCommonMessage.RichMediaSummary richSummary = null;
                if ((collectionSummary != null) && (collectionSummary.rich_media_summary.has())) {
                    richSummary = collectionSummary.rich_media_summary.get();
                }
                // a rich media item that only holds one picture is forwarded as a picture
                if ((richSummary != null) && (TextUtils.isEmpty(richSummary.title.get())) && (TextUtils.isEmpty(richSummary.brief.get()))
                        && (richSummary.pic_list.has()) && (richSummary.pic_list.size() == 1))
                {
                    VelneliaCommonMessage.PicInfo picInfo = richSummary.pic_list.get(0);
                    String filePath = app.getFavoriteService().queryPicFilePath(fav, picInfo, 0, true, false, false);
                    picInfo.uri.get();
                    Bundle itemBundle = new Bundle();
                    itemBundle.putInt("qfavType", 2);
                    itemBundle.putString("forward_thumb", filePath);
                    itemBundle.putString("forward_filepath", filePath);
                    itemBundle.putInt("size", picInfo.size.get());
                    itemBundle.putString("forward_photo_md5", picInfo.md5.get().toString());
                    sendList.add(itemBundle);
                    // When it is the only favorite, its path is also passed as the single selected
                    // picture; continue skips the needSend line below, so needSend is set here.
                    if (favoriteDataList.size() == 1)
                    {
                        picPath = filePath;
                        needSend = true;
                        isOnlyOnePic = true;
                        continue;
                    }
                }
                else
                {
                    // Other rich-media favorites become a link card: the first forward-info entry
                    // is the brief, cut to 50 characters, and the second, if present, replaces the
                    // default thumbnail string.
                    List<String> richMediaForwardInfo = Util.getRichMediaForwardInfo(fav, this);
                    String thumb = getString(2131692006);
                    String brief;
                    if (richMediaForwardInfo.size() > 0) {
                        brief = richMediaForwardInfo.get(0);
                    } else {
                        brief = "";
                    }
                    if (richMediaForwardInfo.size() > 1) {
                        thumb = richMediaForwardInfo.get(1);
                    }
                    String shareUrl = fav.mShare_url;
                    Bundle itemBundle = new Bundle();
                    itemBundle.putInt("qfavType", 8);
                    itemBundle.putString("desc", brief.substring(0, Math.min(brief.length(), 50)));
                    itemBundle.putString("image_url_remote", thumb);
                    itemBundle.putString("title", "");
                    itemBundle.putString("detail_url", shareUrl);
                    sendList.add(itemBundle);
                }
            } else if (fav.mType == 1) {
                if ((fav.getCollectionContent() != null) && (fav.getCollectionContent().text_content.has()))
                {
                    VelneliaCommonMessage.TextContent textContent = fav.getCollectionContent().text_content.get();
                    Bundle itemBundle = new Bundle();
                    itemBundle.putInt("qfavType", 1);
                    itemBundle.putString("text", textContent.data.get());
                    sendList.add(itemBundle);
                }
            } else if (fav.mType == 2) {
                if ((fav.getCollectionSummary() != null) && (fav.getCollectionSummary().gallery_summary.has()))
                {
                    List array = fav.getCollectionSummary().gallery_summary.get().pic_list.get();
                    if (array.size() != 0)
                    {
                        VelneliaCommonMessage.PicInfo picInfo = (VelneliaCommonMessage.PicInfo)array.get(0);
                        String filePath = app.getFavoriteService().queryPicFilePath(fav, picInfo, 0, true, false, false);
                        Bundle itemBundle = new Bundle();
                        itemBundle.putInt("qfavType", 2);
                        // Gallery favorites send their first picture, using the remote URI with
                        // "140" appended as the thumbnail and the local file as the picture.
                        itemBundle.putString("forward_thumb", picInfo.uri.get() + "140");
                        itemBundle.putString("forward_filepath", filePath);
                        sendList.add(itemBundle);
                        if (favoriteDataList.size() == 1)
                        {
                            picPath = filePath;
                            isOnlyOnePic = true;
                        }
                    }
                }
            } else if (fav.mType == 7) {
                if ((fav.getCollectionSummary() != null) && (fav.getCollectionSummary().location_summary.has())) {
                    VelneliaCommonMessage.LocationSummary location = fav.getCollectionSummary().location_summary.get();
                    String latitude = String.valueOf(location.latitude.get());
                    String longitude = String.valueOf(location.longitude.get());
                    String title = location.name.get();
                    String address = location.address.get();
                    Bundle itemBundle = new Bundle();
                    itemBundle.putInt("qfavType", 7);
                    itemBundle.putString("lat", latitude);
                    itemBundle.putString("lon", longitude);
                    itemBundle.putString("title", title);
                    itemBundle.putString("address", address);
                    sendList.add(itemBundle);
                }
            } else if (fav.mType == 6) {
                if ((fav.getCollectionSummary() != null) && (fav.getCollectionSummary().link_summary.has()))
                {
                    VelneliaCommonMessage.LinkSummary link = fav.getCollectionSummary().link_summary.get();
                    String brief = link.brief.get().toString();
                    String url;
                    // A link without pictures gets an empty image URL, and a picture URL ending in
                    // "/" gets "140" appended. The brief is cut to 30 characters and the title to
                    // 20.
                    if (link.pic_list.size() > 0) {
                        url = link.pic_list.get(0).uri.get().toString();
                    } else {
                        url = "";
                    }
                    if (url.endsWith("/")) url = url + "140";
                    String title = link.title.get().toString();
                    String linkUrl = link.uri.get().toString();
                    Bundle itemBundle = new Bundle();
                    itemBundle.putInt("qfavType", 6);
                    itemBundle.putString("desc", brief.substring(0, Math.min(brief.length(), 30)));
                    itemBundle.putString("image_url_remote", url);
                    itemBundle.putString("title", title.substring(0, Math.min(title.length(), 20)));
                    itemBundle.putString("detail_url", linkUrl);
                    // Link type 2 additionally carries req_type 2 and the resource URI as
                    // audio_url.
                    if ((link.type.has()) && (link.type.get() == 2))
                    {
                        itemBundle.putInt("req_type", 2);
                        itemBundle.putString("audio_url", link.resource_uri.get().toString());
                    }
                    sendList.add(itemBundle);
                }
            } else if (fav.mType == 5) {
                // Short videos reuse the bundle built by ShortVideoItemViewHolder and are marked
                // with forward type 21.
                Bundle itemBundle = ShortVideoItemViewHolder.prepareBundle(this.app, fav);
                itemBundle.putInt("qfavType", 5);
                itemBundle.putInt("forward_type", 21);
                sendList.add(itemBundle);
            }
            // Set for every favorite that passes the result check, even when its type or missing
            // content produced no bundle.
            needSend = true;
        }
    
        // When no favorite passed the result check, a notice is shown instead of opening the
        // forward screen.
        if (!needSend)
        {
            QfavUtil.a(this, 2131692008, 1);
            return;
        }
         Intent forwardIntent = new Intent();
         int req;
         // In forward mode the target chat comes from the item view factory, confirmation is
         // skipped and DirectForwardActivity sends to that chat. From the list, the user picks a
         // target and the chat screen opens afterwards.
         if (this.mEnterToForward) {
             req = REQUEST_BATCH_FORWARD_FROM_AIO;
             forwardIntent.putExtra("bDisableAnimEnter", true);
             forwardIntent.putExtra("toUin", mAdapter.mItemViewFactory.getForwardUin());
             forwardIntent.putExtra("uinType", mAdapter.mItemViewFactory.getForwardType());
             forwardIntent.putExtra("troopUin", mAdapter.mItemViewFactory.getForwardTroopUin());
             forwardIntent.putExtra("needStartChatActivity", false);
             forwardIntent.putExtra("forwardFromAIO", true);
         } else {
        	 req = REQUEST_BATCH_FORWARD_FROM_LIST;
             forwardIntent.putExtra("needStartChatActivity", true);
             forwardIntent.putExtra("forwardFromAIO", false);
         }
         forwardIntent.putExtra("nickName", mAdapter.mItemViewFactory.getForwardUinName());
         forwardIntent.putExtra("forward_type", 22);
         // bSinglePicSelected is true only when exactly one favorite was forwarded and it resolved
         // to a single picture; its path then goes in forward_filepath.
         forwardIntent.putExtra("bSinglePicSelected", isOnlyOnePic);
         if (isOnlyOnePic)
        	 forwardIntent.putExtra("forward_filepath", picPath);
         forwardIntent.putParcelableArrayListExtra("bundleList", sendList);
         if (mEnterToForward) {
        	 forwardIntent.putExtra("belbebex_extra_skip_confirm", true);
        	 ForwardBaseOption.a(this, forwardIntent, DirectForwardActivity.class, req);
         } else {
        	 ForwardBaseOption.a(this, forwardIntent, req);
         }
    }

    public void setEnableSelected(boolean enableSelected) {
        // Swipe dragging is disabled while selecting. The selection is cleared on both entry and
        // exit, so no stale ids carry over.
        this.mListView.setDragEnable(!enableSelected);
        this.mEnableSelected = enableSelected;
        this.mDisplayController.setEnableSelected(enableSelected);
        this.mAdapter.clearSelectList();
        this.mAdapter.notifyDataSetChanged();
        this.setTitleEx();
        boolean empty = this.mAdapter.isEmpty();
        // The header is recalculated after the flag changes, because showListViewHeader hides the
        // search bar in selection mode.
        boolean footerVisible = this.getListFooter().getVisibility() == View.VISIBLE;
        this.showListViewHeader(empty, footerVisible);
        if (this.mEnableSelected) {
            this.rightViewText.setVisibility(View.VISIBLE);
            this.rightViewImg.setVisibility(View.GONE);
            this.leftView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mListView.getLayoutParams();
            // Entering selection mode creates the bottom bar if needed and lays the list out above
            // it, so the last rows are not covered.
            layoutParams.addRule(2, this.getBottomBar().getId());
            this.mListView.setLayoutParams(layoutParams);
            // Chat-launched selection uses the bar's chat mode, and list selection uses the normal
            // edit mode.
            int mode = this.mEnterToForward ? QfavEditBottomBar.MODE_EDIT_FAVLIST_AIO : QfavEditBottomBar.MODE_EDIT_FAVLIST;
            this.getBottomBar().setMode(mode);
        }
        else {
            this.mLocalSearchBar.setVisibility(View.VISIBLE);
            this.rightViewText.setVisibility(View.GONE);
            this.rightViewImg.setVisibility(View.VISIBLE);
            this.leftView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.mListView.getLayoutParams();
            // Leaving selection mode replaces the above-bar rule and hides the bar; getBottomBar
            // creates the bar here too if it did not exist yet.
            layoutParams.addRule(2, -1);
            this.mListView.setLayoutParams(layoutParams);
            this.getBottomBar().setMode(QfavEditBottomBar.MODE_INVISIBLE);
        }
    }

    private void setTitleEx() {
        // A named group shows its own name; the all-favorites group and the top-level list show
        // the list title, or the picker title in forward mode.
        if ((this.mDisplayController.isInGroup()) && (this.mDisplayController.getGroupData().mCustomGroupId != FavoriteGroupData.ALL_GROUP_ID)) {
            this.centerView.setText(this.mDisplayController.getGroupData().mName);
        }
        else if (!this.mEnterToForward) {
            this.centerView.setText(LanguageUtils.getRString(2131692030));
        }
        else {
            this.centerView.setText(LanguageUtils.getRString(2131692028));
        }
        // The arrow is removed in selection mode and added only outside forward mode; in forward
        // mode without selection the drawables are left as they are.
        if (this.mEnableSelected) {
            this.centerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else if (!this.mEnterToForward) {
            this.centerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, this.mTitleArrow, 0);
        }
    }

    public boolean isEnableSelected() {
        return mEnableSelected;
    }

    public boolean isFromAIO() {
        return mEnterToForward;
    }

    public void updateCurShowRightView(View view) {
        // Fling closing is switched on when no row has its right-hand view open (view is null) and
        // off while one is open.
        if (view == null) {
            switchFlingClosing(true);
        } else {
            switchFlingClosing(false);
        }
    }
    
    @Override
    public void onDownloadEnd(boolean result, long favId) {
        BaseItemViewHolder itemHolder = mAdapter.mItemViewFactory.getItemViewHolder(favId);
        if ((itemHolder != null) && (itemHolder instanceof AudioItemViewHolder)) {
            ((AudioItemViewHolder)itemHolder).stopDownloadAmination();
        }
        // A failed download shows a notice only while the activity is resumed; the item's download
        // animation stops in both cases.
        if (this.isResume() && !result) {
            QfavUtil.a(this, 2131692014, 1);
        }
    }

    @Override
    public void onDownloadStart(long favId) {
        BaseItemViewHolder itemHolder = mAdapter.mItemViewFactory.getItemViewHolder(favId);
        if ((itemHolder != null) && (itemHolder instanceof AudioItemViewHolder)) {
            ((AudioItemViewHolder)itemHolder).startDownloadAmination();
        }
    }

    private ViewGroup getSpeakerPhoneLayout(){
    	// The ViewStub is inflated on first use and the result is cached, so later calls do not
    	// inflate it again. Its toggle view is handled by the speaker branch of onClick.
    	if(this.speakerPhoneLayout == null){
    		this.speakerPhoneLayout = (ViewGroup)((ViewStub)this.findViewById(2131239089)).inflate();
    		View view = this.speakerPhoneLayout.findViewById(2131231040);
    		if(view != null) view.setOnClickListener(this);
    	}
    	return this.speakerPhoneLayout;
    }
    
    private TextView getSpeakerPhoneTextView(){
    	ViewGroup viewgroup = this.getSpeakerPhoneLayout(); 
    	// With no layout available, the cached text view (possibly null) is returned unchanged.
    	if(viewgroup == null) return this.speakerPhoneTextView;
    	if(this.speakerPhoneTextView  == null) this.speakerPhoneTextView = (TextView)viewgroup.findViewById(2131231041);
    	return this.speakerPhoneTextView;
    }
    
    /**
     * The bar is updated only once speakerPhoneLayout and speakerPhoneTextView exist. Before
     * that, only the state is kept.
     */
    private void setSpeakerState(boolean state){
    	// The state is recorded even when the bar has not been inflated yet, so getSpeakerState no
    	// longer falls back to the app's value.
    	this.speakerPhoneOn = state;
        this.hasInitSpeakerPhoneOn = true;
        if (this.speakerPhoneLayout == null || this.speakerPhoneTextView == null) return;
    	this.speakerPhoneLayout.setSelected(state);
    	if(this.speakerPhoneOn){
    		this.speakerPhoneTextView.setText(LanguageUtils.getRString(2131689935));
    	}else {
    		this.speakerPhoneTextView.setText(LanguageUtils.getRString(2131689934));
    	}
    }
    
    private boolean getSpeakerState() {
    	// Until a headset or proximity callback has set the state, the app-wide loudspeaker
    	// setting is used.
    	if(!this.hasInitSpeakerPhoneOn) this.speakerPhoneOn = this.app.getLoudSpeakerState();
    	return this.speakerPhoneOn;
    }

    @Override
    public void onHeadsetChanged(boolean hasMicroPhone, boolean hasBuildinMicroPhone, boolean useSpeaker) {
    	// The toast is positioned using the title bar height. The bar is updated only while audio
    	// plays, and its third argument is true only when neither microphone flag is set.
    	AudioPlayHelper.showPttToast(this, useSpeaker, hasMicroPhone, hasBuildinMicroPhone, getTitleBarHeight());
    	if (AudioMsgPlayer.getInstance(this.app).isPlaying()) {
            AudioPlayHelper.updateSpeakerPhoneLayout(this.getSpeakerPhoneLayout(), this.getSpeakerPhoneTextView(), (!hasMicroPhone) && (!hasBuildinMicroPhone), useSpeaker);
        }
    	this.setSpeakerState(useSpeaker);
    }

    @Override
    public void onNearToEar(boolean near, boolean useSpeaker) {
        // The mask dialog is shown only while resumed and when the window is active and the
        // activity is not finishing; moving away from the ear dismisses it.
        if (this.isResume()) {
        	if ((near)){
        		if(this.getWindow() != null && this.getWindow().isActive() && !this.isFinishing()){
        			AudioPlayHelper.showPttMaskDialog(this);
        		}
        	}else{
        		AudioPlayHelper.dismissPttMaskDialog();
        	}
        	AudioPlayHelper.showPttToast(this, useSpeaker, false, false, this.getTitleBarHeight());
        	AudioPlayHelper.updateSpeakerPhoneLayout(this.getSpeakerPhoneLayout(), this.getSpeakerPhoneTextView(), true, useSpeaker);
        }
        // The speaker state is saved even when the activity is not resumed, so the next
        // getSpeakerState call reflects the latest route.
        this.setSpeakerState(useSpeaker);
    }
}
