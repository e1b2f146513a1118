/*
 * Turns a tap on the search bar's text field into an animated search dialog over the favorites
 * list or group screen. The constructor picks the root view by activity type and makes the field
 * non-editable, so a tap only reports and calls showSearchDialog. That method slides the root up
 * by the title-bar height, shows the dialog when the slide ends, and hides the title bar.
 * Dismissing reverses this and clears the dialog reference so it can be opened again.
 */
package com.belbebex.activity;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.belbebex.FavoriteDataReport;
import com.belbebex.R;
import com.belbebex.group.activity.QfavGroupActivity;

public class FavoriteSearchLogic {

  AbsFavoriteActivity  mActivity;
  public FavoriteSearchDialog mLocalSearchDialog;
  ViewGroup            mRootView;
  ViewGroup            mTitleBar;
  EditText             mSearchEdit;
  /**
   * Defaults to 0 and is read at tap time, both for the report and for the dialog's constructor.
   */
  private int                    mCategory = 0;
  View                 mSearchBar;

  public FavoriteSearchLogic(AbsFavoriteActivity activity, View searchBar) {
    this.mActivity = activity;
    this.mSearchBar = searchBar;
    boolean bFinalFromAIO = false;
    if (activity instanceof FavoritesListActivity) {
      mRootView = (ViewGroup) ((FavoritesListActivity) activity).findViewById(R.id.favorites);
      bFinalFromAIO = ((FavoritesListActivity) this.mActivity).isFromAIO();// 从aio过来得
    } else if (activity instanceof QfavGroupActivity) {
      mRootView = (ViewGroup) activity.findViewById(R.id.group_root);
    }
    mTitleBar = (ViewGroup) mActivity.findViewById(R.id.title_bar);
    mSearchEdit = (EditText) searchBar.findViewById(R.id.edittext);
    // With no touch focus and no cursor, a tap fires the click listener instead of starting an
    // edit.
    mSearchEdit.setFocusableInTouchMode(false);
    mSearchEdit.setCursorVisible(false);

    // Copied into a final local so the anonymous listener can capture it.
    final boolean finalFromAIO = bFinalFromAIO;
    mSearchEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FavoriteDataReport.reportCategory(mActivity.app,
            3,
            mCategory,
            finalFromAIO);
        showSearchDialog();
      }
    });
  }

  protected void showSearchDialog() {
    // Only one dialog at a time; the reference is cleared only in onDismiss.
    if (mLocalSearchDialog != null) {
      return;
    }
    // 关闭语音播放
    AudioMsgPlayer.getInstance(mActivity.app).stop();
    final int top = mActivity.getTitleBarHeight();
    mLocalSearchDialog = new FavoriteSearchDialog(mActivity, mActivity.app, mCategory);
    if (mActivity instanceof FavoritesListActivity) {
      mLocalSearchDialog.mCustomGroupId = ((FavoritesListActivity) mActivity).mDisplayController.currGroupId();
    }
    mLocalSearchDialog.setCanceledOnTouchOutside(true);
    // Animation
    final TranslateAnimation upAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -top);
    upAnim.setDuration(200);
    upAnim.setFillAfter(true);
    final TranslateAnimation downAnim = new TranslateAnimation(0.0f, 0.0f, -top, 0.0f);
    downAnim.setDuration(200);
    upAnim.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        mLocalSearchDialog.show();
        // Once the dialog is up, the held offset is dropped and the title bar is hidden.
        mRootView.setAnimation(null);
        mTitleBar.setVisibility(View.GONE);
      }
    });

    downAnim.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {}

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationEnd(Animation animation) {
        mRootView.offsetTopAndBottom(top);
        mRootView.requestLayout();
      }
    });

    // add onDismissListener
    mLocalSearchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {
        // Shifts up by top, then downAnim plays from -top to 0, and its end adds top back, so the
        // net offset is zero.
        mRootView.offsetTopAndBottom(-top);
        mTitleBar.setVisibility(View.VISIBLE);
        mRootView.startAnimation(downAnim);
        mLocalSearchDialog = null;

      }
    });

    mRootView.startAnimation(upAnim);
  }

  /**
   * Does nothing when no dialog is open.
   */
  public void closeSearchDialog() {
    if (mLocalSearchDialog != null) {
      mLocalSearchDialog.removeMsgAndStop();
    }
  }

  public void setCategory(int category) {
    this.mCategory = category;
  }

}
