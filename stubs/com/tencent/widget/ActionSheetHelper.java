// Stand-in for the host's action sheet factory.
package com.tencent.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ActionSheetHelper {
    public static Dialog createDialog(Context context, View content) {
        return new ActionSheet(context);
    }

    public static Dialog a(Context context, View content) {
        return createDialog(context, content);
    }

    public static Dialog b(Context context, View content) {
        return createDialog(context, content);
    }
}
