/*
 * Shows and hides one shared loading dialog, reports the outcome of a favorite action as a toast,
 * and sets a status view's visibility, text and selected state. showLoading and hideLoading share
 * the static dialog, so hideLoading dismisses whichever dialog the last showLoading built.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.common.config.AppSetting;

public class LoadingDialogUtil {

    /**
     * Built on the first showLoading call and reused afterwards while the same Context is passed;
     * a different Context gets a newly built dialog.
     */
    static Dialog dialog;
    /**
     * Compared by identity with the Context given to showLoading to decide whether the dialog can
     * be reused.
     */
    private static Context dialogContext;

    public static void showLoading(Context context) {
        if (dialog == null || dialogContext != context) {
            // A dialog still showing for another Context is dismissed before its reference is
            // replaced.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dialogContext = context;
            dialog = new Dialog(context, R.style.theme_no_title_float);
            ImageView loadingImage = new ImageView(context);

            loadingImage.setBackgroundResource(R.drawable.favorite_fav_dialog_loading);

            // Fades the image from 10% to full opacity once, over 500 ms.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
            alphaAnimation.setDuration(500);
            loadingImage.startAnimation(alphaAnimation);

            dialog.setContentView(loadingImage, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Failures from show are printed and swallowed, so the caller carries on without a dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //隐藏Dialog
    public static void hideLoading() {
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            dialog.dismiss();
        }
    }


    /**
     * Flags are checked in priority order (too soon, then cancelled, then success), so success and
     * cancelled both true still yields the cancel text. Nothing is shown when AppSetting disables
     * toasts.
     */
    public static void showResultToast(Context ctx, boolean success, boolean cancelled,
                                       boolean failedBecauseToosoon, int msgId) {
        if (!AppSetting.disableToast) {
            int resId = 0;
            if (failedBecauseToosoon) {
                resId = R.string.favorite_fav_dialog_finish_too_soon;
            } else if (cancelled) {
                resId = R.string.favorite_fav_dialog_cancel;
            } else if (success) {
                resId = R.string.favorite_fav_dialog_finish;
            } else {
                resId = R.string.favorite_fav_dialog_save_failed;
            }
            QQToast.makeText(ctx, resId, 0).show(msgId);
        }
    }


    /**
     * A null container makes this a no-op; status is used only when fav is true, and the
     * container's selected state mirrors hasSelected.
     */
    public static void updateStatusView(final ViewGroup statusContainer, TextView status, boolean fav, boolean hasSelected) {
        if (statusContainer == null)
            return;
        if (fav) {
            statusContainer.setVisibility(View.VISIBLE);
            if (hasSelected) {
                status.setText(R.string.favorite_always);
            } else {
                status.setText(R.string.favorite_select);
            }
            statusContainer.setSelected(hasSelected);
        } else {
            statusContainer.setVisibility(View.GONE);
        }
    }
}
