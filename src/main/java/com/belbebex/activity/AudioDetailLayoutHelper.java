/*
 * Shows and hides one shared loading dialog, shows a toast whose text is picked by three flags,
 * and sets a selection row's visibility, label and selected state. showLoading builds the dialog
 * that dismissLoading later closes, and the two share it through the static field.
 */
package com.belbebex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mobileqq.widget.QQToast;

public class AudioDetailLayoutHelper
{
  /**
   * Reused while calls come from the same Context and created again when the Context changes;
   * it keeps the last Context referenced.
   */
  static Dialog dialog;
  
  public static void dismissLoading()
  {
    // Does nothing when no dialog was ever built or it is already hidden, so extra calls are
    // harmless.
    if ((dialog != null) && (dialog.isShowing()) && (dialog.getWindow() != null)) {
      dialog.dismiss();
    }
  }
  
  public static void showLoading(Context context)
  {
    // The dialog's own context wraps the Context it was built with, so that wrapper's base context
    // is compared with the caller's. A new dialog is built on first use or whenever the Context
    // differs.
    if ((dialog == null) || (!(dialog.getContext() instanceof ContextWrapper))
        || (((ContextWrapper) dialog.getContext()).getBaseContext() != context))
    {
      dialog = new Dialog(context, 2131624347);
      ImageView localImageView = new ImageView(context);
      localImageView.setBackgroundResource(2130837566);
      AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.1F, 1.0F);
      localAlphaAnimation.setDuration(500L);
      localImageView.startAnimation(localAlphaAnimation);
      dialog.setContentView(localImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    try
    {
      // Any exception from show is printed and swallowed, so the caller gets no sign that the
      // dialog failed to appear.
      dialog.show();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
  
  public static void showToast(Context context, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt)
  {
    int i;
    // The flags are checked in priority order (third, then second, then first), so when several
    // are true the third decides the text.
    if (paramBoolean3) {
      i = 2131495788;
    } else if (paramBoolean2) {
      i = 2131495789;
    } else if (paramBoolean1) {
      i = 2131495787;
    } else {
      i = 2131495786;
    }
    QQToast.makeText(context, i, 0).show(paramInt);
  }
  
  public static void updateSelectionView(ViewGroup layout, TextView labelTextView, boolean visible, boolean selected)
  {
    if (layout != null)
    {
      if (visible)
      {
        layout.setVisibility(View.VISIBLE);
        if (selected) {
          labelTextView.setText(2131495577);
        } else {
          labelTextView.setText(2131495578);
        }
        layout.setSelected(selected);
      }
      else
      {
        // When hidden, the label text and selected state keep their previous values; labelTextView
        // is touched only in the visible branch.
        layout.setVisibility(View.GONE);
      }
    }
  }
}
