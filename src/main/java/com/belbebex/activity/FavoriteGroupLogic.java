/*
 * Drives a drop-down group list opened from the title view of FavoritesListActivity. The first
 * title tap inflates the popup from a ViewStub; later taps reload the group data. Each tap then
 * toggles the popup's visibility and swaps the title's trailing arrow drawable. The popup lists
 * groups through a QfavGroupListAdapter registered as a favorite-service listener: picking a row
 * records it as clicked and hides the popup, and the manage button hides it and starts
 * QfavGroupActivity for a result. onCreateGroup turns a group-creation result bundle into a
 * dismissed progress dialog, plus an error prompt on failure.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.TextView;

import com.belbebex.data.FavoriteGroupData;
import com.belbebex.group.activity.QfavGroupActivity;
import com.belbebex.group.activity.QfavGroupListAdapter;
import com.belbebex.widget.QfavSwipListView;
import com.tencent.mobileqq.utils.QQCustomDialogWtihInput;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.util.VersionUtils;
import com.tencent.widget.AdapterView;

public class FavoriteGroupLogic implements View.OnClickListener
{
	/**
	 * The owning activity. setCompoundDrawable rewrites its mTitleArrow field on every call, and
	 * its mEnableSelected flag makes onClick return early.
	 */
	FavoritesListActivity mListActivity = null;

	TextView mCenterTitle = null;
	TextView mBottomTitle = null;
	
    //当前分类
    protected int mCategory = 0;
	View mRootView = null;
	/**
	 * Stays null until the first click inflates the popup. hidePopup checks for null but showPopup
	 * does not, so showPopup needs createViewFlipper to have run first.
	 */
	View mGroupLayout = null;
	View mBackground = null;
	QfavSwipListView mListView = null;
	Animation mSlideOut = null;
    QfavGroupListAdapter mGroupListAdapter = null;
    TextView mManageGroupBtn = null;
    
    QQCustomDialogWtihInput mInputDialog = null;
    
    private QQProgressDialog mProgressDialog = null;

    private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationEnd(Animation animation) {
            mGroupLayout.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };
	
    /**
     * The title view passed in must be a TextView. It becomes the popup toggle and starts with the
     * closed-state arrow drawable.
     */
    public FavoriteGroupLogic(FavoritesListActivity listActivity, View titleView)
	{
		mListActivity = listActivity;
		mCenterTitle = (TextView)titleView;
		mCenterTitle.setOnClickListener(this);
		
		setCompoundDrawable(mCenterTitle, 2131168480, 10);
	}
    
    public static final int CategoryRequestCode = 2;
    
    /**
     * Shows drawableId at the right end of textView with paddingLeft pixels between text and icon.
     * It also stores the id in the activity's mTitleArrow, so that field matches the last arrow
     * set through here.
     */
    public void setCompoundDrawable(TextView textView, int drawableId, int paddingLeft)
    {
        mListActivity.mTitleArrow = drawableId;
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,drawableId, 0);
        textView.setCompoundDrawablePadding(paddingLeft);
    }
	
	//加载群组列表View
	private void createViewFlipper()
	{
		// This guard makes inflation happen once. A ViewStub can be inflated only once, so a
		// second inflate would fail.
		if(mGroupLayout != null)
			return;
        mRootView = mListActivity.findViewById(2131233427);
        ViewStub viewStub = (ViewStub)mRootView.findViewById(2131239081);
        mGroupLayout = viewStub.inflate();
        mBackground = mGroupLayout.findViewById(2131234065);  //inflate 就是加载一个布局文件
        
        mListView = (QfavSwipListView) mGroupLayout.findViewById(2131237237);
        mListView.setMaxHeightItems(6);
        if (VersionUtils.c()) {
            mListView.setOverScrollMode(2);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        mListActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        ViewGroup.LayoutParams params = mListView.getLayoutParams();//初始化设置群组列表参数 屏幕宽 4/5
        // The width is 4/5 of the screen width, multiplied before dividing in integer math; for
        // example, 1080 px gives 864 px.
        params.width = metrics.widthPixels   * 4 / 5;
        mListView.setLayoutParams(params);
        
        
        mBackground.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)  //点击框内关闭群组弹框
            {
                hidePopup(true);
            }
        });
        mManageGroupBtn = (TextView) mGroupLayout.findViewById(2131235495);
        mManageGroupBtn.setText(LanguageUtils.getRString(2131697233));
        mManageGroupBtn.setOnClickListener(this);
        
        mGroupListAdapter = new QfavGroupListAdapter(mListActivity.app, mListActivity, mGroupListListener, null);
        mListActivity.app.getFavoriteService().addListener(mGroupListAdapter);
        mGroupListAdapter.mIsInAllList = true;
        mListView.setAdapter(mGroupListAdapter);
        //获取群id  和群名称
        mGroupListAdapter.getFavoriteGroupDataList(true);
        
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Records the tapped row's id as the clicked group, then closes the popup.
                mGroupListAdapter.setClickedItem(mGroupListAdapter.getItemId(position));
                hidePopup(false);
            }
        });
	}
	
	@Override
	public void onClick(View view) 
	{
	    
	    // While the activity is in selection mode, clicks on both the title and the manage button
	    // are ignored.
	    if (mListActivity.mEnableSelected)
        {
        	return;
        }
	    
		// Closes the activity's other popup (mNewLogic) first, so the two popups are not open
		// together.
		mListActivity.mNewLogic.hidePopup(false);
		
	    // The first click builds the popup and loads the list. Later clicks reload the group list
	    // before toggling, so the groups shown are refreshed each time.
	    if (mGroupLayout == null)
        {
            createViewFlipper();
        }
        else
        {
        	if(mGroupListAdapter != null)
        	{
        		mGroupListAdapter.getFavoriteGroupDataList(true);
        	}
        }
	    
		if(view == mCenterTitle)
		{
            if(mGroupLayout.getVisibility() != View.VISIBLE)
            {
                showPopup();
            }
            else
            {
                hidePopup(true);
            }
		}else if(view == mManageGroupBtn)
		{
		    // Hides the popup before starting QfavGroupActivity, so it is closed when the user
		    // comes back.
		    hidePopup(false);
		    manageGroup();
		}
	}
	
	private void manageGroup()
	{
	    Intent intent = new Intent(mListActivity, QfavGroupActivity.class);
        // The result returns to FavoritesListActivity under REQUEST_ENTER_GOURP; this class does
        // not read it.
        mListActivity.startActivityForResult(intent, FavoritesListActivity.REQUEST_ENTER_GOURP);
	}
	
	public void hidePopup(boolean anim)
	{
	    // Returns early if the popup was never inflated. Otherwise it hides the popup and restores
	    // the closed arrow, even when the popup was already hidden.
	    if(mGroupLayout == null)
            return;
	    
	    if (mGroupLayout.getVisibility() == View.VISIBLE) //可见则设置不可见
        {
            mGroupLayout.setVisibility(View.GONE);
        }
        setCompoundDrawable(mCenterTitle, 2131168480, 10);
	}
	
	public void showPopup()
	{
	    // Resets the list to its first row only when actually opening the popup. The open-state
	    // arrow is set either way.
	    if(mGroupLayout.getVisibility() != View.VISIBLE) {
            mGroupLayout.setVisibility(View.VISIBLE);
            mListView.setSelection(0);
        }
        setCompoundDrawable(mCenterTitle, 2131168481, 10);
	}
	/**
	 * Callbacks the group adapter uses. The selection and move queries report false, so this list
	 * does not select or move favorites. openGroup hands navigation to the activity, and
	 * onItemClicked does the same as the list's own item click handler.
	 */
	private QfavGroupListAdapter.OnGroupListListener mGroupListListener = new QfavGroupListAdapter.OnGroupListListener()
    {
        @Override
        public void onClearSelectedIdSet() {
        }

        @Override
        public boolean onItemSelected(long favId, boolean selected) {
            return false;
        }

        @Override
        public boolean isSelected(long favId) {
            return false;
        }

        @Override
        public boolean isEnableSelected() {
            return false;
        }

        @Override
        public void openGroup(long groupLocalId, FavoriteGroupData groupData) {
            mListActivity.enterInGroup(groupLocalId, groupData);
        }

        @Override
        public boolean isItemClicked(long clickedItemId)
        {
            return mGroupListAdapter.isItemClicked(clickedItemId);
        }

        @Override
        public void onItemClicked(long clickedItemId)  //选择点击群组后的回调
        {
            mGroupListAdapter.setClickedItem(clickedItemId);
            hidePopup(false);
        }

        @Override
        public boolean isMoveToGroup() {
            return false;
        }

        @Override
        public void moveToGroup(long groupLocalId, FavoriteGroupData groupData) {
        }

        @Override
        public void onRefreshComplete(boolean isError) {
            
        }
    };
    //创建新群结果回调
    public void onCreateGroup(Bundle bundle) {
        // A null bundle only dismisses the progress dialog.
        if(bundle == null){
            mListActivity.cancelProgressDialog();
            return;
        }
        boolean isSuc = false;
        if(bundle != null)
            isSuc = bundle.getBoolean("is_suc", false);

        mListActivity.cancelProgressDialog();
        // On failure, the bundle's prompt_msg is shown, with a fixed string used instead when it
        // is null or empty. Success shows no message here.
        if(!isSuc){
            String msg = bundle.getString("prompt_msg");
            if(TextUtils.isEmpty(msg))
                mListActivity.showPromptMessage(mListActivity.getString(2131697183), false);
            else
                mListActivity.showPromptMessage(msg, false);
        }
    }
}
