// Stand-in for the host's two-button dialog: a Dialog with title, message and left/right buttons.
package com.tencent.mobileqq.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QQCustomDialog extends Dialog {
    protected final LinearLayout mBody;
    protected final TextView mTitle;
    protected final TextView mMessage;
    protected final TextView mCount;
    protected final TextView mLeft;
    protected final TextView mRight;

    public QQCustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, 0);
        mTitle = text(context, root, 18);
        int titleId = context.getResources().getIdentifier("title", "id", context.getPackageName());
        if (titleId != 0) {
            mTitle.setId(titleId);
        }
        mMessage = text(context, root, 15);
        mCount = text(context, root, 13);
        mBody = new LinearLayout(context);
        mBody.setOrientation(LinearLayout.VERTICAL);
        root.addView(mBody);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        mLeft = button(context, buttons, 0);
        mRight = button(context, buttons, 1);
        setContentView(root, new ViewGroup.LayoutParams((int) (280 * context.getResources().getDisplayMetrics().density),
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView text(Context context, LinearLayout parent, int sp) {
        TextView tv = new TextView(context);
        tv.setTextSize(sp);
        tv.setTextColor(Color.BLACK);
        tv.setVisibility(View.GONE);
        parent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private static TextView button(Context context, LinearLayout parent, int which) {
        TextView tv = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(which == 1 ? 0xFF00A5E0 : Color.BLACK);
        tv.setVisibility(View.GONE);
        parent.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    private void setButton(TextView button, final int which, CharSequence text, final DialogInterface.OnClickListener l) {
        button.setText(text);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(v -> {
            if (l != null) {
                l.onClick(this, which);
            }
            if (isShowing()) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public QQCustomDialog setMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public QQCustomDialog setMessage(int resId) {
        return setMessage(getContext().getString(resId));
    }

    public QQCustomDialog setMessageWithEmo(String message, float unused) {
        return setMessage(message);
    }

    public void setMessageMaxLine(int lines) {
        mMessage.setMaxLines(lines);
    }

    public void setMessageCount(String count) {
        mCount.setText(count);
        mCount.setVisibility(count == null ? View.GONE : View.VISIBLE);
    }

    public TextView getMessageTextView() {
        return mMessage;
    }

    public QQCustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener l) {
        setButton(mLeft, 0, text, l);
        return this;
    }

    public QQCustomDialog setNegativeButton(int resId, DialogInterface.OnClickListener l) {
        return setNegativeButton(getContext().getString(resId), l);
    }

    public QQCustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener l) {
        setButton(mRight, 1, text, l);
        return this;
    }

    public QQCustomDialog setPositiveButton(int resId, DialogInterface.OnClickListener l) {
        return setPositiveButton(getContext().getString(resId), l);
    }
}
