/*
 * Only afterTextChanged does any work; it rewrites the counter from the whole current length after
 * every edit, so pasting or deleting many characters at once still shows the right count.
 */
package com.belbebex.edit;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how much of the title's 36 characters is used, e.g. "12/36"; the field itself stops at 36.
 */
public class TitleTextWatcher implements TextWatcher {

    final QfavTitleEditActivity activity;

    public TitleTextWatcher(QfavTitleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Example: an 8-character title shows "8/36"; the 36 here is a literal and has to agree
        // with the field's own limit.
        QfavTitleEditActivity.getCountText(this.activity).setText(s.length() + "/36");
    }
}
