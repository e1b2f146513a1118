/*
 * Shows the favorite groups in one of two modes chosen by the "mov_to_group" extra. In move mode,
 * tapping a group asks for confirmation, then returns that group's ids to the caller through
 * setResult and finishes. Otherwise rows are selectable, and the bottom bar creates, renames or
 * deletes groups. QfavGroupListAdapter holds the list and the selection, and mGroupListListener
 * connects row holders to this activity and the adapter. Service calls report whether a request
 * went out; the progress dialog they raise is cancelled by onCreateGroup, onDelGroup or
 * onModGroupName. Refresh completion and prompt messages pass through mHandler into handleMessage.
 */
package com.belbebex.group.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.activity.AbsFavoriteActivity;
import com.belbebex.activity.FavoriteListDisplayController;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.data.FavoriteGroupData;
import com.belbebex.util.QfavCreateGroupTextWatcher;
import com.belbebex.widget.QfavEditBottomBar;
import com.belbebex.widget.QfavSwipListView;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.QQCustomDialogWtihInput;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.util.WeakReferenceHandler;

import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class QfavGroupActivity extends AbsFavoriteActivity implements Handler.Callback, View.OnClickListener
{
	QfavSwipListView mGroupListView = null;
	QfavGroupListAdapter mGroupAdapter = null;
	/**
	 * Read by every row through isEnableSelected. It changes only in setEnableSelected, which also
	 * clears the selection.
	 */
	private boolean mEnableSelected = false;

	QfavEditBottomBar mBottomBar = null;
	RelativeLayout mRootRelativeLayout = null;

	QQCustomDialogWtihInput mInputDialog = null;

	private QQProgressDialog mProgressDialog = null;

	private int REQUEST_OPEN_GROUP = 1;
	boolean mIsInGroup = false;

	/**
	 * This activity is the Callback, so messages sent here arrive in handleMessage.
	 */
	WeakReferenceHandler mHandler = new WeakReferenceHandler(this);
	private static final int MSG_REFRESH_LIST_FINISH = 1;
	private static final int MSG_SHOW_PROMPTMSG = 3;
	/**
	 * Makes the initial load happen on the first onResume only.
	 */
	private boolean mIsFirstCreate = true;
	boolean mIsMoveToGroup = false;

	private QQCustomDialog mConfirmDialog = null;// 确认删除对话框
	/**
	 * Group id passed in by the caller, or -1 when absent. Any other value is marked as the
	 * clicked item.
	 */
	long mGroupId = -1;// 组id
	// 回调函数
	public QfavGroupListAdapter.OnGroupListListener mGroupListListener = new QfavGroupListAdapter.OnGroupListListener()
	{
		// 分组列表刷新结束
		@Override
		public void onRefreshComplete(boolean isSuccess)
		{
			// Ends the pull-to-refresh header through the same path used when a refresh cannot
			// start.
			groupListRefreshed(isSuccess);
		}

		// 打开分组
		@Override
		public void openGroup(long localId, FavoriteGroupData favData)
		{
			QfavGroupActivity.this.openGroup(localId, favData);
		}

		// 分组列表Item被点击
		@Override
		public void onItemClicked(long accountId)
		{
			// 此状态下接口为空实现
		}

		// 选中或取消选中某个分组
		@Override
		public boolean onItemSelected(long id, boolean isSelected)
		{
			// The adapter decides. A false return leaves the row's check box unchanged.
			return mGroupAdapter.onItemSelected(id, isSelected);
		}

		// 判断是否是移动到某个分组 进入分组列表页面单选
		@Override
		public boolean isMoveToGroup()
		{
			return mIsMoveToGroup;
		}

		// 移动到moveId对应的分组id
		@Override
		public void moveToGroup(final long id, final FavoriteGroupData favData)
		{
			// Returns early when the activity is finishing, so no dialog is built for a closing
			// window.
			if (QfavGroupActivity.this.isFinishing())
			{
				return;
			}
			// The group's name is the dialog message. The first listener sends the result and
			// finishes; the second does nothing.
			final QQCustomDialog dialog = DialogUtil.a(QfavGroupActivity.this, 230, LanguageUtils.getRString(2131697238), favData.mName, LanguageUtils.getRString(2131697197), LanguageUtils.getRString(2131697202), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
					// 点击对话框确定按钮，通知上一Activity，当前分组的mCustomGroupId和mLocalId，并退出当前Activity
					Intent intent = QfavGroupActivity.this.getIntent();
					// Reuses the incoming intent, so its original extras go back along with the
					// group's getId value as "custom_group_local_id" and its mCustomGroupId as
					// "custom_group_id".
					setResult(Activity.RESULT_OK, intent.putExtra("custom_group_local_id", id).putExtra("custom_group_id", favData.mCustomGroupId));
					QfavGroupActivity.this.finish();
				}
			}, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt)
				{
				}
			});
			// Makes the message span the dialog so that centred gravity centres the group name.
			TextView messageTextView = dialog.getMessageTextView();
			android.view.ViewGroup.LayoutParams params = messageTextView.getLayoutParams();
			// Full width lets CENTER gravity center the text across the dialog.
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			messageTextView.setLayoutParams(params);
			messageTextView.setGravity(android.view.Gravity.CENTER);
			dialog.setMessageCount(null);
			dialog.show();
		}

		// 判断某个分组ID 是否处于选中状态
		@Override
		public boolean isSelected(long id)
		{
			return mGroupAdapter.isGroupSelected(id);
		}

		// 判断是否处于删除分组状态
		@Override
		public boolean isEnableSelected()
		{
			return mEnableSelected;
		}

		// 判断某个分组ID 是否处于点击状态
		@Override
		public boolean isItemClicked(long accountId)
		{
			return mGroupAdapter.isItemClicked(accountId);
		}

		@Override
		public void onClearSelectedIdSet()
		{
		}

	};

	// Activity生命周期接口
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The list view must be found before getBottomBar runs, because getBottomBar rewrites the
		// list's layout params.
		super.setContentViewNoTitle(2131428480);
		mGroupListView = (QfavSwipListView) findViewById(2131237238);
		mGroupListView.setContentBackground(2131165620);
		mIsMoveToGroup = getIntent().getBooleanExtra("mov_to_group", false);
		setTitleEx();
		// Must be assigned before getBottomBar, which adds the bar to this layout.
		mRootRelativeLayout = (RelativeLayout) findViewById(2131237239);
		// The first getBottomBar call here builds the bar, and the same instance is then
		// registered as an observer of selection changes.
		mGroupAdapter = new QfavGroupListAdapter(app, this, mGroupListListener, getBottomBar());
		// 注册观察者
		mGroupAdapter.getSelectedObserver().addObserver(getBottomBar());
		mGroupId = getIntent().getLongExtra("custom_group_id", -1);
		if (mGroupId != -1)
		{
			// Highlights the group the caller came from.
			mGroupAdapter.setClickedItem(mGroupId);
		}
		// 设置listview的模式
		if (mIsMoveToGroup)
		{
			// List单选模式
			getBottomBar().setMode(QfavEditBottomBar.MODE_NORMAL_GROUPLIST);
		}
		else
		{
			// Outside move mode the screen opens straight into selection mode, which also switches
			// the bar to MODE_EDIT_GROUPLIST.
			setEnableSelected(true);
		}
		mGroupListView.setAdapter(mGroupAdapter);
		// The adapter receives service callbacks until onDestroy removes it.
		app.getFavoriteService().addListener(mGroupAdapter);

		mGroupListView.init(new QfavSwipListView.CallBack()
		{

			@Override
			public void onScrollStateChanged(int scrollState)
			{
			}

			@Override
			public void onRefreshBegin()
			{
				// When the adapter cannot start a refresh, failure is reported at once so the
				// header and refresh state still finish.
				mGroupListView.getOverScrollHeader().c(0);
				if (!mGroupAdapter.refreshGroupList())
				{
					groupListRefreshed(false);
				}
			}

			@Override
			public void onGlobalLayout()
			{
			}
		});
	}

	private void setTitleEx()
	{
		// In move mode the right text view is hidden. Otherwise it becomes a button whose clicks
		// come to onClick.
		this.leftView.setText(LanguageUtils.getRString(2131690356));
		if (mIsMoveToGroup)
		{
			super.setTitle(LanguageUtils.getRString(2131697238));
			this.rightViewText.setVisibility(View.GONE);
		}
		else
		{
			super.setTitle(LanguageUtils.getRString(2131697233));
			setRightButton(2131697204, this);
		}
	}

	protected void enableEdit(boolean isEnable)
	{
		// Guards against the title bar having no right text view.
		if (this.rightViewText != null)
		{
			this.rightViewText.setEnabled(isEnable);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Only the first resume shows the title progress and loads groups. Later resumes, such as
		// returning from a group, do not reload.
		if (mIsFirstCreate)
		{
			mIsFirstCreate = false;
			super.startTitleProgress();
			mGroupListView.setRefreshState(true);
			mGroupAdapter.getFavoriteGroupDataList(true);
		}

	}

	protected void groupListRefreshed(boolean isSuccess)
	{
		// Acts only while the list shows a refresh: success gives header state 0 and failure gives
		// 1. A pending finish is removed before a new one is queued 800 ms later, so back-to-back
		// completions end the refresh once.
		if (mGroupListView.isRefreshing())
		{
			int state = 0;
			if (!isSuccess)
			{
				state = 1;
			}
			mGroupListView.getOverScrollHeader().a(state);
			mHandler.removeMessages(MSG_REFRESH_LIST_FINISH);
			mHandler.sendEmptyMessageDelayed(MSG_REFRESH_LIST_FINISH, 800);
		}
	}

	@Override
	public void onClick(View v)
	{
		final int viewid = v.getId();
		switch (viewid)
		{
		case 2131234905:// 新建分组
			createGroup();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy()
	{
		// Undoes the listener registration made in onCreate.
		this.app.getFavoriteService().removeListener(mGroupAdapter);
		app.getFavoriteService().removeListener(this);
		super.onDestroy();
	}

	// 设置 是否可删除 某条分组
	public void setEnableSelected(boolean isEnable)
	{
		mEnableSelected = isEnable;
		// Clearing the selection keeps old checks from carrying into the new mode.
		// notifyDataSetChanged then makes rows re-read isEnableSelected.
		mGroupAdapter.clearSelectedIdSet();
		mGroupAdapter.notifyDataSetChanged();
		setTitleEx();
		if (isEnable)
		{
			getBottomBar().setMode(QfavEditBottomBar.MODE_EDIT_GROUPLIST);
		}
		else
		{
			getBottomBar().setMode(QfavEditBottomBar.MODE_NORMAL_GROUPLIST);
		}
	}

	public QfavEditBottomBar getBottomBar()
	{
		// Built lazily on the first call and reused afterwards.
		if (mBottomBar == null)
		{
			mBottomBar = new QfavEditBottomBar(this);
			RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Rule 12 is RelativeLayout.ALIGN_PARENT_BOTTOM, which pins the bar to the bottom of
			// the root layout.
			barParams.addRule(12);
			mRootRelativeLayout.addView(mBottomBar, barParams);
			// The id must be set here because the list's rule 2 (ABOVE) refers to it.
			mBottomBar.setId(2131231710);
			// 重新调整分组列表的RelativeLayoutParams
			RelativeLayout.LayoutParams listParams = (RelativeLayout.LayoutParams) mGroupListView.getLayoutParams();
			// 设置为在bottomBar上面
			listParams.addRule(2, 2131231710);
			mGroupListView.setLayoutParams(listParams);
			mBottomBar.setPadding(0, 0, 0, 0);

			mBottomBar.setCallBack(new QfavEditBottomBar.OnButtonClickedCallback()
			{
				@Override
				public void onCreateGroup()
				{
					createGroup();
				}

				@Override
				public void onRenameGroup()
				{
					modGroupName();
				}

				// 开始删除 底部工具栏回调
				@Override
				public void onDeleteGroupList()
				{
					// Skips when a confirmation is already on screen, so taps cannot stack
					// dialogs.
					if (mConfirmDialog == null || (!mConfirmDialog.isShowing()))
					{
						// 上报
						QfavReport.a(app, "User_DelGroupBtnClick", 0, 0, 0);
						com.belbebex.util.Util.clrLog("belbebexReport", "User_DelGroupBtnClick");
						DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								delGroupList();
							}
						};

						DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}
						};
						getResources();

						mConfirmDialog = DialogUtil.a(QfavGroupActivity.this, 230, LanguageUtils.getRString(2131697188), LanguageUtils.getRString(2131697209), LanguageUtils.getRString(2131697197), LanguageUtils.getRString(2131691246), rightListener, leftListener);

						TextView message = mConfirmDialog.getMessageTextView();
						ViewGroup.LayoutParams paramsn = message.getLayoutParams();
						paramsn.width = ViewGroup.LayoutParams.MATCH_PARENT;
						message.setLayoutParams(paramsn);
						message.setGravity(android.view.Gravity.CENTER);
						// The dialog is never shown on a finishing activity.
						if (!isFinishing()) mConfirmDialog.show();
					}

				}

				// 进入分组删除列表Activity，不需要编辑工具条
				@Override
				public void onMove()
				{
				}

				// 进入分组删除列表Activity，不需要编辑工具条
				@Override
				public void onDeleteFavList()
				{
				}

				// 进入分组删除列表Activity，不需要编辑工具条
				@Override
				public void onForward()
				{
				}

			});

			// Only the starting mode; onCreate or setEnableSelected set the real one right after.
			mBottomBar.setMode(QfavEditBottomBar.MODE_EDIT_GROUP_FAVLIST);
		}
		return mBottomBar;
	}

	protected void delGroupList()
	{
		// Selected server ids are narrowed to int with intValue. The progress dialog appears only
		// when the service accepts the request, and onDelGroup later cancels it.
		ArrayList<Integer> serverIdList = new ArrayList<Integer>();
		Iterator<Long> it = mGroupAdapter.getSelectedSrvIdSet().iterator();
		while (it.hasNext())
		{
			Long id = it.next();
			serverIdList.add(id.intValue());
		}
		// 上报发送删除对话框的点击
		QfavReport.a(app, "User_DelGroupConfirmBtnClick", 0, 0, mGroupAdapter.getSelectedIdSet().size());
		com.belbebex.util.Util.clrLog("belbebexReport", "User_DelGroupConfirmBtnClick, size = " + mGroupAdapter.getSelectedIdSet().size());
		boolean b = this.app.getFavoriteService().delGroup(serverIdList);
		if (!b)
		{
			QfavUtil.a(this, 2131697239, 1);
		}
		else
		{
			this.showProgressDialog(2131697208);
		}
	}

	public void delGroup(long localId)
	{
		ArrayList<Integer> serverIdList = new ArrayList<Integer>();
		// The single local id is cast to int and sent in the server-id list.
		serverIdList.add((int) localId);
		// 上报发送删除对话框的点击
		QfavReport.a(app, "User_DelGroupConfirmBtnClick", 0, 0, 1);
		com.belbebex.util.Util.clrLog("belbebexReport", "User_DelGroupConfirmBtnClick, size = " + 1);
		boolean b = this.app.getFavoriteService().delGroup(serverIdList);
		if (!b)
		{
			QfavUtil.a(this, 2131697239, 1);
		}
		else
		{
			this.showProgressDialog(2131697208);
		}
	}

	private void createGroup()
	{
		// Skips when an input dialog is already showing, so create and rename never run at the
		// same time.
		if (mInputDialog == null || (!mInputDialog.isShowing()))
		{
			QfavReport.a(app, "User_NewCreateGroupBtnClick", 0, 0, 0);
			com.belbebex.util.Util.clrLog("belbebexReport", "User_NewCreateGroupBtnClick");

			DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// 上报确定按钮
					QfavReport.a(app, "User_NewCreateGroupConfirmBtnClick", 0, 0, 0);
					com.belbebex.util.Util.clrLog("belbebexReport", "User_NewCreateGroupConfirmBtnClick");
					String name = mInputDialog.getInputValue();
					// A null, empty or whitespace-only entry falls back to a default name. For
					// example, "   " trims to empty and gets the default.
					if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim()))
					{
						name = LanguageUtils.getRString(2131697271);
					}
					boolean ret = app.getFavoriteService().addGroup(name);
					if (!ret)
					{
						QfavUtil.a(QfavGroupActivity.this, 2131697239, 1);
					}
					else
					{
						QfavGroupActivity.this.showProgressDialog(2131697184);
					}
				}

			};

			DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}

			};
			mInputDialog = DialogUtil.a(this, 2131697204, 2131697232, null, new QfavCreateGroupTextWatcher(), rightListener, leftListener);
		}

	}

	private void modGroupName()
	{
		if (mInputDialog == null || (!mInputDialog.isShowing()))
		{

			QfavReport.a(app, "User_RenameGroupBtnClick", 0, 0, 0);
			com.belbebex.util.Util.clrLog("belbebexReport", "User_RenameGroupBtnClick");

			DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					QfavReport.a(app, "User_RenameGroupConfirmBtnClick", 0, 0, 0);
					com.belbebex.util.Util.clrLog("belbebexReport", "User_RenameGroupConfirmBtnClick");
					String name = mInputDialog.getInputValue();
					if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim()))
					{
						name = LanguageUtils.getRString(2131697271);
					}
					// A rename is sent only when exactly one server id is selected. Otherwise
					// nothing is sent and no progress dialog appears.
					ArrayList<Long> idList = mGroupAdapter.getSelectedSrvIdSet();
					// 选择分组修改名称时list有且仅有1条数据
					if (idList != null && idList.size() == 1)
					{
						boolean ret = app.getFavoriteService().modGroupName(name, idList.get(0));

						if (!ret)
						{
							QfavUtil.a(QfavGroupActivity.this, 2131697239, 1);
						}
						else
						{
							showProgressDialog(2131697247);
						}
					}

				}

			};

			DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
				}

			};
			String name = null;
			// Prefills the input with the selected group's name, or nothing when no group data is
			// returned.
			FavoriteGroupData data = mGroupAdapter.getSelectedGroupData();
			if (data != null)
			{
				name = data.mName;
			}
			mInputDialog = DialogUtil.a(this, 2131697247, 2131697231, name, new QfavCreateGroupTextWatcher(), rightListener, leftListener);

			// Puts focus in the text field as soon as the dialog opens.
			EditText text = (EditText) mInputDialog.findViewById(2131234755);
			text.requestFocus();
		}
	}

	@Override
	public void showProgressDialog(int msgId)
	{
		// One dialog is created lazily and reused by create, delete and rename. Each call replaces
		// its message.
		if (mProgressDialog == null)
		{
			mProgressDialog = new QQProgressDialog(this, getTitleBarHeight());
		}
		mProgressDialog.setMessage(msgId);
		mProgressDialog.show();
	}

	// 打开分组，从当前Activity启动FavoritesListActivity，localId为对应分组在本地数据库中的主键，favData为该分组的信息数据对象
	private void openGroup(long localId, FavoriteGroupData favData)
	{
		Intent intent = new Intent(this, FavoritesListActivity.class);
		// The same ids go under both the controller's keys and the plain keys that move mode also
		// returns.
		intent.putExtra(FavoriteListDisplayController.EXTRA_GROUP_LOCAL_ID, localId);
		intent.putExtra(FavoriteListDisplayController.EXTRA_GROUP_ID, favData.mCustomGroupId);
		intent.putExtra("custom_group_local_id", localId);
		intent.putExtra("custom_group_id", favData.mCustomGroupId);
		startActivityForResult(intent, REQUEST_OPEN_GROUP);
		// Stays true until a RESULT_OK result comes back for this request.
		mIsInGroup = true;
	}

	// -----------------------------------------------------------------
	// message 为OnCreate OnGroup 回调参数，其中包含BundleName = is_suc，值为true则为添加成功，否则为失败
	// ---------------------------------------------------------------
	public void onCreateGroup(Bundle message)
	{
		// A missing bundle counts as failure. Any outcome cancels a progress dialog that exists.
		boolean isSuccess = false;
		if (message != null)
		{
			isSuccess = message.getBoolean("is_suc", false);
		}
		if (mProgressDialog != null)
		{
			this.mProgressDialog.cancel();
		}

		if (!isSuccess)
		{
			String msg = null;
			if (message != null)
			{
				msg = message.getString("prompt_msg");
			}

			// The service's "prompt_msg" is preferred, and the fixed string is used when it is
			// empty or missing.
			if (TextUtils.isEmpty(msg))
			{
				this.showPromptMessage(LanguageUtils.getRString(2131697183), isSuccess);
			}
			else
			{
				this.showPromptMessage(msg, isSuccess);
			}

		}
		else
		{
			// On success the list scrolls to its last row, index count minus 1.
			mGroupListView.setSelection(mGroupAdapter.getCount() - 1);
		}
	}

	// ---------------------------------------------------
	// message 为OnDel回调参数，其中包含BundleName为is_suc,
	// Value 为true时表示删除成功，否则为删除失败
	// ---------------------------------------------------
	public void onDelGroup(Bundle message)
	{
		boolean isSuc = false;
		if (message != null)
		{
			// A missing bundle or missing "is_suc" counts as failure, which shows the
			// delete-failed prompt.
			isSuc = message.getBoolean("is_suc", false);
		}
		if (mProgressDialog != null)
		{
			this.mProgressDialog.cancel();
		}
		if (!isSuc)
		{
			this.showPromptMessage(LanguageUtils.getRString(2131697207), isSuc);
		}
	}

	// -------------------------------------------
	// message 为OnMod回调参数，其中包含BundleName为is_suc,
	// Value 为true时表示修改成功，否则为修改失败
	public void onModGroupName(Bundle message)
	{
		boolean isSuc = false;
		if (message != null)
		{
			isSuc = message.getBoolean("is_suc", false);
		}
		this.mProgressDialog.cancel();
		if (!isSuc)
		{
			this.showPromptMessage(LanguageUtils.getRString(2131697248), isSuc);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result returns here and leaves mIsInGroup true.
		if (resultCode != Activity.RESULT_OK)
		{
			return;
		}
		if (requestCode == REQUEST_OPEN_GROUP)
		{
			mIsInGroup = false;

		}
	}

	// 显示提示消息
	public boolean showPromptMessage(String msg, boolean isError)
	{
		// An empty message posts nothing and returns false.
		if (TextUtils.isEmpty(msg))
		{
			return false;
		}
		// Removing the pending prompt first means only the latest one is shown. It appears after
		// 1000 ms, with arg1 set to 1 when isError is true.
		mHandler.removeMessages(MSG_SHOW_PROMPTMSG);
		Message message = Message.obtain();
		message.what = MSG_SHOW_PROMPTMSG;
		message.arg1 = isError ? 1 : 0;
		message.obj = msg;
		mHandler.sendMessageDelayed(message, 1000);
		return true;
	}

	// --------------------------------------------
	// 刷新完成、显示提示消息事件消息处理
	// ---------------------------------------------
	@Override
	public boolean handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_REFRESH_LIST_FINISH:
			// Ends the refresh queued by groupListRefreshed: the list leaves refresh state, the
			// header springs back and the title progress stops.
			mGroupListView.setRefreshState(false);
			mGroupListView.springBackOverScrollHeaderView();
			super.stopTitleProgress();
			break;
		case MSG_SHOW_PROMPTMSG:
			// arg1 equal to 1 selects type 2, and any other value selects type 1.
			int type = 2;
			if (msg.arg1 != 1)
			{
				type = 1;
			}
			QfavUtil.a(this, (String) msg.obj, type);
			break;
		default:
			break;
		}
		// Returns false for every message, including the ones handled above.
		return false;
	}

}
