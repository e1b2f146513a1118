/*
 * Builds and binds one row of the favorites group list. createView inflates the row, caches its
 * child views, tags the row with this holder and makes the holder its click listener, then setData
 * fills it from the current FavoriteGroupData; renew swaps in new data for a recycled row. Every
 * mode and selection question is asked of the OnGroupListListener, so the holder keeps no
 * selection state beyond the check box. A click toggles the box in selection mode, hands the group
 * to moveToGroup in move mode, or opens the group.
 */
package com.belbebex.group.activity;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteGroupData;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qidian.language.LanguageUtils;

import cooperation.belbebex.QfavReport;

public class GroupItemViewHolder implements View.OnClickListener
{
	CheckBox mCheckBox = null;
	TextView mGroupName = null;
	TextView mGroupNum = null;
	ImageView mRightIconView = null;

	FavoriteGroupData mGroupData = null;
	QfavGroupListAdapter.OnGroupListListener mGroupListListener = null;
	QfavAppInterface mApp = null;

	private ViewGroup mParent = null;

	private Context mContext = null;

	public GroupItemViewHolder(QfavAppInterface app, Context context, QfavGroupListAdapter.OnGroupListListener listener, FavoriteGroupData favData)
	{
		mGroupListListener = listener;
		mGroupData = favData;
		mApp = app;
		mContext = context;
	}

	/**
	 * Must run before renew or any click, because setData and onClick use the child views that
	 * inflate assigns.
	 */
	public View createView(ViewGroup parent)
	{
		mParent = parent;

		View layout = this.inflate();
		layout.setTag(this);
		layout.setOnClickListener(this);

		setData();
		layout.requestLayout();
		return layout;
	}

	private void setData()
	{
		// In selection mode the check box takes the place of the right icon. Otherwise the icon
		// marks the item the listener reports as clicked, which is matched by mCustomGroupId
		// rather than getId.
		if (mGroupListListener.isEnableSelected())
		{
			mCheckBox.setVisibility(View.VISIBLE);

			// A group whose id is -1 cannot be picked. Its box is unchecked, disabled and made
			// INVISIBLE rather than GONE, so the row keeps the same spacing as its neighbours.
			if (mGroupData.getId() == -1)
			{
				mCheckBox.setChecked(false);
				mCheckBox.setEnabled(false);
				mCheckBox.setVisibility(View.INVISIBLE);
			}
			else
			{
				mCheckBox.setEnabled(true);
				mCheckBox.setVisibility(View.VISIBLE);
			}

			boolean isGroupSelected = mGroupListListener.isSelected(mGroupData.getId());
			if (isGroupSelected)
			{
				mCheckBox.setChecked(true);
			}
			else
			{
				mCheckBox.setChecked(false);
			}
			mRightIconView.setVisibility(View.GONE);
		}
		else
		{
			mCheckBox.setVisibility(View.GONE);
			boolean isItemClicked = mGroupListListener.isItemClicked(mGroupData.mCustomGroupId);
			if (isItemClicked)
			{
				mRightIconView.setVisibility(View.VISIBLE);
			}
			else
			{
				mRightIconView.setVisibility(View.GONE);
			}
		}

		// 设置组名
		mGroupName.setText(mGroupData.mName);

		// The shown quantity is server total plus local count, cast to int. For example, 10 and 2
		// give 12 for the plural lookup.
		String numString = LanguageUtils.getQuantityString(2131558405, (int) (mGroupData.mTotalCount + mGroupData.mLocalCount));
		mGroupNum.setText(numString);

		// The ALL_GROUP_ID row hides its count with INVISIBLE, so its name stays aligned with the
		// rows that show a count.
		if (mGroupData.mCustomGroupId == FavoriteGroupData.ALL_GROUP_ID)
		{
			mGroupNum.setVisibility(View.INVISIBLE);
		}
		else
		{
			mGroupNum.setVisibility(View.VISIBLE);
		}
	}

	private View inflate()
	{
		LayoutInflater li = LayoutInflater.from(BaseApplicationImpl.getContext());
		// Inflating with a null root attaches no parent layout params at inflation time. The
		// inflater comes from the application context, not mContext.
		View convertView = li.inflate(2131428478, null);

		// Rows are drawn with a software layer on API levels 12 and above.
		if (Build.VERSION.SDK_INT > 11)
		{
			convertView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		mCheckBox = (CheckBox) convertView.findViewById(2131234073);
		mGroupName = (TextView) convertView.findViewById(2131234094);
		mGroupNum = (TextView) convertView.findViewById(2131234095);
		mRightIconView = (ImageView) convertView.findViewById(2131234099);

		return convertView;
	}

	/**
	 * Reuses the views cached by inflate, so createView must have run on this holder first.
	 */
	public void renew(FavoriteGroupData data)
	{
		mGroupData = data;
		setData();
	}

	@Override
	public void onClick(View v)
	{
		if (mGroupListListener.isEnableSelected())
		{
			// Tapping a -1 row in selection mode only forces its box back to unchecked.
			if (mGroupData.getId() == -1)
			{
				mCheckBox.setChecked(false);
			}
			else
			{
				// The requested state is the opposite of the current box. The box flips only when
				// the listener returns true, so the listener can refuse the change.
				boolean ret = mGroupListListener.onItemSelected(mGroupData.getId(), !mCheckBox.isChecked());
				if (ret)
				{
					mCheckBox.setChecked(!mCheckBox.isChecked());
				}
			}
		}
		else
		{
			if (mGroupListListener.isMoveToGroup())
			{
				long id = mGroupData.getId();
				mGroupListListener.moveToGroup(id, mGroupData);
			}
			else
			{
				mGroupListListener.onItemClicked(mGroupData.mCustomGroupId);
				mGroupListListener.openGroup(mGroupData.mCustomGroupId, mGroupData);
				// Custom group id 0 is treated as the default group and picks the default-group
				// event name; any other id uses the custom-group name.
				if (mGroupData.mCustomGroupId == 0)// 默认组
				{
					QfavReport.a(mApp, "User_DefaultGroupClick", 0, 0, 0);
					com.belbebex.util.Util.clrLog("belbebexReport", "User_DefaultGroupClick");
				}
				else
				{
					// 自定义组
					QfavReport.a(mApp, "User_CustomGroupClick", 0, 0, 0);
					com.belbebex.util.Util.clrLog("belbebexReport", "User_CustomGroupClick");
				}
			}

		}
	}
}
