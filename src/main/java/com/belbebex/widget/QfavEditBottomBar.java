/*
 * A bottom action bar for a favorites list and its groups, with three buttons plus a send button
 * in its own layout. setMode picks which buttons show, their labels and their starting enabled
 * state. Clicks are routed by the current mode to an OnButtonClickedCallback. As an Observer,
 * update takes the current selection list and enables or disables the buttons. A callback must be
 * set through setCallBack before any enabled button is clicked, since the handlers call it
 * directly.
 */
package com.belbebex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belbebex.R;
import com.tencent.qidian.language.LanguageUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class QfavEditBottomBar extends LinearLayout implements View.OnClickListener, Observer
{				
	private Button mFirstButton;
	private Button mSecondButton;
	private Button mDeleteButton;
	private Context mContext;
	
	/**
	 * Mode values for setMode; any value it does not handle, MODE_INVISIBLE included, hides the
	 * whole bar.
	 */
	public static final int MODE_INVISIBLE = 0;
	public static final int MODE_EDIT_FAVLIST = 1;
	public static final int MODE_NORMAL_GROUPLIST = 2;
	public static final int MODE_EDIT_GROUPLIST = 3;
	public static final int MODE_EDIT_GROUP_FAVLIST = 4;
	public static final int MODE_EDIT_FAVLIST_AIO = 5;
	
	/**
	 * Read by the click handlers and by update to decide what a button means and when it is
	 * enabled.
	 */
	private int mCurMode = MODE_EDIT_FAVLIST;
	private Button mSendBtn = null;
	private View mSendLayout = null;
	private OnButtonClickedCallback mButtonClickedCallback;
	
	public QfavEditBottomBar(Context context) {
		this(context, null);
	}
	
	public QfavEditBottomBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

	public QfavEditBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's buttons children of the bar, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.qfav_editbottom_bar, this, true);
        mFirstButton = (Button)findViewById(R.id.qfav_first_btn);
        mSecondButton = (Button)findViewById(R.id.qfav_second_btn);
        mDeleteButton = (Button)findViewById(R.id.qfav_third_btn);
        mSendLayout = findViewById(R.id.qfav_fourth_layout);
        mSendBtn = (Button)findViewById(R.id.qfav_fourth_btn);
        
        // All four buttons share one listener, and onClick tells them apart by reference.
        mFirstButton.setOnClickListener(this);
        mSecondButton.setOnClickListener(this);
        mDeleteButton.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        
        mContext = context;
    }
	
	public void setCallBack(OnButtonClickedCallback buttonClickedCallback)
	{
		mButtonClickedCallback = buttonClickedCallback;
	}
	
	/**
	 * In the edit modes the action buttons start disabled, and update enables them once a
	 * non-empty selection is reported.
	 */
	public void setMode(int mode)
	{
		mCurMode = mode;
		this.setVisibility(VISIBLE);
		if(mCurMode == MODE_EDIT_FAVLIST || mCurMode == MODE_EDIT_GROUP_FAVLIST)
		{
			//编辑选中的收藏内容
			mFirstButton.setVisibility(VISIBLE);
			mFirstButton.setText(LanguageUtils.getRString(R.string.favorites_forward));
			mFirstButton.setEnabled(false);
			mSecondButton.setVisibility(VISIBLE);
			mSecondButton.setText(LanguageUtils.getRString(R.string.favorites_move_to_group));
			mSecondButton.setEnabled(false);
			mDeleteButton.setVisibility(VISIBLE);
			mDeleteButton.setText(LanguageUtils.getRString(R.string.favorites_delete));
			mDeleteButton.setEnabled(false);
		}
		else if(mCurMode == MODE_NORMAL_GROUPLIST)
		{
			mFirstButton.setVisibility(VISIBLE);
			mFirstButton.setText(R.string.create_new_group);
			mFirstButton.setEnabled(true);
			mSecondButton.setVisibility(GONE);
			mDeleteButton.setVisibility(GONE);
		}
		else if(mCurMode == MODE_EDIT_GROUPLIST)
		{
			mFirstButton.setVisibility(VISIBLE);
			mFirstButton.setText(LanguageUtils.getRString(R.string.favorites_group_edit_rename));
			mFirstButton.setEnabled(false);
			// The gray text marks rename as unavailable, and update switches it to the normal
			// color when exactly one group is selected.
			mFirstButton.setTextColor(this.getResources().getColor(R.color.gray_color));
			mSecondButton.setVisibility(GONE);
			mDeleteButton.setVisibility(VISIBLE);
			mDeleteButton.setText(LanguageUtils.getRString(R.string.favorites_delete_group));
			mDeleteButton.setEnabled(false);
		}
		else if (mCurMode == MODE_EDIT_FAVLIST_AIO) {
			mFirstButton.setVisibility(GONE);
			mSecondButton.setVisibility(GONE);
			mDeleteButton.setVisibility(GONE);
			mSendLayout.setVisibility(VISIBLE);
			mSendBtn.setVisibility(VISIBLE);
			mSendBtn.setEnabled(false);
		}
		else
		{
			this.setVisibility(GONE);
		}
	}
	public void onClick(View v) 
	{
		if(v == mFirstButton)
		{
			onFirstButtonClicked();
		}
		else if(v == mSecondButton)
		{
			onSecondButtonClicked();
		}
		else if(v == mDeleteButton)
		{
			onDeleteButtonClicked();
		}
		else if (v == mSendBtn) {
			onSendButtonClicked();
		}
	}
	
	/**
	 * The send button forwards only in MODE_EDIT_FAVLIST_AIO, and does nothing in any other mode.
	 */
	private void onSendButtonClicked() {
		if (mCurMode == MODE_EDIT_FAVLIST_AIO) {
			mButtonClickedCallback.onForward();
		}
	}
	
	/**
	 * The first button forwards in the favorite-list edit modes, creates a group in the normal
	 * group list and renames in group editing.
	 */
	private void onFirstButtonClicked()
	{
		if(mCurMode == MODE_EDIT_FAVLIST || mCurMode == MODE_EDIT_GROUP_FAVLIST)
		{
			mButtonClickedCallback.onForward();
		}
		else if(mCurMode == MODE_NORMAL_GROUPLIST)
		{
			mButtonClickedCallback.onCreateGroup();
		}
		else if(mCurMode == MODE_EDIT_GROUPLIST)
		{
			mButtonClickedCallback.onRenameGroup();
		}
	}
	
	private void onSecondButtonClicked()
	{
		if(mCurMode == MODE_EDIT_FAVLIST || mCurMode == MODE_EDIT_GROUP_FAVLIST)
		{
			mButtonClickedCallback.onMove();
		}
	}
	
	/**
	 * Delete removes favorites or groups depending on the mode, and does nothing in the other
	 * modes.
	 */
	private void onDeleteButtonClicked()
	{
		if(mCurMode == MODE_EDIT_FAVLIST || mCurMode == MODE_EDIT_GROUP_FAVLIST)
		{
			mButtonClickedCallback.onDeleteFavList();
		}
		else if(mCurMode == MODE_EDIT_GROUPLIST)
		{
			mButtonClickedCallback.onDeleteGroupList();
		}
	}
	
	public void update(Observable observable, Object data)
	{
		// The observed data must be an ArrayList of the current selection; null leaves every
		// button unchanged, and any other type makes the cast throw.
		ArrayList<?> arl = (ArrayList<?>)data;
		if(arl == null)
			return;
		boolean isEmpty = arl.isEmpty();
		
		if(mCurMode == MODE_EDIT_GROUPLIST)
		{
			// Rename works on a single group, so two selected groups give a size of 2 and a
			// disabled gray button, while one selected group enables it.
			if(arl.size() == 1)
			{
				mFirstButton.setEnabled(true);
				mFirstButton.setTextColor(this.getResources().getColor(R.color.text_color));
			}
			else
			{
				mFirstButton.setEnabled(false);
				mFirstButton.setTextColor(this.getResources().getColor(R.color.gray_color));
			}
		}
		else
		{
			// In the other modes any selection enables the first button, so an empty list disables
			// it even in MODE_NORMAL_GROUPLIST.
			mFirstButton.setEnabled(!isEmpty);
			mFirstButton.setTextColor(this.getResources().getColor(R.color.text_color));
		}
		// Hidden buttons are updated as well, so their state already matches the selection if the
		// mode changes.
		mSecondButton.setEnabled(!isEmpty);
		mDeleteButton.setEnabled(!isEmpty);
		mSendBtn.setEnabled(!isEmpty);
	}

	/**
	 * Holds one method per bar action, and the button clicked together with mCurMode decides which
	 * one is called.
	 */
	public interface OnButtonClickedCallback
	{
		public void onCreateGroup();
		public void onDeleteFavList();
		public void onDeleteGroupList();
		public void onForward();
		public void onMove();
		public void onRenameGroup();
	}
}
