/*
 * Controls a drawer panel listing favorite groups, opened and closed by a toolbar toggle icon. The
 * panel is inflated lazily from a ViewStub on the first click, and later clicks reload the group
 * adapter before toggling. Choosing a group goes through DrawerItemClickListener, the manage entry
 * hides the panel and starts QfavGroupActivity for REQUEST_GROUP_MANAGE, and onGroupResult turns a
 * group operation's Bundle into a prompt. editMode, emptyIconResId, appInterface and the result
 * handler are shared with the FavoritesListActivity.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.R;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.widget.QfavSwipListView;

/**
 * 分组列表抽屉
 */
public class CategoryDrawer implements View.OnClickListener {

    public static final int REQUEST_CATEGORY = 2;

    /** activity */
    FavoritesListActivity activity = null;

    ImageView toggleButton = null;
    TextView titleView = null;

    /** 当前分组 */
    protected int category = 0;

    /**
     * 列表弹窗
     */
    View panelStub = null;
    /** 分组Panel */
    View panel = null;
    /** 空白关闭区 */
    View panelClose = null;
    /** 分组列表 */
    QfavSwipListView categoryList = null;
    /** 动画 */
    Animation slideAnim = null;
    /** 分组列表adapter */
    GroupListAdapter adapter = null;
    /** 分组管理按钮 */
    TextView manageButton = null;
    /** 分组数据管理Manager */
    GroupDataManager dataManager = null;
    /** popup菜单 */
    private TitleTipPopup popup = null;

    /**
     * Listener object created once per drawer and kept for the panel slide animation.
     */
    private Animation.AnimationListener animListener = new PanelAnimationListener(this);

    /**
     * Callback handed to GroupListAdapter in initPanel.
     */
    private GroupListCallback adapterCallback = new DrawerGroupListCallback(this);

    public CategoryDrawer(FavoritesListActivity host, View button) {
        this.activity = host;
        toggleButton = (ImageView) button;
        toggleButton.setOnClickListener(this);
        setToggleIcon(toggleButton, R.drawable.qfav_list_actionbar_page_collection, 10);
    }

    /**
     * Shows the resource and also records it in the activity's emptyIconResId.
     */
    public void setToggleIcon(ImageView icon, int emptyId, int position) {
        activity.emptyIconResId = emptyId;
        icon.setImageResource(emptyId);
    }

    @SuppressLint("InlinedApi")
    @TargetApi(9)
    private void initPanel() {
        // A non-null panel marks the panel as already built, so the inflation runs once. The list
        // is capped at 6 items of height and set to 4/5 of the screen width; for example, 1080 px
        // gives 864.
        if (panel == null) {
            panelStub = activity.findViewById(R.id.favorites_panel_stub);
            panel = ((ViewStub)panelStub.findViewById(R.id.panel_stub)).inflate();
            panelClose = panel.findViewById(R.id.favorites_panel_close);
            categoryList = (QfavSwipListView)panel.findViewById(R.id.category_list);
            categoryList.setMaxHeightItems(6);
            // setOverScrollMode exists from API 9, hence the version check and the TargetApi
            // annotation.
            if (AppUtil.isGingerbreadOrLater()) {
                categoryList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            }
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            ViewGroup.LayoutParams lp = categoryList.getLayoutParams();
            lp.width = dm.widthPixels * 4 / 5;
            categoryList.setLayoutParams(lp);
            // 设置点击空白关闭区域的事件
            panelClose.setOnClickListener(new PanelCloseClickListener(this));
            // 设置管理分组按钮
            manageButton = (TextView) panel.findViewById(R.id.favorites_group_manage);
            manageButton.setOnClickListener(this);
            // 初始化分组列表adapter
            adapter = new GroupListAdapter(activity.appInterface, activity, adapterCallback, null);

            // Registered as a group observer on the favorite service so the adapter hears group
            // changes; drawer mode is set before setAdapter and the first loadData(true).
            activity.appInterface.getFavoriteService().addGroupObserver(adapter);
            adapter.isDrawerMode = true;
            categoryList.setAdapter(adapter);
            adapter.loadData(true);
            // 设置分组列表的item点击事件
            categoryList.setOnItemClickListener(new DrawerItemClickListener(this));
        }
    }


    @Override
    public void onClick(View view) {
        // Clicks are ignored in edit mode. Otherwise the activity's result handler is turned off
        // before anything else.
        if (activity.editMode) {
            return;
        }

        activity.activityResultHandler.setActive(false);

        // 如果是第一次则初始化
        if (panel == null) {
            // The first click builds the panel, which already loads the data; later clicks reload
            // it.
            initPanel();
        } else if (adapter != null) {
            adapter.loadData(true);
        }

        // 点击按钮展开/折叠分组列表
        if (view == toggleButton) {
            if (panel.getVisibility() != View.VISIBLE) {
                showPanel();
            } else {
                hidePanel(true);
            }
        } else if (view == manageButton) { // 点击管理,进入管理界面
            // The panel is hidden before the manager starts, so it is closed when the user comes
            // back.
            hidePanel(false);
            openGroupManager();
        }
    }

    /**
     * 打开分组管理
     */
    private void openGroupManager() {
        Intent intent = new Intent(activity, QfavGroupActivity.class);
        activity.startActivityForResult(intent, FavoritesListActivity.REQUEST_GROUP_MANAGE);
    }

    /**
     * 隐藏drawer
     */
    public void hidePanel(boolean hasAnimation) {
        // Does nothing before the panel exists; otherwise it hides a visible panel and resets the
        // toggle icon.
        if (panel != null) {
            if (panel.getVisibility() == View.VISIBLE) {
                panel.setVisibility(View.GONE);
            }
            setToggleIcon(toggleButton,
                    R.drawable.qfav_list_actionbar_page_collection, 10);
        }
    }

    /**
     * 显示类目抽屉
     */
    public void showPanel() {
        // panel is dereferenced without a check, so initPanel must have run first; the list
        // scrolls to the top only when the panel was hidden.
        if (panel.getVisibility() != View.VISIBLE) {
            panel.setVisibility(View.VISIBLE);
            categoryList.setSelection(0);
        }
        setToggleIcon(toggleButton, R.drawable.qfav_list_actionbar_page_collection, 10);
    }

    /**
     * 处理分组操作的结果
     */
    public void onGroupResult(Bundle data) {
        // The loading indicator is dismissed in every case. When is_suc is not true, prompt_msg is
        // posted through postSearch, or the group-delete string when prompt_msg is empty.
        if (data == null) {
            activity.dismissLoading();
        } else {
            boolean suc = false;
            if (data != null) {
                suc = data.getBoolean("is_suc", false);
            }

            activity.dismissLoading();
            if (!suc) {
                String msg = data.getString("prompt_msg");
                if (TextUtils.isEmpty(msg)) {
                    activity.postSearch(activity.getString(R.string.qfav_group_group_del), false);
                } else {
                    activity.postSearch(msg, false);
                }
            }
        }
    }

}
