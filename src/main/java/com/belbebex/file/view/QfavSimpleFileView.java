/*
 * Base for file views with a bottom action bar that shows either up to three buttons or a transfer
 * progress strip. create inflates the bar into the bottom bar, while attach looks up an existing
 * bar by id. Both then bind the widgets and register this view as their click listener. update
 * reads a SimpleFileViewData from getViewData, shows one strip, and fills its buttons or progress
 * from the data. Clicks become event codes for the file-view click listener. destroy detaches the
 * listeners and drops the widget references after the base teardown.
 */
package com.belbebex.file.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.R;

/**
 * 文件查看带底部操作条View的父类
 * 
 */
public abstract class QfavSimpleFileView extends QfavBaseFileView implements View.OnClickListener {
	// 当前模块内的事件
	public static final int EVENT_ACTION_BAR_TRANS_COLSE_BTN_CLICKED = 1;
	/**
	 * Event codes passed to onViewClicked, one for each button and one for the transfer close
	 * button.
	 */
	public static final int EVENT_ACTION_BAR_BTN1_CLICKED = 10;
	public static final int EVENT_ACTION_BAR_BTN2_CLICKED = 20;
	public static final int EVENT_ACTION_BAR_BTN3_CLICKED = 30;

	// 传输文件时的底部操作条
	protected RelativeLayout mUITActionBarTransLayout = null;
	// 正常情况下最多三个操作按钮的布局
	protected LinearLayout mUIActionBarButtonLayout = null;
	// 最多三个操作按钮
	protected Button mUIActionBarButton1 = null;
	protected Button mUIActionBarButton2 = null;
	protected Button mUIActionBarButton3 = null;

	// 传输文件时的关闭按钮
	protected Button mUIActionBarTransCloseButton = null;
	// 传输文件时的进度条信息
	protected TextView mUIActionBarTransInfo = null;
	// 传输文件时的进度条
	protected ProgressBar mUIActionBarTransProgressBar = null;

	// 内容数据对象
	protected Object mViewData = null;

	public QfavSimpleFileView(Activity activity) {
		super(activity);
	}

	/**
	 * DefaultData数据
	 */
	public class SimpleFileViewData extends BaseFileViewData {
		// 是否显示默认操作条，否则显示传输过程
		public boolean showActionBarDefaultLayout = true;
		// 传输过程显示的进度
		public int actionBarTransProgress = 0;
		// 按钮信息
		public String actionBarButton1Text = "";
		public String actionBarButton2Text = "";
		public String actionBarButton3Text = "";
		// 传输过程信息条内容
		public String actionBarTransInfoText = "";
		// 按钮参数
		public Object actionBarButton1Tag = null;
		public Object actionBarButton2Tag = null;
		public Object actionBarButton3Tag = null;
	}

	/**
	 * 获取内容数据对象
	 */
	@Override
	public Object getViewData() {
		// Subclasses may override this to store a subclass of SimpleFileViewData in mViewData
		// instead.
		if (mViewData == null) {
			mViewData = new SimpleFileViewData();
		}
		return mViewData;
	}

	@Override
	public void create() {
		super.create();
		View v = inflate(R.layout.qfav_view_action_bar, mUIBottomBar);
		initSimpleView(v);
	}

	@Override
	public void attach(View container) {
		super.attach(container);
		// The bottom bar must already contain a view with id qfav_view_action_bar.
		View v = mUIBottomBar.findViewById(R.id.qfav_view_action_bar);
		initSimpleView(v);
	}

	/**
	 * Runs on every create or attach and rebinds all seven widget fields from the given bar. The
	 * lookups assume the layout holds each of these ids.
	 */
	private void initSimpleView(View view) {
		mUITActionBarTransLayout = (RelativeLayout) view.findViewById(R.id.trans_info_layout);
		mUIActionBarButtonLayout = (LinearLayout) view.findViewById(R.id.view_action_button_layout);

		mUIActionBarButton1 = (Button) mUIActionBarButtonLayout.findViewById(R.id.file_view_button1);
		mUIActionBarButton2 = (Button) mUIActionBarButtonLayout.findViewById(R.id.file_view_button2);
		mUIActionBarButton3 = (Button) mUIActionBarButtonLayout.findViewById(R.id.file_view_button3);

		mUIActionBarTransCloseButton = (Button) mUITActionBarTransLayout.findViewById(R.id.view_trans_close_button);
		mUIActionBarTransInfo = (TextView) mUITActionBarTransLayout.findViewById(R.id.view_trans_info_text);
		mUIActionBarTransProgressBar = (ProgressBar) mUITActionBarTransLayout.findViewById(R.id.view_trans_progress);

		mUIActionBarButton1.setOnClickListener(this);
		mUIActionBarButton2.setOnClickListener(this);
		mUIActionBarButton3.setOnClickListener(this);

		mUIActionBarTransCloseButton.setOnClickListener(this);
	}

	@Override
	public void update() {
		super.update();
		// The cast requires getViewData to return a SimpleFileViewData or a subclass of it.
		SimpleFileViewData data = (SimpleFileViewData) getViewData();

		// When the flag is true the buttons show; when false the transfer strip shows, with its
		// text and a progress value passed straight to the bar. Example: with button texts "A", ""
		// and "C", buttons 1 and 3 show their text and tag, and button 2 is gone.
		if (data.showActionBarDefaultLayout) {
			mUIActionBarButtonLayout.setVisibility(View.VISIBLE);
			mUITActionBarTransLayout.setVisibility(View.GONE);
			// 更新按钮状态
			updateButton(mUIActionBarButton1, data.actionBarButton1Text, data.actionBarButton1Tag);
			updateButton(mUIActionBarButton2, data.actionBarButton2Text, data.actionBarButton2Tag);
			updateButton(mUIActionBarButton3, data.actionBarButton3Text, data.actionBarButton3Tag);

		} else {
			// 显示传输过程
			mUIActionBarButtonLayout.setVisibility(View.GONE);
			mUITActionBarTransLayout.setVisibility(View.VISIBLE);
			// 刷新传输过程进度
			mUIActionBarTransInfo.setText(data.actionBarTransInfoText);
			mUIActionBarTransProgressBar.setProgress(data.actionBarTransProgress);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are dropped when no click listener is set. Each widget maps to one code; for
		// example, button 2 sends 20.
		if (mFileViewOnClickListener != null) {
			if (v == mUIActionBarButton1) {
				mFileViewOnClickListener.onViewClicked(EVENT_ACTION_BAR_BTN1_CLICKED, v);
				return;
			}
			if (v == mUIActionBarButton2) {
				mFileViewOnClickListener.onViewClicked(EVENT_ACTION_BAR_BTN2_CLICKED, v);
				return;
			}
			if (v == mUIActionBarButton3) {
				mFileViewOnClickListener.onViewClicked(EVENT_ACTION_BAR_BTN3_CLICKED, v);
				return;
			}
			if (v == mUIActionBarTransCloseButton) {
				mFileViewOnClickListener.onViewClicked(EVENT_ACTION_BAR_TRANS_COLSE_BTN_CLICKED, v);
				return;
			}
		}
	}

	@Override
	public void destroy() {
		// The base teardown runs first. Afterwards the widget fields are null, so update needs a
		// fresh create or attach.
		super.destroy();

		mUIActionBarButton1.setOnClickListener(null);
		mUIActionBarButton2.setOnClickListener(null);
		mUIActionBarButton3.setOnClickListener(null);

		mUIActionBarTransCloseButton.setOnClickListener(null);

		mUITActionBarTransLayout = null;
		mUIActionBarButtonLayout = null;

		mUIActionBarButton1 = null;
		mUIActionBarButton2 = null;
		mUIActionBarButton3 = null;

		mUIActionBarTransInfo = null;
		mUIActionBarTransProgressBar = null;
		mUIActionBarTransCloseButton = null;
	}

	private void updateButton(Button button, String text, Object tag) {
		// Null and empty text both hide the button, because TextUtils.isEmpty treats them the
		// same.
		if (TextUtils.isEmpty(text)) {
			button.setVisibility(View.GONE);
		} else {
			button.setText(text);
			button.setTag(tag);
			button.setVisibility(View.VISIBLE);
		}
	}

}
