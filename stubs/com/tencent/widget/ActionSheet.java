// Stand-in for the host's action sheet: a bottom Dialog with a title, added buttons and a cancel button.
package com.tencent.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionSheet extends Dialog {
    private final LinearLayout mButtons;
    private final TextView mTitle;
    private OnButtonClickListener mListener;
    private int mCount;

    public ActionSheet(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mTitle = item(context, root, null);
        mTitle.setTextColor(Color.GRAY);
        mTitle.setVisibility(View.GONE);
        mButtons = new LinearLayout(context);
        mButtons.setOrientation(LinearLayout.VERTICAL);
        root.addView(mButtons);
        setContentView(root);
        Window w = getWindow();
        if (w != null) {
            w.setGravity(Gravity.BOTTOM);
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView item(Context context, LinearLayout parent, CharSequence text) {
        TextView tv = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(17);
        tv.setTextColor(Color.BLACK);
        tv.setText(text);
        parent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public void setMainTitle(CharSequence title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setMainTitle(int resId) {
        setMainTitle(getContext().getString(resId));
    }

    /** Adds a button; type 5 shows it in red. Buttons report their index in the order added. */
    public void addButton(CharSequence text, int type) {
        final int which = mCount++;
        TextView tv = item(getContext(), mButtons, text);
        if (type == 5) {
            tv.setTextColor(Color.RED);
        }
        tv.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.OnClick(v, which);
            }
        });
    }

    public void addButton(int resId, int type) {
        addButton(getContext().getString(resId), type);
    }

    public void addCancelButton(CharSequence text) {
        item(getContext(), mButtons, text).setOnClickListener(v -> dismiss());
    }

    public void addCancelButton(int resId) {
        addCancelButton(getContext().getString(resId));
    }

    public void setOnButtonClickListener(OnButtonClickListener l) {
        mListener = l;
    }

    /** Callers implement either spelling; the sheet calls OnClick, which falls back to onClick. */
    public interface OnButtonClickListener {
        default void OnClick(View clickedView, int which) {
            onClick(clickedView, which);
        }

        default void onClick(View clickedView, int which) {
        }
    }
}
