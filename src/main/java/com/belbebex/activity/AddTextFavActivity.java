/*
 * Lets the user type a new text favorite, with a system emoticon panel, and saves it as a favorite
 * for the current account. onCreate wires the input to a text watcher that gates the send button
 * and shows an over-limit counter, and onStart and onStop restore and save an unsent draft under a
 * per-account preference key. onClick either toggles the emoticon panel or validates the length
 * and saves the favorite, then finishes with RESULT_OK. The emoticon panel built in onCreatePanel
 * calls back into send and delete, which edit the text at the cursor.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbebex.data.FavoriteData;
import com.belbebex.util.FavoriteFactory;
import com.tencent.mobileqq.activity.aio.AIOUtils;
import com.tencent.mobileqq.emoticonview.EmoticonCallback;
import com.tencent.mobileqq.emoticonview.EmoticonInfo;
import com.tencent.mobileqq.emoticonview.SystemEmoticonInfo;
import com.tencent.mobileqq.emoticonview.SystemEmoticonPanel;
import com.tencent.mobileqq.text.QQTextBuilder;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.VersionUtils;
import com.tencent.widget.XPanelContainer;

import cooperation.belbebex.QfavHelper;
import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import mqq.app.BaseActivity;

public class AddTextFavActivity extends AbsFavoriteActivity implements
		View.OnClickListener, EmoticonCallback, XPanelContainer.PanelCallback {
	/**
	 * Panel id shared by onClick (as the literal 2), onPanelChanged and onCreatePanel, so all
	 * three must agree on it.
	 */
	private static final int EXT_PANEL_EMOTCATION = 2;

	/**
	 * Limit used by both the watcher's counter and onClick's save check.
	 */
	private static final int MAX_TEXT_LENGTH = 4000;

	private static final String TAG = AddTextFavActivity.class.getSimpleName();

	private TextView mRemainLetters;

	private TextView mInputEdit;
	ImageView mEmoButton;

	private XPanelContainer root;

	/**
	 * Set only after a successful save, so onStop stores an empty draft instead of the text just
	 * saved.
	 */
	private boolean mHasCollection = false;

	/**
	 * The send button stays disabled while the trimmed text is empty, so input made only of spaces
	 * cannot be sent.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(final Editable s) {
			// Enable send button
			boolean enable = !TextUtils.isEmpty(com.belbebex.util.TextUtils
					.trim(s.toString()));
			AddTextFavActivity.this.rightViewText.setEnabled(enable);
			if (VersionUtils.e()) {
				AddTextFavActivity.this.rightViewText.setAlpha(enable ? 1.0F
						: 0.4F);
			}

			// Counter is hidden up to the limit and shows the negative overflow beyond it, e.g.
			// 4012 characters gives left = -12 and "-12" is displayed.
			int left = MAX_TEXT_LENGTH - s.length();
			if (mRemainLetters != null) {
				if (left >= 0) {
					mRemainLetters.setVisibility(View.INVISIBLE);
				} else {
					mRemainLetters.setText(Integer.toString(left));
					mRemainLetters.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start,
				final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start,
				final int before, final int count) {
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(2131428469);
		super.setTitle(2131689654);
		getWindow().setBackgroundDrawable(null);
		getWindow().setSoftInputMode(20);

		mRemainLetters = (TextView) findViewById(2131235185);
		mRemainLetters.setVisibility(View.INVISIBLE);

		mInputEdit = (TextView) findViewById(2131233395);
		mInputEdit.addTextChangedListener(mTextWatcher);
		mInputEdit.setEditableFactory(QQTextBuilder.b);

		mEmoButton = (ImageView) findViewById(2131233179);
		mEmoButton.setOnClickListener(this);

		root = (XPanelContainer) findViewById(2131238391);
		root.setOnPanelChangeListener(this);
		// Registers the input with the panel container.
		root.a(mInputEdit);

		setLeftButton(2131690374, null);
		setRightButton(2131691989, this);
		rightViewText.setTextColor(getResources().getColor(2131035241));
		// Starts disabled because the input is empty until onStart restores a draft and the
		// watcher re-evaluates it.
		rightViewText.setEnabled(false);
		if (VersionUtils.e()) {
			rightViewText.setAlpha(0.4F);
		}
	}

	public void onStart() {
		super.onStart();

		// Check preference exists
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (preference == null) {
			return;
		}

		// Load last text content
		String keyPrefix = "last_newtext_content_";
		// The key is the prefix plus the account uin, so each account keeps its own draft; with
		// none saved the input gets "".
		String lastContent = preference.getString(
				keyPrefix + app.getCurrentAccountUin(), "");
		mInputEdit.setText(lastContent);

		// Move cursor to end
		Editable editable = mInputEdit.getEditableText();
		// Puts the cursor after the restored draft so typing continues at its end.
		Selection.setSelection(editable, editable.length());
	}

	public void onStop() {
		super.onStop();
		// Persists the unsent text as the draft, or clears it with "" once the favorite was saved.
		saveLastTextContent(this.mHasCollection ? "" : this.mInputEdit
				.getText().toString());
	}

	private void saveLastTextContent(final String content) {
		// Check preference exists
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (preference == null) {
			return;
		}

		// Save last text content
		String keyPrefix = "last_newtext_content_";
		preference.edit()
				.putString(keyPrefix + app.getCurrentAccountUin(), content)
				.commit();
	}

	public void onClick(final View v) {
		if (v == mEmoButton) {
			// Toggles between panel 1 and the emoticon panel 2 and updates the button's content
			// description to match.
			if (root.getCurrentPanel() == 2) {
				root.a(1);
				mEmoButton.setContentDescription(getString(2131691744));
			} else {
				root.a(2);
				mEmoButton.setContentDescription("文字");
			}
			return;
		}

		// Any other click comes from the right button registered in onCreate, i.e. a save request.
		if (mInputEdit.getText().length() == 0) {
			return;
		}

		// Text over 4000 characters is not saved; QfavUtil.a is called with a message resource
		// instead.
		if (mInputEdit.getText().length() > MAX_TEXT_LENGTH) {
			QfavUtil.a(this, 2131700686, 1);
		} else {
			// The group id comes from the launching intent and defaults to 0 when no
			// custom_group_id extra is present.
			FavoriteData newFavoriteData = FavoriteFactory
					.createFavoriteData(
							app,
							1,
							-1L,
							2L,
							getIntent().getLongExtra("custom_group_id", 0L));
			if (FavoriteFactory.newText(newFavoriteData, null, mInputEdit
					.getText().toString())) {
				QfavReport.a(app, 1);
				if (QLog.isColorLevel()) {
					QLog.i("belbebex", 2, TAG + ": text [" + mInputEdit.getText()
							+ "]");
				}
				app.getFavoriteService().addNewFavorite(newFavoriteData, false,
						true, true);
				// Marks the save so onStop clears the draft rather than keeping the text that is
				// now a favorite.
				this.mHasCollection = true;
				QfavHelper.a(QfavBaseActivity.sActivityForPrompt, null, true,
						null, true);
				super.setResult(RESULT_OK);
				super.finish();
			} else
				QfavUtil.a(this, 2131691991, 1);
		}
	}

	/**
	 * When started from FavoritesListActivity, its display controller adds its group extras to the
	 * intent before launch; from other callers the intent carries none.
	 */
	public static void editTextAndAddFavorite(BaseActivity ctx) {
		Intent localIntent = new Intent(ctx, AddTextFavActivity.class);
		if ((ctx instanceof FavoritesListActivity)) {
			FavoritesListActivity favListActivity = (FavoritesListActivity) ctx;
			favListActivity.mDisplayController
					.putGroupDataExtra(localIntent);
		}
		ctx.startActivity(localIntent);
	}

	public void onShowPopup(EmoticonInfo emoticonInfo, EmoticonInfo arg2,
			Drawable arg3) {
	}

	public void onHidePopup(EmoticonInfo info) {
	}

	public void onHideAllPanel() {
	}

	public void onPanelChanged(int currentPanel, final int newPanel) {
		// Posted to the main looper so the icon and fling changes run on the UI thread whichever
		// thread reports the change.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (newPanel == EXT_PANEL_EMOTCATION) {
					AddTextFavActivity.this.switchFlingClosing(false);
					AddTextFavActivity.this.mEmoButton
							.setImageResource(2131165366);
				} else {
					AddTextFavActivity.this.switchFlingClosing(true);
					AddTextFavActivity.this.mEmoButton
							.setImageResource(2131170188);
				}
			}
		});
	}

	public View onCreatePanel(int id) {
		// Only panel 2 is built here, with this activity as its callback so emoticon taps reach
		// send and delete; any other id returns null.
		if (id == EXT_PANEL_EMOTCATION) {
			SystemEmoticonPanel systemFace = new SystemEmoticonPanel(this, this);
			View img = systemFace.findViewById(2131237974);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img
					.getLayoutParams();
			// Converts 15dp to pixels for the bottom margin of that child view.
			lp.bottomMargin = AIOUtils.dp2px(15f, getResources());
			img.setLayoutParams(lp);
			systemFace.setBackgroundResource(2131168441);
			return systemFace;
		}
		return null;
	}

	/**
	 * Returns true, consuming every long press on an emoticon.
	 */
	public boolean onLongClick(EmoticonInfo info) {
		return true;
	}

	public void send(EmoticonInfo info) {
		if (info instanceof SystemEmoticonInfo) {
			SystemEmoticonInfo emotion = (SystemEmoticonInfo) info;

			int selectionStart = mInputEdit.getSelectionStart();
			int selectionEnd = mInputEdit.getSelectionEnd();

			// Without a valid selection, e.g. both ends -1, nothing is inserted; with start == end
			// the emoticon is inserted at the cursor, otherwise it replaces the selected text.
			if ((selectionStart >= 0) && (selectionEnd >= 0)
					&& (selectionEnd >= selectionStart)) {
				mInputEdit.getEditableText().replace(selectionStart,
						selectionEnd,
						com.tencent.mobileqq.text.TextUtils.c(emotion.a));
			}
		}
	}

	public void emoticonMall() {
	}

	public void setting() {
	}

	public void send() {
	}

	/**
	 * Deletes one unit before the cursor, and does nothing at position 0.
	 */
	public void delete() {
		if (mInputEdit.getSelectionStart() == 0)
			return;
		try {
			Editable editor = mInputEdit.getEditableText();
			int index = mInputEdit.getSelectionStart();
			// getOffsetBefore steps back over a whole character unit, e.g. cursor 5 with a single
			// char before gives 4, so the range 4..5 is removed.
			int newIndex = TextUtils.getOffsetBefore(mInputEdit.getText(),
					index);
			if (index != newIndex)
				editor.delete(Math.min(index, newIndex),
						Math.max(index, newIndex));
		} catch (Exception e) {
			// Failures are printed and swallowed, leaving the text unchanged.
			e.printStackTrace();
		}
	}
}
