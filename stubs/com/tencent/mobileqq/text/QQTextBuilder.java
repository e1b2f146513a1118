// Stand-in for the host's editable factory for text inputs that may hold emoticons.
package com.tencent.mobileqq.text;

import android.text.Editable;

public class QQTextBuilder {
    public static final Editable.Factory EMOCTATION_FACORY = Editable.Factory.getInstance();
    public static final Editable.Factory b = EMOCTATION_FACORY;
}
