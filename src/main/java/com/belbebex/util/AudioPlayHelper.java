/*
 * Shows and hides one shared full-screen mask dialog for voice playback, picks a voice toast
 * message from status flags, and shows or hides the speaker-phone toggle. The static dialog is
 * shared state: showPttMaskDialog creates or reuses it, and dismissPttMaskDialog closes it.
 */
package com.belbebex.util;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.config.AppSetting;
import com.tencent.mobileqq.widget.QQToast;

public class AudioPlayHelper
{
    /**
     * One dialog is shared across calls. It is built with the context of a call and reused while
     * later calls pass the same context.
     */
    static Dialog pttMaskDialog = null;

    public static void showPttMaskDialog(Context context)
    {
        // The dialog's context wraps the one it was built with, so its base context is compared
        // with the argument. A different context builds a new dialog rather than reusing one tied
        // to another screen.
        if (pttMaskDialog == null
                || ((ContextWrapper) pttMaskDialog.getContext()).getBaseContext() != context)
        {
            pttMaskDialog = new Dialog(context, 2131755290);
            ImageView image = new ImageView(context);
            image.setBackgroundResource(2131165363);
            // Fades the mask image in from 10% to full opacity over 500 ms.
            AlphaAnimation alpha = new AlphaAnimation(0.1f, 1f);
            alpha.setDuration(500);
            image.startAnimation(alpha);
            pttMaskDialog.setContentView(image,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        try
        {
            // show() can throw, for example when the owning window is no longer valid. The
            // exception is printed and the dialog stays unshown.
            pttMaskDialog.show();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void dismissPttMaskDialog()
    {
        if ((pttMaskDialog != null) && (pttMaskDialog.isShowing())
                && (pttMaskDialog.getWindow() != null))
            pttMaskDialog.dismiss();
    }

    public static void showPttToast(Context context, boolean isPlayingAudio, boolean isCancel, boolean isTooShort, int duration)
    {
        if (!AppSetting.enableTalkBack)
        {
            // Toast messages are checked in order of priority: too short, then cancel, then
            // playing audio, then the default message. No toast appears while talkback is enabled.
            QQToast.a(context, isTooShort ? 2131700413 : isCancel ? 2131700415 : isPlayingAudio ? 2131700417 : 2131700414, 0).f(duration);
        }
    }

    /**
     * A null view does nothing. When forceFrom is true, labelTextView must be non-null. The label
     * and the selected state both follow audioRoute.
     */
    public static void updateSpeakerPhoneLayout(ViewGroup view, TextView labelTextView, boolean forceFrom, boolean audioRoute)
    {
        if (view != null)
        {
            if (forceFrom)
            {
                view.setVisibility(View.VISIBLE);

                if (audioRoute)
                {
                    labelTextView.setText(2131689935);
                } else
                {
                    labelTextView.setText(2131689934);
                }

                view.setSelected(audioRoute);
            } else
            {
                view.setVisibility(View.GONE);
            }

        }
    }
}
