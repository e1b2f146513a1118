// Stand-in for the host app's ViewerMoreRelativeLayout: the "load more" footer of a file list.
package com.tencent.mobileqq.filemanager.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewerMoreRelativeLayout extends RelativeLayout {
    public ViewerMoreRelativeLayout(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText("查看更多");
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(text, lp);
    }

    public void setVisible() {
        setVisibility(VISIBLE);
    }

    public void setGone() {
        setVisibility(GONE);
    }
}
