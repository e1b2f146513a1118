/*
 * Runs a full-width search dialog over a favorites list. Typing, the search button, key presses or
 * a history tap lead to searchFor, which builds a query Bundle, registers it with ConfigManager
 * and hands it to the favorite service. updateViewState switches between the history list, a
 * loading icon, the result list and a no-result view. Results go to SearchResultAdapter through
 * onSearchResult, and the final batch's Bundle is stored as a tag on a footer button. Audio
 * callbacks update the loudspeaker bar and the matching voice row, and onStart/onStop attach and
 * detach the adapter from the music player and service observers.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.activity.AudioMsgPlayer;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteGroupData;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.XListView;

import cooperation.belbebex.QfavUtil;

import java.util.List;

/**
 * 搜索搜藏夹Dialog
 */
public class FavoriteSearchDialog extends Dialog implements AudioPlayCallback, AudioPlaybackListener, View.OnClickListener,
        View.OnTouchListener {

    static final String TAG = "FavoriteSearchDialog";

    // 搜索历史
    private XListView historyListView;
    // 搜索结果
    public XListView resultListView;

    // 搜索框
    EditText searchEditText;
    // 清除按钮
    private View clearInputButton;

    // 搜索历史adapter
    SearchHistoryAdapter historyAdapter;
    // 搜索结果adapter
    SearchResultAdapter searchAdapter;

    /**
     * Created and wired on first use by getClearHistoryButton, which also inflates the footer;
     * stays null until a search reports its final batch.
     */
    TextView clearHistoryButton = null;

    QfavAppInterface appInterface = null;

    private ViewGroup loudSpeakerView;
    private TextView loudSpeakerText;
    /**
     * Last loudspeaker state seen; initLoudSpeaker replaces the initial true with the stored
     * preference, and the audio callbacks keep it current.
     */
    private boolean loudSpeakerOn = true;

    private FavoritesListActivity hostActivity;

    // 关键词
    private String searchKey;

    /**
     * Category id sent with each search; 0 hides the category title in updateCategoryTitle.
     */
    public int category = 0;

    private View historyContainer;
    public int pendingFlag = 0;

    private View noResultView;

    protected ImageView searchIconView;
    private Animatable loadingAnimation;
    private Drawable idleIcon;

    View historyFooterView = null;
    View historyFooter = null;

    /**
     * Used as Handler message codes, not view states: code 1 is posted 500 ms after each searchFor
     * and cancelled by updateViewState, and code 2 is posted every 200 ms by scheduleTopCheck and
     * checkTopActivity.
     */
    protected final int stateIdle = 1;
    protected final int stateBusy = 2;
    Handler handler = new SearchHandler(this);

    /**
     * Id returned by ConfigManager for the latest search request; -1 before the first search.
     */
    long requestId = -1;

    // 供同包的监听器发起搜索
    static void requestSearch(FavoriteSearchDialog dialog, String key) {
        // Forwards to the private searchFor, which replaces searchKey and restarts paging from
        // scratch; dialog must be non-null.
        dialog.searchFor(key);
    }

    @Override
    public void onPlayStart(long favoriteId) {
        // Shows the loudspeaker bar with the current state and keeps the screen on during
        // playback; onPlayStop and onPlaybackFinished clear the flag again.
        LoadingDialogUtil.updateLoudSpeakerView(loudSpeakerView, loudSpeakerText, true, loudSpeakerOn);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Rows are matched by favorite id through the result adapter's holder manager; only
        // PttItemViewHolder rows animate, and a row with no holder, such as one scrolled away, is
        // only logged.
        BaseItemViewHolder holder = searchAdapter.holderManager.findHolder(favoriteId);
        if (holder != null && holder instanceof PttItemViewHolder) {
            ((PttItemViewHolder) holder).startBubbleAnimation();
        }else{
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex|FavoriteSearchDialog", 4, "favId=" + favoriteId + ", onPlayStart holder not found" );
            }
        }

    }


    @Override
    public void onPlayStop(long favoriteId) {
        // Points the volume keys back at the music stream and hides the bar and any loading dialog
        // once playback stops.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LoadingDialogUtil.updateLoudSpeakerView(loudSpeakerView, loudSpeakerText, false, false);
        LoadingDialogUtil.dismissLoadingDialog();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BaseItemViewHolder holder = searchAdapter.holderManager.findHolder(favoriteId);
        if (holder != null && holder instanceof PttItemViewHolder) {
            ((PttItemViewHolder) holder).stopBubbleAnimation();
        }else{
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex|FavoriteSearchDialog", 4, "favId=" + favoriteId + ", onPlayStop holder not found" );
            }
        }

    }

    @Override
    public void onPlaybackFinished(int error, long favoriteId) {
        // Same teardown as onPlayStop, reached with an error value; a missing holder is ignored
        // without logging.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LoadingDialogUtil.updateLoudSpeakerView(loudSpeakerView, loudSpeakerText, false, false);
        LoadingDialogUtil.dismissLoadingDialog();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        BaseItemViewHolder holder = searchAdapter.holderManager.findHolder(favoriteId);
        if (holder != null && holder instanceof PttItemViewHolder) {
            ((PttItemViewHolder) holder).stopBubbleAnimation();
        }
    }

    @Override
    public void onPlayPaused(long favoriteId) {
        // A paused row shows its loading state; onPlayFailed hides it again.
        BaseItemViewHolder holder = searchAdapter.holderManager.findHolder(favoriteId);
        if (holder != null && holder instanceof PttItemViewHolder) {
            ((PttItemViewHolder) holder).showLoading();
        }
    }

    @Override
    public void onPlayFailed(boolean interrupted, long favoriteId) {
        BaseItemViewHolder holder = searchAdapter.holderManager.findHolder(favoriteId);
        if (holder != null && holder instanceof PttItemViewHolder) {
            ((PttItemViewHolder) holder).hideLoading();
        }
        // The failure toast appears only while the dialog is visible and the failure was not an
        // interruption.
        if(this.isShowing() && !interrupted){
            QfavUtil.showToastMsg(hostActivity, R.string.fav_play_failed, 1);
        }
    }

    @Override
    public void onAudioStateChanged(boolean isDownloading, boolean isLoudSpeaker) {
        // View updates happen only while showing, but loudSpeakerOn is stored either way so the
        // bar is right on the next playback.
        if (this.isShowing()) {
            if(isDownloading) {
                // Skips the loading dialog when the host activity is finishing, since the dialog
                // is shown on that activity.
                if(!hostActivity.isFinishing()) {
                    LoadingDialogUtil.showLoadingDialog(hostActivity);
                }
            } else {
                LoadingDialogUtil.dismissLoadingDialog();
            }
            LoadingDialogUtil.showAudioModeTip(hostActivity, isLoudSpeaker, false, false, hostActivity.getTitleBarHeight());
            LoadingDialogUtil.updateLoudSpeakerView(loudSpeakerView, loudSpeakerText, true, isLoudSpeaker);
        }
        this.loudSpeakerOn = isLoudSpeaker;
    }

    @Override
    public void onAudioModeChanged(boolean isHeadsetPlugged, boolean isBluetoothConnected, boolean isLoudSpeaker) {
        LoadingDialogUtil.showAudioModeTip(hostActivity, isLoudSpeaker, isHeadsetPlugged, isBluetoothConnected, hostActivity.getTitleBarHeight());
        // The bar is refreshed only during playback, and is shown only when neither a headset nor
        // Bluetooth is connected.
        if (AudioMsgPlayer.getInstance(appInterface).isPlaying()) {
            LoadingDialogUtil.updateLoudSpeakerView(loudSpeakerView, loudSpeakerText, !(isHeadsetPlugged || isBluetoothConnected), isLoudSpeaker);
        }
        this.loudSpeakerOn = isLoudSpeaker;
    }

    @Override
    public void onClick(View v) {
        // Only the loudspeaker area's id is acted on.
        if (v.getId() == R.id.media_loudspeaker_area) {
            // Requests the opposite of the cached state and has the player apply it; loudSpeakerOn
            // itself is reassigned only in onAudioStateChanged and onAudioModeChanged.
            appInterface.setLoudSpeakerState(!loudSpeakerOn);
            AudioMsgPlayer.getInstance(appInterface).applyLoudSpeakerState();
            LoadingDialogUtil.updateLoudSpeakerView(loudSpeakerView, loudSpeakerText, true, loudSpeakerOn);
        }
    }

    /**
     * The context must be a FavoritesListActivity because it is cast to one; the window feature is
     * requested before setContentView, and every view lookup below depends on that layout.
     */
    public FavoriteSearchDialog(Context context, final QfavAppInterface appInterface, int categoryId) {
        super(context);

        this.appInterface = appInterface;

        this.hostActivity = (FavoritesListActivity) context;
        this.category = categoryId;

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The keyboard opens with the dialog and the window pans instead of resizing.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A ColorDrawable with no color gives the window a transparent background.
        this.getWindow().setBackgroundDrawable(new ColorDrawable());


        setContentView(R.layout.search_layout);

        // Pins the dialog to the top-left at full width with the platform's default animation.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.windowAnimations = android.R.style.Animation;
        params.gravity = Gravity.TOP | Gravity.LEFT;

        noResultView = this.findViewById(R.id.search_no_result);
        noResultView.setOnTouchListener(this);
        // 历史记录提示
        historyContainer = this.findViewById(R.id.search_record_tips);
        clearInputButton = this.findViewById(R.id.fav_title_res_del_btn);

        // 历史
        historyListView = (XListView) this.findViewById(R.id.history);
        historyAdapter = new SearchHistoryAdapter(appInterface, getWindow());
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new SearchHistoryClickListener(this));
        // 结果
        initResultList();
        initSearchEditText();
        // 清楚按钮
        initClearButton();
        // 搜索按钮
        initSearchButton();
        initLoudSpeaker();
        // Must run last: it touches the clear button, icons and both adapters built by the init
        // calls above, and starts in history mode.
        updateViewState(true, false);
    }

    private void initResultList() {
        resultListView = (XListView) this.findViewById(R.id.search_list);
        searchAdapter = new SearchResultAdapter(appInterface, hostActivity,this);

        resultListView.setAdapter(searchAdapter);
        // Hidden until updateViewState has results to show.
        resultListView.setVisibility(View.GONE);


        // Touches on the results hide the keyboard through onTouch.
        resultListView.setOnTouchListener(this);
    }

    private void initLoudSpeaker() {
        loudSpeakerView = (ViewGroup) findViewById(R.id.media_loudspeaker_area);
        loudSpeakerView.setOnClickListener(this);
        loudSpeakerText = (TextView) findViewById(R.id.media_loudspeaker_text);
        // Starts from the persisted loudspeaker preference.
        loudSpeakerOn = appInterface.getLoudSpeakerState();
    }

    protected void updateCategoryTitle() {
        TextView searchTitle = (TextView) findViewById(R.id.search_title_category);

        if (category == 0) {
            searchTitle.setVisibility(View.GONE);
        } else {
            searchTitle.setVisibility(View.VISIBLE);
            String txt = hostActivity.getString(FavoriteUtil.getCategoryNameRes(category));
            // An empty name leaves the previous title text in place.
            if (!TextUtils.isEmpty(txt))
                searchTitle.setText(txt);
        }
    }

    private void initSearchEditText() {
        searchEditText = (EditText) this.findViewById(R.id.search_bar_name);

        idleIcon = hostActivity.getResources().getDrawable(R.drawable.common_search_icon);
        loadingAnimation = (Animatable) hostActivity.getResources().getDrawable(R.drawable.loading_animation);


        int width;
        int height;

        width = idleIcon.getIntrinsicWidth();
        height = idleIcon.getIntrinsicHeight();

        // Gives the loading drawable the search icon's intrinsic size so swapping the two in
        // searchIconView keeps the same footprint; skipped when the icon reports no size, such as
        // -1.
        if (width > 0 && height > 0) {
            ((Drawable) loadingAnimation).setBounds(0, 0, width, height);

            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, "FavoriteSearchDialog|initSearchEditText|icon bounds:(" + width + "," + height + ")");
            }
        }

        searchIconView = (ImageView) findViewById(R.id.search_bar_icon);

        searchEditText.addTextChangedListener(new SearchTextWatcher(this));

        searchEditText.setOnKeyListener(new SearchKeyListener(this));

        // The category is already set by the constructor, so the title can be filled here.
        updateCategoryTitle();
    }

    private void initClearButton() {
        ImageButton clearButton = (ImageButton) findViewById(R.id.fav_title_res_del_btn);
        clearButton.setOnClickListener(new ClearInputClickListener(this));
    }

    private void initSearchButton() {
        Button searchButton = (Button) findViewById(R.id.search_bar_btn);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new SearchButtonClickListener(this));
    }

    // 开始搜索
    private boolean startSearch(Bundle params, boolean restart) {

        if (this.hostActivity instanceof FavoritesListActivity) {
            FavoritesListActivity activity = (FavoritesListActivity) this.hostActivity;
            activity.isSelectMode();
            if (activity.groupManager.hasGroups()) {
            }
        }

        // Asks for 10 items per batch and counts none received yet.
        params.putInt("search_params_req_cnt", 10);
        params.putInt("search_params_rsp_cnt", 0);
        // 重新搜索从本地数据库开始吧
        params.putBoolean("search_params_iterator_querylocaldb", restart);

        // The Bundle is registered with ConfigManager and this dialog set as its callback before
        // the service search begins; the service's return value is passed up.
        requestId = ConfigManager.getInstance().addRequest(params);
        ConfigManager.getInstance().setCallback(requestId, this);
        return this.appInterface.getFavoriteService().search(params, this);

    }

    // 搜索关键词
    private void searchFor(String key) {

        searchKey = key;

        Bundle params = new Bundle();
        // Resets paging state (iterator status, timestamp, local end) so the query starts over,
        // scoped to the current category and all custom groups.
        params.putInt("search_params_iterator_status", 0);
        params.putLong("search_params_iterator_timestamp", 0);
        params.putBoolean("search_params_local_end", false);

        params.putInt("search_params_category", category);
        params.putString("search_params_key", key);
        params.putBoolean("search_params_restart", true);
        params.putLong("search_params_custom_group_id", FavoriteGroupData.ALL_GROUP_ID);
        startSearch(params, true);
        // Replaces any pending code-1 message with one 500 ms out, so rapid searches leave only
        // one pending.
        handler.removeMessages(stateIdle);
        handler.sendEmptyMessageDelayed(stateIdle, 500);
    }

    // 保存搜索关键词
    public void saveSearchKey() {
        // Saves the key of the last searchFor call, not the box's current text; the history list
        // is not reloaded here.
        historyAdapter.saveHistory(searchKey);
    }

    /**
     * showHistory selects history mode; otherwise busy chooses between the loading icon and the
     * outcome view.
     */
    public void updateViewState(boolean showHistory, boolean busy) {
        // Cancels the delayed code-1 message posted by searchFor.
        handler.removeMessages(stateIdle);
        if (showHistory) {
            clearInputButton.setVisibility(View.GONE);
            loadingAnimation.stop();
            searchIconView.setImageDrawable(idleIcon);
            // The count includes the appended delete-history row, so the list and its container
            // show whenever at least one saved key exists.
            boolean show = historyAdapter.getCount() > 0;
            historyListView.setVisibility(show ? View.VISIBLE : View.GONE);
            historyContainer.setVisibility(!show ? View.GONE : View.VISIBLE);
        } else {
            clearInputButton.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
            boolean show = searchAdapter.getCount() > 0;
            // While busy only the icon changes; the result and no-result views keep their previous
            // visibility.
            if (busy) {
                searchIconView.setImageDrawable((Drawable) loadingAnimation);
                loadingAnimation.start();
            } else {
                loadingAnimation.stop();
                searchIconView.setImageDrawable(idleIcon);

                // With a result count of 0 the no-result view replaces the list.
                if (show) {
                    noResultView.setVisibility(View.GONE);
                    resultListView.setVisibility(View.VISIBLE);
                } else {
                    noResultView.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                }
                historyContainer.setVisibility(View.VISIBLE);
            }
        }
    }

   

    @Override
    protected void onStart() {
        super.onStart();
        // Attaches the result list to the music player and subscribes the result adapter to
        // service updates; onStop undoes both.
        appInterface.getMusicPlayer().bindListView(resultListView, searchAdapter);
        appInterface.getFavoriteService().addObserver(searchAdapter);
    }

    @Override
    protected void onStop() {
        // Stops any playing voice item and the running search before the list is unbound.
        AudioMsgPlayer.getInstance(appInterface).stop();
        appInterface.getFavoriteService().stopSearch();
        appInterface.getMusicPlayer().bindListView(null, null);

        loadingAnimation.stop();

        if (QLog.isDevelopLevel()) {
            QLog.d("belbebex", 4, "dismiss|FavoriteSearchDialog|onStop");
        }

        appInterface.getFavoriteService().removeObserver(searchAdapter);

        super.onStop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches on the results or the no-result view hide the keyboard; returning false lets the
        // view still handle the touch, such as a scroll.
        if (view == this.noResultView || view == this.resultListView) {
            InputMethodManager inputMgr = (InputMethodManager) this.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return false;
    }

    public void scheduleTopCheck() {
        // Posts code 2 in 200 ms; checkTopActivity keeps re-posting it while the proxy activity
        // stays on top.
        handler.sendEmptyMessageDelayed(stateBusy, 200);
    }

    public void checkTopActivity() {
        try {
            // Reads the top activity of the foremost task; if it is not the plugin proxy activity
            // the dialog dismisses, otherwise it checks again in 200 ms. Any exception, such as an
            // empty task list, is printed and the checking stops.
            ActivityManager am = (ActivityManager) this.hostActivity.getSystemService("activity");
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            ActivityManager.RunningTaskInfo task = taskList.get(0);

            if (!task.topActivity.getClassName().equals("cooperation.belbebex.QfavPluginProxyActivity")) {
                dismiss();
            } else {
                handler.sendEmptyMessageDelayed(stateBusy, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAndDismiss() {
        // Removes pending code-2 messages first so no check runs after dismissal.
        handler.removeMessages(stateBusy);
        dismiss();
    }

    public SearchResultAdapter getSearchAdapter() {
        return this.searchAdapter;
    }

    public void scrollToTop() {
        if (resultListView != null) {
            // Selecting position 0 scrolls the result list to its first row.
            resultListView.setSelection(0);
        }
    }

    @Override
    public void onSearchResult(List data, Bundle params) {
        // Every batch goes to the adapter; only the final one, flagged by search_params_end, is
        // altered and kept.
        searchAdapter.addResults(data, params);

        if (params.getBoolean("search_params_end")) {
            params.putBoolean("search_params_restart", false);
            // Local-db querying continues only while local results are not exhausted, e.g.
            // local_end false gives querylocaldb true.
            params.putBoolean("search_params_iterator_querylocaldb", !params.getBoolean("search_params_local_end"));
            // Storing it as a tag also creates the footer on the first final batch.
            getClearHistoryButton().setTag(params);
        }

    }

    private TextView getClearHistoryButton() {
        if (clearHistoryButton == null) {
            // Both the text and its surrounding row send clicks to this dialog.
            clearHistoryButton = (TextView) getHistoryFooter().findViewById(R.id.clear_tv);
            clearHistoryButton.setOnClickListener(this);
            historyFooterView = getHistoryFooter().findViewById(R.id.clear);
            historyFooterView.setOnClickListener(this);
        }

        return clearHistoryButton;
    }

    private View getHistoryFooter() {

        if (historyFooter == null) {
            // Inflated against the result list for layout params without attaching, then added as
            // a footer and hidden.
            historyFooter = LayoutInflater.from(getContext()).inflate(R.layout.fav_footer_view, resultListView, false);
            historyFooter.setBackgroundResource(R.drawable.mix_chat_button_bg);

            if (resultListView != null) {
                resultListView.addFooterView(historyFooter);
            }
            historyFooter.setVisibility(View.GONE);
        }

        return historyFooter;

    }

}
