package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;

import com.belbebex.activity.QfavBaseActivity;
import com.belbebex.edit.QfavEditActivity;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.util.TextUtils;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import cooperation.belbebex.QfavHelper;

public class QfavWebViewClient extends WebViewClient {

	final QfavEditActivity activity;

	public QfavWebViewClient(QfavEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		PreciseLogCat_raven.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40eTuN6rjCOiIiZ9VvYoBNAriOat6B3SNwpqWe/V3zRd+jf/F9spKXW9YS+cFkuftaCp4m6oleOlfsHZoY6mZ03CrCkzkc4uKG3GFyMzjRtMPji41bKO6cqa");
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		PreciseLogCat_raven.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40eTuN6rjCOiIiZ9VvYoBNAriOat6B3SNwpqWe/V3zRd+jf/F9spKXW9YS+cFkuftaBzTq8kuwcTWBXd8Rswwhx3VQivcMJ34A/Wt2nBwAB4Ng==");
		super.onPageFinished(view, url);
		// mCanInsertHtml is set on every finished load, before the early return below, so it is
		// true even after the HTML was inserted.
		this.activity.mCanInsertHtml = true;
		// mHtmlInserted is set before loadDraftContent runs, so repeated page loads never insert
		// the content twice.
		if (this.activity.mHtmlInserted) {
			return;
		}
		if (this.activity.mNeedInsertHtml) {
			this.activity.mHtmlInserted = true;
			this.activity.loadDraftContent();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		PreciseLogCat_raven.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40eTuN6rjCOiIiZ9VvYoBNAriOat6B3SNwpqWe/V3zRd+jf/F9spKXW9uV/Swey4Sdd1FJGh7eikbROwx1lzGNSV6cuBHZCp07fuzOZE9Zl3Dy96X6AwMl6N");
		if (QLog.isDevelopLevel()) {
			QLog.d("belbebex.QfavEditActivity", 4, "shouldOverrideUrlLoading|"
					+ url);
		}
		if (url.startsWith("qfavnotify://")) {
			int startIndex = "qfavnotify://".length();
			int urlLength = url.length();
			int paramIndex = url.indexOf('?');
			int endIndex = paramIndex != -1 ? paramIndex : urlLength;
			String action = url.substring(startIndex, endIndex);
			if (action.equals("getHtml")) {
				// An empty body together with a blank trimmed title discards the favourite: it is
				// deleted, its id is returned as del_fav_id, and the activity closes without
				// saving.
				if (this.activity.mContentEmpty
						&& android.text.TextUtils
								.isEmpty(TextUtils.trimBlank(this.activity.mTitleEdit
										.getText().toString()))) {
					this.activity.setResult(
							Activity.RESULT_OK,
							this.activity
									.getIntent()
									.putExtra("del_fav_id",
											this.activity.mFavorite.getId()));
					this.activity.appInterface.getFavoriteService().deleteFavorite(
							this.activity.mFavorite.getId());
					this.activity.finish();
					return true;
				}
				// The body after the '?' is required here; a URL without one makes substring start
				// past the end and throw. The body is normalised first, then filtered.
				this.activity.mExtraText = url.substring(endIndex + 1);
				this.activity.mExtraText = QfavEditHelper
						.normalizeHtml(this.activity.mExtraText);
				this.activity.mExtraText = QfavEditHelper
						.filterHtml(this.activity.mExtraText);
				this.activity.mFavorite.mDraftStatu = 0;
				boolean isModified = false;
				if (this.activity.isModified()
						|| QfavEditHelper.isTitleChanged(
								this.activity.mFavorite,
								this.activity.mTitleEdit.getText().toString())) {
					isModified = true;
				}
				boolean isNewAddAndValid = false;
				// A new favourite is worth keeping when either the filtered body is non-empty or
				// the trimmed title is non-blank.
				if ((this.activity.mIsNew || this.activity.mFavorite.mDraftStatu == 1)
						&& (!android.text.TextUtils.isEmpty(this.activity.mExtraText) || !android.text.TextUtils
								.isEmpty(TextUtils
										.trimBlank(this.activity.mTitleEdit.getText()
												.toString())))) {
					isNewAddAndValid = true;
				}
				boolean hasDraftInfo = false;
				if (this.activity.mFavorite.getDraftsInfo() != null) {
					hasDraftInfo = true;
				}
				QLog.i("belbebex.QfavEditActivity", 1,
						"shouldOverrideUrlLoading|getHtml. isModified="
								+ isModified + ",isNewAddAndValid="
								+ isNewAddAndValid + ",hasDraft="
								+ hasDraftInfo);
				// Any one of the three reasons saves the favourite. A missing draft is first
				// created by copying, the title and body are written into it, the compatible
				// content is cleared, the favourite is committed, and the favourites list is
				// refreshed.
				if (isModified || isNewAddAndValid || hasDraftInfo) {
					if (!hasDraftInfo) {
						QLog.i("belbebex.QfavEditActivity", 1,
								"shouldOverrideUrlLoading|getHtml. draft info null, need copy");
						QfavEditHelper.copyToDraft(this.activity.mFavorite);
					}
					QfavEditHelper.saveToDraft(this.activity.mFavorite,
							this.activity.mTitleEdit.getText().toString(),
							this.activity.mExtraText);
					this.activity.mFavorite.setCompatibleContent(null);
					this.activity.appInterface.getFavoriteService().commitFavorite(
							this.activity.mFavorite);

					QfavHelper.refreshFavorites(QfavBaseActivity.currentActivity, null,
							true, null, true);
				} else {
					// With nothing to save, a new favourite is deleted only if its id is above -1,
					// and an existing one is updated with false as the flag.
					if (this.activity.mIsNew) {
						if (QLog.isColorLevel()) {
							QLog.i("belbebex.QfavEditActivity", 2,
									"shouldOverrideUrlLoading|getHtml. new add no modify, drop it. favId="
											+ this.activity.mFavorite.getId());
						}
						if (this.activity.mFavorite.getId() > -1) {
							this.activity.appInterface.getFavoriteService()
									.deleteFavorite(this.activity.mFavorite.getId());
						}
					} else {
						this.activity.appInterface.getFavoriteService().updateFavorite(
								this.activity.mFavorite, false);
					}
				}
				// Both the save path and the discard path return modify_fav_id and finish; only
				// the empty-content path above returns del_fav_id.
				this.activity.setResult(
						Activity.RESULT_OK,
						this.activity.getIntent().putExtra("modify_fav_id",
								this.activity.mFavorite.getId()));
				this.activity.finish();
			} else if (action.equals("saveDraft")) {
				// Draft status is set before anything else: 1 for a new favourite, 2 for an
				// existing one.
				if (this.activity.mIsNew) {
					this.activity.mFavorite.mDraftStatu = 1;
				} else {
					this.activity.mFavorite.mDraftStatu = 2;
				}
				this.activity.mExtraText = url.substring(endIndex + 1);
				this.activity.mExtraText = QfavEditHelper
						.normalizeHtml(this.activity.mExtraText);
				this.activity.mExtraText = QfavEditHelper
						.filterHtml(this.activity.mExtraText);
				boolean isModified = false;
				if (this.activity.isModified()
						|| QfavEditHelper.isTitleChanged(
								this.activity.mFavorite,
								this.activity.mTitleEdit.getText().toString())) {
					isModified = true;
				}
				boolean isNewAddAndValid = false;
				// Unlike getHtml, a new favourite counts as valid here only when its body is
				// non-empty; the title is not checked.
				if (this.activity.mIsNew
						&& !android.text.TextUtils.isEmpty(this.activity.mExtraText)) {
					isNewAddAndValid = true;
				}
				QLog.i("belbebex.QfavEditActivity", 1,
						"shouldOverrideUrlLoading|saveDraft. isModified="
								+ isModified + ",isNewAddAndValid="
								+ isNewAddAndValid);
				// The draft is written only when the content or the title changed, and it is
				// created from the favourite first if absent.
				if (isModified) {
					if (this.activity.mFavorite.getDraftsInfo() == null) {
						QLog.i("belbebex.QfavEditActivity", 1,
								"shouldOverrideUrlLoading|saveDraft. draft info null, need copy");
						QfavEditHelper.copyToDraft(this.activity.mFavorite);
					}
					QfavEditHelper.saveToDraft(this.activity.mFavorite,
							this.activity.mTitleEdit.getText().toString(),
							this.activity.mExtraText);
				}
				// Existing favourites are always updated; new ones only when valid, and
				// isNewAddAndValid is passed as the flag.
				if (!this.activity.mIsNew || isNewAddAndValid) {
					this.activity.appInterface.getFavoriteService()
							.updateFavorite(this.activity.mFavorite, isNewAddAndValid);
				}
			} else if (action.equals("onMouseDown")) {
				// Mouse down schedules message 2 for one second later, and a mouse up within that
				// second removes it, so message 2 fires only for a press held 1000 ms.
				this.activity.mHandler.sendEmptyMessageDelayed(2, 1000);
			} else if (action.equals("onMouseUp")) {
				this.activity.mHandler.removeMessages(2);
			} else if (action.equals("longPressImageFromJs")) {

			} else if (action.equals("enableRightBtn")) {
				// These defaults stand when the query is absent, has fewer than two parts, or
				// fails to parse.
				this.activity.mContentEmpty = false;
				this.activity.mInnerTextLength = 0;
				if (paramIndex != -1) {
					// Two name=value pairs are read by position, length then count, and the names
					// are ignored: ?len=12&cnt=0 gives mInnerTextLength 12 and mContentEmpty true.
					String[] paramValues = url.substring(paramIndex + 1).split(
							"&");
					if (paramValues != null && paramValues.length > 1) {
						try {
							this.activity.mInnerTextLength = Integer
									.valueOf(paramValues[0].split("=")[1]);
							int count = Integer.valueOf(paramValues[1]
									.split("=")[1]);
							this.activity.mContentEmpty = (count > 0) ? false
									: true;
						} catch (Exception e) {
							e.printStackTrace();
							this.activity.mContentEmpty = false;
							this.activity.mInnerTextLength = 0;
						}
					}
				}
				this.activity.refreshSubmitState();
			} else if (action.equals("selectionRectChangedFromJs")) {
				// Six name=value pairs are read by position: left, top, right, bottom, content
				// width and content height. Each float is rounded by adding 0.5 and truncating, so
				// 12.5 becomes 13; any other count is ignored.
				String[] paramValues = url.substring(endIndex + 1).split("&");
				if (paramValues != null && paramValues.length == 6) {
					try {
						int cursorLeft = (int) (Float.valueOf(paramValues[0]
								.split("=")[1]) + 0.5f);
						int cursorTop = (int) (Float.valueOf(paramValues[1]
								.split("=")[1]) + 0.5f);
						int cursorRight = (int) (Float.valueOf(paramValues[2]
								.split("=")[1]) + 0.5f);
						int cursorBottom = (int) (Float.valueOf(paramValues[3]
								.split("=")[1]) + 0.5f);
						int contentWidth = (int) (Float.valueOf(paramValues[4]
								.split("=")[1]) + 0.5f);
						int contentHeight = (int) (Float.valueOf(paramValues[5]
								.split("=")[1]) + 0.5f);
						this.activity.onSelectionRectChanged(cursorLeft, cursorTop, cursorRight,
								cursorBottom, contentWidth, contentHeight, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (action.equals("domChange")) {
				// A DOM change only increments the counter; nothing else reacts to it here.
				this.activity.mDomChangeCount++;
				if (QLog.isDevelopLevel()) {
					QLog.d("belbebex.QfavEditActivity", 4,
							"shouldOverrideUrlLoading|domChage. count="
									+ this.activity.mDomChangeCount);
				}
			} else if (action.equals("onClickQfavEditor")) {
				// Same six-pair format as the selection action, but in a different order: content
				// width and height first, then the cursor's left, top, right and bottom. If
				// parsing fails partway, the fields assigned before the failure keep their new
				// values.
				String[] paramValues = url.substring(endIndex + 1).split("&");
				if (paramValues != null && paramValues.length == 6) {
					try {
						this.activity.mContentWidth = (int) (Float
								.valueOf(paramValues[0].split("=")[1]) + 0.5f);
						this.activity.mContentHeight = (int) (Float
								.valueOf(paramValues[1].split("=")[1]) + 0.5f);
						this.activity.mCursorLeft = (int) (Float
								.valueOf(paramValues[2].split("=")[1]) + 0.5f);
						this.activity.mCursorTop = (int) (Float
								.valueOf(paramValues[3].split("=")[1]) + 0.5f);
						this.activity.mCursorRight = (int) (Float
								.valueOf(paramValues[4].split("=")[1]) + 0.5f);
						this.activity.mCursorBottom = (int) (Float
								.valueOf(paramValues[5].split("=")[1]) + 0.5f);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Returning true for every URL, including unknown actions and other schemes, stops the
		// page from ever navigating.
		return true;
	}
}
