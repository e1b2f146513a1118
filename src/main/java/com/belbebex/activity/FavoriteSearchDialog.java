/*
 * Shows a full-width search dialog over a favorites activity, with a grid of category buttons and
 * a paged list of matching favorites. Typing in the search box or tapping a category leads to
 * beginSearch. beginSearch builds a parameter Bundle, registers it with DataCenter under a search
 * id, and asks FavoriteService to run the query; results come back through onSearchComplete into
 * FavoriteSearchAdapter. A handler message delayed by 500 ms switches the search icon to a
 * spinner, and any displayResultView call cancels it first. The "load more" footer keeps the
 * continuation Bundle as its tag, and the audio callbacks drive playback animations and
 * speaker-state UI for audio items in the list.
 */
package com.belbebex.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.FavoriteDataReport;
import com.belbebex.FavoriteService;
import com.belbebex.QfavAppInterface;
import com.belbebex.data.DataCenter;
import com.belbebex.data.FavoriteData;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.util.AudioPlayHelper;
import com.belbebex.util.Util;
import com.tencent.mobileqq.R;
import com.tencent.mobileqq.widget.SlideDetectListView;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.AbsListView;

import cooperation.belbebex.QfavUtil;

import java.util.List;

/**
 * Acts as the search result sink for FavoriteService and as the audio-player listener. mCategory,
 * mCustomGroupId and mSearchId are the state that every search request is built from.
 */
public class FavoriteSearchDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, FavoriteService.SearchCallback, AudioMsgPlayer.Listener {
    static final String TAG = "FavoriteSearchDialog";

    private QfavAppInterface mApp = null;
    /**
     * Set by casting the constructor's context, so the dialog can only be created from an
     * AbsFavoriteActivity; any other context throws ClassCastException there.
     */
    private AbsFavoriteActivity mActivity;

    private View mCategoryButtonsLayout;
    private GridView mCategoryButtonsGridView;

    // 声音按钮和显示
    private boolean speakerPhoneOn = true;
    private ViewGroup speakerPhoneLayout;
    private TextView speakerPhoneTextView;

    //    过滤搜索的一些回调和处理
    private View mResultLayoutView;
    private View mNoReslutView;
    private EditText mSearchText; //搜索输入框
    private View mClearView; //清除搜索文本按钮
    /**
     * 0 means no category is selected, and the category grid shows; any other value is a category
     * code sent as search_params_category.
     */
    public int mCategory = 0; //当前搜索的一级Category
    /**
     * Sent unchanged as search_params_custom_group_id with every fresh search; -1 is its starting
     * value.
     */
    public long mCustomGroupId = -1; //当前搜索的自定义分组
    public int mDataBeforeCnt = 0;
    /**
     * mIsEmptyBeforeEdit is cleared by beforeTextChanged and mIsEmptyAfterEdit is set by
     * afterTextChanged. Both are reset to true after each DEL key release, so together they tell
     * whether that DEL actually changed the text.
     */
    protected boolean mIsEmptyBeforeEdit = true;
    protected boolean mIsEmptyAfterEdit = true;

    public FavoriteSearchDialog(Context aContext, QfavAppInterface aApp, int category) {
        super(aContext);
        mApp = aApp;
        mActivity = (AbsFavoriteActivity) aContext;
        mCategory = category;
        // Must come before setContentView, because the platform rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // A default ColorDrawable is transparent, so only the inflated layout's own backgrounds
        // are visible.
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(R.layout.qfav_favorite_search);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.windowAnimations = android.R.style.Animation;
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        mNoReslutView = (View) findViewById(R.id.list_empty_text);
        mNoReslutView.setOnTouchListener(this);

        mResultLayoutView = findViewById(R.id.list_layout);
        mClearView = (View) findViewById(R.id.subsearch_clear_btn);

        // displayResultView must run last. It uses the category layout, the adapter, the search
        // icon and the frame animation, which only the init calls before it create.
        initCategoryButtons();
        initSearchResultListView();
        initSearchEditText();
        initClearTextButton();
        initCancelButton();
        initSpeakerStatus();
        displayResultView(true, false, false, false);
    }

    /**
     * Feeds the category grid and handles its taps. Each cell shows a string and a top drawable,
     * and the item id is the numeric category code sent to the search.
     */
    final class CategoryAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener {

        int[] categoryItems = {R.string.search_category_pic, R.string.search_category_msg,
                R.string.search_category_audio,
                R.string.search_category_file,
                R.string.favorite_all_category,
                R.string.search_category_link,
                R.string.search_category_trunk,
                R.string.favorite_category_cute

        };

        /**
         * The three arrays are parallel by index: label, category code and icon for the same cell.
         */
        int[] categoryArray = {1,
                2, 3, 4,
                -2,
                5,
                8,
                6
        };
        int[] categoryDrawable = {R.drawable.bg_category_pictures_4,
                R.drawable.bg_category_chat_history_4,
                R.drawable.bg_category_audio_4,
                R.drawable.bg_category_file_4,
                R.drawable.bg_category_all_4,
                R.drawable.bg_category_link_4,
                R.drawable.bg_category_trunk_4,
                R.drawable.bg_category_video_4
        };

        /**
         * Replaces the field initializers with five-entry arrays, so the grid shows codes 1 to 5
         * in that order.
         */
        public CategoryAdapter() {
            categoryItems = new int[]{R.string.search_category_pic, R.string.search_category_msg, R.string.search_category_audio,
                    R.string.search_category_file,
                    R.string.search_category_link,};
            categoryArray = new int[]{1, 2,
                    3, 4,
                    5,};
            categoryDrawable = new int[]{R.drawable.bg_category_pictures_4,
                    R.drawable.bg_category_chat_history_4,
                    R.drawable.bg_category_audio_4,
                    R.drawable.bg_category_file_4,
                    R.drawable.bg_category_link_4};
        }

        @Override
        public int getCount() {
            return categoryArray.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Returns the category code, not the position. For example, position 4 yields 5, and
            // onItemClick receives that as its id.
            return categoryArray[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            // A passed-in view gets this position's icon, text and description again.
            if (textView == null) {
                textView = new TextView(mActivity);
                textView.setPadding(22, 17, 22, 17);
                textView.setCompoundDrawablePadding(8);

                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setTextColor(mActivity.getResources().getColor(
                        R.color.search_item_secondary_text));
                textView.setTextColor(mActivity.getResources().getColor(
                        R.color.search_category_text));
                textView.setEnabled(true);
            }
            // Passing 0 for the other three sides leaves only a top icon, drawn above the label at
            // its intrinsic size.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, categoryDrawable[position], 0, 0);
            textView.setText(categoryItems[position]);
            textView.setContentDescription(mActivity.getString(categoryItems[position]));
            return textView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The id is the category code from getItemId. A code without a case falls back to 0
            // with an empty name, and setCategoryEdit then hides the category label and searches
            // with no category.
            int category = (int) id;
            String categoryName;
            switch (category) {
                case 1:
                    categoryName = mActivity.getString(R.string.search_category_pic);
                    break;
                case 2:
                    categoryName = mActivity.getString(R.string.search_category_msg);
                    break;
                case 3:
                    categoryName = mActivity.getString(R.string.search_category_audio);
                    break;
                case 4:
                    categoryName = mActivity.getString(R.string.search_category_file);
                    break;
                case 5:
                    categoryName = mActivity.getString(R.string.search_category_link);
                    break;
                case 6:
                    categoryName = mActivity.getString(R.string.favorite_category_cute);
                    break;
                case 8:
                    categoryName = mActivity.getString(R.string.search_category_trunk);
                    break;
                case -2:
                    categoryName = mActivity.getString(R.string.favorite_all_category);
                    break;
                default:
                    category = 0;
                    categoryName = "";
                    break;
            }
            setCategoryEdit(category, categoryName);
        }
    }

    private void initCategoryButtons() {
        mCategoryButtonsLayout = (View) findViewById(R.id.search_category_layout);
        mCategoryButtonsGridView = (GridView) findViewById(R.id.category_buttons_gridview);

        CategoryAdapter cate = new CategoryAdapter();
        mCategoryButtonsGridView.setAdapter(cate);
        mCategoryButtonsGridView.setOnItemClickListener(cate);
    }

    private void initSearchResultListView() {
        mSearchResultListView = (SlideDetectListView) findViewById(R.id.fav_list);
        // Called right after the list is found so the footer is added before setAdapter, which
        // older platform releases require.
        getListFooter();
        mSearchAdapter = new FavoriteSearchAdapter(mApp, mActivity, this);
        mSearchResultListView
                .setAdapter(mSearchAdapter);
        mSearchResultListView.setVisibility(View.GONE);
        mSearchResultListView.setOnTouchListener(this);
        mSearchResultListView.setOnScrollToTopListener(new SlideDetectListView.OnScrollToTopListener() {
            @Override
            public void onScrollToTop() {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 主动加载数据
                if (scrollState == 0
                        && getListFooter() != null && getListFooter().getVisibility() == View.VISIBLE) {
                    int last = mSearchResultListView
                            .getLastVisiblePosition();
                    // ListView.getCount includes footer rows, so last == count - 1 means the
                    // footer itself is the last visible row.
                    int count = mSearchResultListView.getCount();
                    int bottom = getListFooter().getBottom();
                    // 滚动到最后一项且底部完全显示时加载更多
                    if (last == count - 1 && bottom <= mSearchResultListView.getHeight()) {
                        getViewMore().performClick();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    private void initSpeakerStatus() {
        speakerPhoneLayout = (ViewGroup) findViewById(R.id.favorite_speaker_layout);
        speakerPhoneLayout.setOnClickListener(this);
        speakerPhoneTextView = (TextView) findViewById(R.id.favorite_speaker_tv);
        // Overwrites the field's default of true with the app's stored speaker setting.
        speakerPhoneOn = mApp.getLoudSpeakerState();
    }

    /**
     * Moves focus from the text box to the category label. hideInputMethod then finds a focused
     * view and uses its window token.
     */
    protected void categroyEditRequestFocus() {
        TextView categoryEdit = (TextView) findViewById(R.id.search_ext);
        mSearchText.clearFocus();
        categoryEdit.requestFocus();
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) mActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing if no view in the dialog has focus, because the window token comes from
        // getCurrentFocus.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Only refreshes the label from mCategory, looking the string up by the category's resource
     * id; unlike the two-argument overload it starts no search.
     */
    protected void setCategoryEdit() {
        TextView categoryEdit = (TextView) findViewById(R.id.search_ext);
        if (mCategory == 0) {
            categoryEdit.setVisibility(View.GONE);
        } else {
            categoryEdit.setVisibility(View.VISIBLE);
            String cate = mActivity.getString(Util.getCategoryResId(mCategory));
            if (!TextUtils.isEmpty(cate)) {
                categoryEdit.setText(cate);
            }
        }
    }

    /**
     * Runs when a category cell is tapped. It stores the category, starts a search with an empty
     * key so the whole category is listed, then moves focus away from the text box and hides the
     * keyboard.
     */
    protected void setCategoryEdit(int category, String categoryName) {
        mCategory = category;
        TextView categoryEdit = (TextView) findViewById(R.id.search_ext);
        if (category == 0) {
            categoryEdit.setVisibility(View.GONE);
        } else {
            categoryEdit.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(categoryName)) {
                categoryEdit.setText(categoryName);
            }
        }
        beginSearch("");
        categroyEditRequestFocus();
        hideInputMethod();
    }

    private Drawable mSkinSearchBarDrawable;
    private Animatable mFrameAnimation;
    protected ImageView mSearchIcon;

    private void initSearchEditText() {
        mSearchText = (EditText) findViewById(R.id.dialog_search_text);

        mSkinSearchBarDrawable = mActivity.getResources().getDrawable(
                R.drawable.skin_search_bar);
        mFrameAnimation = (Animatable) mActivity.getResources().getDrawable(
                R.drawable.search_anim);
        // Sizes the spinner animation to the static search icon, so swapping the two in
        // mSearchIcon keeps the icon's size. The check skips drawables that report no intrinsic
        // size (values of 0 or below).
        int w = mSkinSearchBarDrawable.getIntrinsicWidth();
        int h = mSkinSearchBarDrawable.getIntrinsicHeight();
        if (w > 0 && h > 0) {
            ((Drawable) mFrameAnimation).setBounds(0, 0, w, h);
            if (QLog.isDevelopLevel()) {
                QLog.i("belbebex", 4, "FavoriteSearchDialog|initSearchEditText|icon bounds:" + "(" + w + "," + h + ")");
            }
        }
        mSearchIcon = (ImageView) findViewById(R.id.find_input_icon);

        mSearchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count is the number of characters about to be replaced. The flag records that a
                // text change happened since the last DEL release.
                mDataBeforeCnt = count;
                mIsEmptyBeforeEdit = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels the query still running under the previous id so its results cannot
                // arrive after the new search starts; -1 means none has started yet.
                if (mSearchId != -1)
                    mApp.getFavoriteService().cancelSearch(mSearchId);
                // Tested on the untrimmed text, so a box holding only spaces does not count as
                // empty here, even though the search key below is trimmed.
                mIsEmptyAfterEdit = mSearchText.getText().toString()
                        .equals("");
                String search = mSearchText.getText().toString().trim();
                // With no text and no category there is nothing to query, so the results are
                // cleared and the category grid comes back. With a category selected, an empty key
                // still searches and lists that category.
                if (search.equals("") && mCategory == 0) {
                    mSearchAdapter.clearSearchResult();
                    displayResultView(true, false, false, false);
                } else {
                    beginSearch(search);
                }
            }
        });
        mSearchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Worked case, with text "a" and category 1. The first DEL removes "a", the
                // watcher clears mIsEmptyBeforeEdit, and the category is kept and searched with an
                // empty key. A second DEL on the empty box changes no text, so both flags are
                // still true, and mCategory drops to 0 and the grid returns.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP) {
                    String search = mSearchText.getText().toString();
                    boolean isFromAIO = mActivity instanceof FavoritesListActivity ? ((FavoritesListActivity) mActivity).isFromAIO() : false;
                    if (TextUtils.isEmpty(search)) {
                        if (mIsEmptyBeforeEdit && mIsEmptyAfterEdit) {
                            mCategory = 0;
                            mSearchAdapter.clearSearchResult();
                            displayResultView(true, false, false, false);
                        } else {
                            if (mCategory != 0) {
                                beginSearch("");
                            }
                        }
                        // Reports the category being left, with action code 4, the same code the
                        // clear button uses.
                        FavoriteDataReport
                                .reportCategory(
                                        mApp,
                                        4,
                                        mCategory, isFromAIO);
                        setCategoryEdit();
                    }
                    // Resets both flags so the next DEL is judged only by the text changes that
                    // come before it.
                    mIsEmptyBeforeEdit = true;
                    mIsEmptyAfterEdit = true;
                }
                return false;
            }
        });
        setCategoryEdit();
        mSearchText.requestFocus();
    }

    private void initClearTextButton() {
        ImageButton clearText = (ImageButton) findViewById(R.id.subsearch_clear_btn);
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only when a category was actually selected, before it is reset.
                if (mCategory != 0) {
                    boolean isFromAIO = mActivity instanceof FavoritesListActivity ? ((FavoritesListActivity) mActivity).isFromAIO() : false;
                    FavoriteDataReport
                            .reportCategory(
                                    mApp,
                                    4,
                                    mCategory, isFromAIO);
                }
                // Must come before setText(""). The text watcher fires on that call and, seeing
                // category 0 and empty text, shows the grid instead of starting a search.
                mCategory = 0;
                setCategoryEdit();
                mSearchText.setText("");
                mSearchText.requestFocus();
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    protected SlideDetectListView mSearchResultListView;
    private FavoriteSearchAdapter mSearchAdapter;
    View mListFooter = null;
    TextView mViewMoreTv = null;
    TextView mViewNoResult = null;
    View mViewMoreItem = null;

    /**
     * Inflates the footer once and reuses it. It is added to the list only if the list exists, and
     * it starts hidden until showListViewFooter shows it.
     */
    private View getListFooter() {
        if (null == mListFooter) {
            mListFooter = LayoutInflater.from(getContext()).inflate(
                    R.layout.qfav_view_more_footer, mSearchResultListView, false);
            mListFooter.setBackgroundResource(R.drawable.qfav_listitem_bg_pressed);
            if (null != mSearchResultListView) {
                mSearchResultListView.addFooterView(mListFooter);
            }
            mListFooter.setVisibility(View.GONE);
        }

        return mListFooter;
    }

    /**
     * Wires both the text and its surrounding item to onClick on first use, so either one triggers
     * a page load.
     */
    private TextView getViewMore() {
        if (mViewMoreTv == null) {
            mViewMoreTv = (TextView) getListFooter().findViewById(R.id.load_favorites_more);
            mViewMoreTv.setOnClickListener(this);
            mViewMoreItem = getListFooter().findViewById(R.id.load_favorites_more_item);
            mViewMoreItem.setOnClickListener(this);
        }
        return mViewMoreTv;
    }

    private TextView getViewNoResult() {
        if (mViewNoResult == null) {
            mViewNoResult = (TextView) getListFooter().findViewById(R.id.load_favorites_noresult);
        }
        return mViewNoResult;
    }

    /**
     * show adds the footer back if it was removed and makes it visible, or hides and removes it.
     * removeFooterIfDataExist hides the "no result" text, and loading swaps the label for a
     * running animation.
     */
    public void showListViewFooter(boolean show, boolean loading,
                                   boolean removeFooterIfDataExist) {
        if (getListFooter() != null) {
            if (show) {
                // The check avoids adding the same footer twice after a show that follows another
                // show.
                if (mSearchResultListView.getFooterViewsCount() == 0)
                    mSearchResultListView.addFooterView(getListFooter());
                getListFooter().setVisibility(View.VISIBLE);
            } else {
                getListFooter().setVisibility(View.GONE);
                mSearchResultListView.removeFooterView(getListFooter());
            }
            if (removeFooterIfDataExist) {
                getViewNoResult().setVisibility(View.GONE);
            } else {
                getViewNoResult().setVisibility(View.VISIBLE);
            }
        }
        if (getViewMore() != null) {
            Animatable animationDrawable = (Animatable) getContext().getResources().
                    getDrawable(R.drawable.search_anim);
            if (animationDrawable != null) {
                TextView viewMore = getViewMore();
                if (viewMore != null) {
                    // While loading, the label text is cleared and the animation is drawn as a
                    // left compound drawable in its place.
                    if (loading) {
                        viewMore.setText("");
                        viewMore.setCompoundDrawablesWithIntrinsicBounds((Drawable) animationDrawable, null,
                                null, null);
                        animationDrawable.start();
                    } else {
                        viewMore.setText(R.string.favorite_load_more);
                        viewMore.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                null, null);
                        animationDrawable.stop();
                    }
                }
            }
        }
    }

    private void initCancelButton() {
        Button mCancelButton = (Button) findViewById(R.id.subsearch_cancel_btn);
        mCancelButton.setVisibility(View.VISIBLE);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a pending spinner message so it cannot run against views that are about to
                // be released.
                mHandler.removeMessages(MSG_BEG_SEARCH);
                mListFooter = null;
                // After this setFirstSelection finds null and does nothing. The next getListFooter
                // call inflates a fresh footer, which it cannot attach to a list.
                mSearchResultListView = null;
                dismiss();
            }
        });
    }

    /**
     * Message codes for mHandler: a delayed switch to the searching state, and a delayed close
     * retried by closeDialog.
     */
    protected final int MSG_BEG_SEARCH = 1;
    protected final int MSG_CLOSE_DIALOG = 2;

    /**
     * Created with no Looper argument, so it runs on the thread that constructs the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reached only if no displayResultView call removed the message during the 500 ms
                // delay, so fast results never flash the spinner.
                case MSG_BEG_SEARCH:
                    displayResultView(false, true, false, false);
                    break;

                case MSG_CLOSE_DIALOG:
                    closeDialog();
                    break;
            }
        }
    };

    /**
     * Id returned by DataCenter for the latest request; afterTextChanged uses it to cancel that
     * request before starting another.
     */
    private long mSearchId = -1;
    private String mSearchString;

    /**
     * Starts a fresh search for the given key and schedules the searching state 500 ms later.
     * Removing the old message first restarts the delay on every keystroke.
     */
    private void beginSearch(String search) {
        mSearchString = search;
        Bundle params = new Bundle();
        // A fresh search: iterator status 0, timestamp 0, local end not reached, restart on, in
        // the group that the search logic handed over (ALL_GROUP_ID: all of them).
        params.putInt("search_params_iterator_status", 0);
        params.putLong("search_params_iterator_timestamp", 0);
        params.putBoolean("search_params_local_end", false);
        params.putInt("search_params_category", mCategory);
        params.putString("search_params_key", mSearchString);
        params.putBoolean("search_params_restart", true);
        params.putLong("search_params_custom_group_id", mCustomGroupId);
        beginSearch(params, true);

        mHandler.removeMessages(MSG_BEG_SEARCH);
        mHandler.sendEmptyMessageDelayed(MSG_BEG_SEARCH, 500);
    }

    /**
     * Shared by fresh searches and "load more". It adds the page size, a zero response count and
     * the local-database flag to params. It then stores params in DataCenter to get a search id,
     * registers this dialog as that id's callback, and returns what FavoriteService.search
     * reports.
     */
    private boolean beginSearch(Bundle params, boolean queryLocalDb) {
        boolean isFromAIO;
        if (mActivity instanceof FavoritesListActivity) {
            isFromAIO = ((FavoritesListActivity) mActivity).isFromAIO();
            ((FavoritesListActivity) mActivity).mDisplayController.isInGroup();
        } else {
            isFromAIO = false;
        }
        FavoriteDataReport.reportCategory(mApp, 5, mCategory, isFromAIO);
        // Page size of 10 items per request, sent as search_params_req_cnt.
        int reqCount = 10;

        // The continuation Bundle from onSearchComplete is passed in again, so these keys
        // overwrite that Bundle's earlier values.
        params.putInt("search_params_req_cnt", reqCount);
        params.putInt("search_params_rsp_cnt", 0);
        params.putBoolean("search_params_iterator_querylocaldb", queryLocalDb);
        mSearchId = DataCenter.getInstance().saveSearchInfo(params);
        DataCenter.getInstance().saveSearchCallback(mSearchId, FavoriteSearchDialog.this);
        return mApp.getFavoriteService().search(params, FavoriteSearchDialog.this);

    }

    @Override
    public void onSearchComplete(List<FavoriteData> results, Bundle params) {
        mSearchAdapter.onSearchComplete(results, params);
        if (params.getBoolean("search_params_end")) {
            params.putBoolean("search_params_restart", false);
            // The next page queries the local database only while the local end has not been
            // reached. For example, local_end false gives querylocaldb true, and true gives false.
            params.putBoolean("search_params_iterator_querylocaldb",
                    !params.getBoolean("search_params_local_end"));
            getViewMore().setTag(params);
        }
    }

    /**
     * Switches among three states: category grid, searching (spinner icon), and results (list or
     * no-result text). Each call first cancels any pending delayed switch to the searching state.
     */
    public void displayResultView(boolean isCategoryView, boolean isSearching,
                                  boolean isDataExist, boolean removeFooterIfDataExist) {
        mHandler.removeMessages(MSG_BEG_SEARCH);
        if (isCategoryView) {
            mClearView.setVisibility(View.GONE);
            mFrameAnimation.stop();
            mSearchIcon.setImageDrawable(mSkinSearchBarDrawable);
            mCategoryButtonsLayout.setVisibility(View.VISIBLE);
            mResultLayoutView.setVisibility(View.GONE);
            showListViewFooter(isDataExist, false, removeFooterIfDataExist);
        } else {
            mClearView.setVisibility(View.VISIBLE);
            // While searching, the grid's visibility is left as it was. It is hidden only once a
            // results state is shown.
            if (!isSearching) {
                mCategoryButtonsLayout.setVisibility(View.GONE);
            }

            // The adapter's own items count as data even when isDataExist is false. For example,
            // with 3 items and false, the list is shown instead of the no-result text.
            boolean hasData = mSearchAdapter.getCount() > 0 ? true
                    : isDataExist;
            if (isSearching) {
                mSearchIcon.setImageDrawable((Drawable) mFrameAnimation);
                mFrameAnimation.start();
            } else {
                mFrameAnimation.stop();
                mSearchIcon.setImageDrawable(mSkinSearchBarDrawable);

                if (hasData) {
                    mNoReslutView.setVisibility(View.GONE);
                    mSearchResultListView.setVisibility(View.VISIBLE);
                } else {
                    mNoReslutView.setVisibility(View.VISIBLE);
                    mSearchResultListView.setVisibility(View.GONE);
                }
                mResultLayoutView.setVisibility(View.VISIBLE);
            }

            // In the searching state the footer shows its loading animation; in the results state
            // it shows the "load more" text.
            showListViewFooter(isDataExist, isSearching,
                    removeFooterIfDataExist);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mApp.getMusicPlayer().updateSearch(mSearchResultListView, mSearchAdapter);
        mApp.getFavoriteService().addListener(mSearchAdapter);
    }

    @Override
    protected void onStop() {
        AudioMsgPlayer.getInstance(mApp).stop();
        mApp.getFavoriteService().cancelSearch();
        mApp.getMusicPlayer().updateSearch(null, null);
        mFrameAnimation.stop();
        if (QLog.isDevelopLevel()) {
            QLog.d(
                    "belbebex",
                    4,
                    "dismiss|FavoriteSearchDialog|onStop");
        }
        mApp.getFavoriteService().removeListener(mSearchAdapter);
        super.onStop();
    }

    @Override
    public void onPlayStart(long id) {
        AudioPlayHelper.updateSpeakerPhoneLayout(speakerPhoneLayout, speakerPhoneTextView, true, speakerPhoneOn);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Looks up the row by favorite id. Only audio rows animate, and a missing or non-audio row
        // is logged at develop level.
        BaseItemViewHolder holder = mSearchAdapter.mItemViewFactory.getItemViewHolder(id);
        if (holder != null && holder instanceof AudioItemViewHolder) {
            AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) holder;
            audioItemViewHolder.playBubbleAnimation();
        } else {
            if (QLog.isDevelopLevel()) {
                QLog.i(
                        "belbebex|FavoriteSearchDialog",
                        4,
                        "favId=" + id + ", onPlayStart holder not found");
            }
        }
    }

    @Override
    public void onPlayStop(long id) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioPlayHelper.updateSpeakerPhoneLayout(speakerPhoneLayout, speakerPhoneTextView, false, false);
        AudioPlayHelper.dismissPttMaskDialog();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BaseItemViewHolder holder = mSearchAdapter.mItemViewFactory.getItemViewHolder(id);
        if (holder != null && holder instanceof AudioItemViewHolder) {
            AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) holder;
            audioItemViewHolder.stopBubbleAnimation();
        } else {
            if (QLog.isDevelopLevel()) {
                QLog.i(
                        "belbebex|FavoriteSearchDialog",
                        4,
                        "favId=" + id + ", onPlayStop holder not found");
            }
        }
    }

    @Override
    public void onPlayFailed(int resultCode, long id) {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioPlayHelper.updateSpeakerPhoneLayout(speakerPhoneLayout, speakerPhoneTextView, false, false);
        AudioPlayHelper.dismissPttMaskDialog();
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        BaseItemViewHolder holder = mSearchAdapter.mItemViewFactory.getItemViewHolder(id);
        if (holder != null && holder instanceof AudioItemViewHolder) {
            AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) holder;
            audioItemViewHolder.stopBubbleAnimation();
        }
    }

    @Override
    public void onDownloadStart(long id) {
        BaseItemViewHolder holder = mSearchAdapter.mItemViewFactory.getItemViewHolder(id);
        if (holder != null && holder instanceof AudioItemViewHolder) {
            AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) holder;
            audioItemViewHolder.startDownloadAmination();
        }
    }

    @Override
    public void onDownloadEnd(boolean isSuccess, long id) {
        BaseItemViewHolder holder = mSearchAdapter.mItemViewFactory.getItemViewHolder(id);
        if (holder != null && holder instanceof AudioItemViewHolder) {
            AudioItemViewHolder audioItemViewHolder = (AudioItemViewHolder) holder;
            audioItemViewHolder.stopDownloadAmination();
        }

        if (isShowing()) {
            if (!isSuccess) {
                QfavUtil.a(mActivity, R.string.favorite_download_audio_failed, 1);
            }
        }
    }

    @Override
    public void onNearToEar(boolean isNearToEar, boolean speakerPhoneOn) {
        if (isShowing()) {
            if (isNearToEar) {
                if (!mActivity.isFinishing()) {
                    AudioPlayHelper.showPttMaskDialog(mActivity);
                }
            } else {
                AudioPlayHelper.dismissPttMaskDialog();
            }

            AudioPlayHelper.showPttToast(mActivity, speakerPhoneOn, false, false, mActivity.getTitleBarHeight());
            AudioPlayHelper.updateSpeakerPhoneLayout(speakerPhoneLayout, speakerPhoneTextView, true, speakerPhoneOn);
        }

        // Keeps the local copy in step with the player, since the speaker toggle in onClick does
        // not change it directly.
        this.speakerPhoneOn = speakerPhoneOn;
        speakerPhoneLayout.setSelected(speakerPhoneOn);
        if (speakerPhoneOn) {
            speakerPhoneTextView.setText(R.string.favorite_speaker_playing);
        } else {
            speakerPhoneTextView.setText(R.string.favorite_earpiece_playing);
        }
    }

    @Override
    public void onHeadsetChanged(boolean headsetPlugged,
                                 boolean bluetoothConnected, boolean speakerPhoneOn) {
        AudioPlayHelper.showPttToast(mActivity, speakerPhoneOn, headsetPlugged, bluetoothConnected, mActivity.getTitleBarHeight());

        if (AudioMsgPlayer.getInstance(mApp).isPlaying()) {
            AudioPlayHelper.updateSpeakerPhoneLayout(speakerPhoneLayout, speakerPhoneTextView, (!headsetPlugged && !bluetoothConnected), speakerPhoneOn);
        }

        this.speakerPhoneOn = speakerPhoneOn;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.favorite_speaker_layout) {
            // Writes the inverse of the last known state to the app and lets the player apply it.
            // The local field changes only when onNearToEar or onHeadsetChanged reports back.
            mApp.setLoudSpeakerState(!speakerPhoneOn);
            AudioMsgPlayer.getInstance(mApp).updateSpeakPhone();
        } else if (v.getId() == R.id.load_favorites_more || v.getId() == R.id.load_favorites_more_item) {
            Bundle mSearchPos = (Bundle) getViewMore().getTag();
            // A null tag means no continuation is pending, either because no page has completed
            // yet or because this one was already requested, so repeated taps do nothing.
            if (mSearchPos != null) {
                boolean bContinue = beginSearch(mSearchPos, false);
                showListViewFooter(
                        true,
                        bContinue,
                        null != mSearchAdapter
                                && 0 != mSearchAdapter.getCount());
                // Clearing the tag stops the same page from being requested twice;
                // onSearchComplete sets a new one.
                getViewMore().setTag(null);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mNoReslutView || v == mSearchResultListView) {
            InputMethodManager outerImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            outerImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    //关闭自己
    public void closeSelf() {
        // Closes after 200 ms through closeDialog, which may keep postponing the close.
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 200);
    }

    // 顶层是收藏插件代理页时延迟重试，否则直接关闭
    public void closeDialog() {
        try {
            boolean inQfavPlugin = false;
            ActivityManager manager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);

            // Reads the top activity of the most recent task. If this throws, the exception is
            // printed and the dialog stays open with no retry queued.
            ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
            inQfavPlugin = cn.getClassName().equals(
                    "cooperation.belbebex.QfavPluginProxyActivity");
            if (!inQfavPlugin) {
                dismiss();
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //关闭自己
    public void removeMsgAndStop() {
        // Drops any queued close retry so it cannot run after this immediate dismiss.
        mHandler.removeMessages(MSG_CLOSE_DIALOG);
        dismiss();
    }

    public FavoriteSearchAdapter getAdapter() {
        return mSearchAdapter;
    }

    public void setFirstSelection() {
        // The null check covers the cancel button, which sets the list reference to null before
        // dismissing.
        if (mSearchResultListView != null) {
            mSearchResultListView.setSelection(0);
        }
    }
}
