/*
 * Lets the user edit a favorite's title and hands the result back to the activity that launched
 * it. onCreate builds the views, then reads the "title" extra into the edit box and keeps it as
 * the original. A text watcher made with this activity is attached to the box, and the counter
 * starts at "0/36". Cancel ends with RESULT_CANCELED. The right button returns the current text
 * and whether it differs from the original. Both paths hide the keyboard and report a click event
 * before finish.
 */
package com.belbebex.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belbebex.activity.AbsFavoriteActivity;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.mobileqq.text.QQTextBuilder;

public class QfavTitleEditActivity extends AbsFavoriteActivity implements View.OnClickListener {
    protected TextView cancelButton;
    private String originalTitle;

    private EditText titleEdit;

    /**
     * Static accessors expose the private edit box and counter to code outside the class that
     * holds an instance.
     */
    public static EditText getTitleEdit(QfavTitleEditActivity activity) {
        return activity.titleEdit;
    }

    private TextView countText;

    public static TextView getCountText(QfavTitleEditActivity activity) {
        return activity.countText;
    }

    private TextWatcher titleWatcher = new TitleTextWatcher(this);

    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        super.setContentView(2131560721);
        getWindow().setBackgroundDrawable(null);

        getWindow().setSoftInputMode(20);
        // This must run before the title code below, because it assigns titleEdit, which would
        // otherwise be null there. It also attaches the watcher, so the setText below passes
        // through it.
        initViews();
        getActivity().getIntent().getLongExtra("lId", -1L);

        this.originalTitle = getActivity().getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(this.originalTitle)) {
            this.titleEdit.setText(this.originalTitle);
            // Puts the cursor after the last character so typing continues the title.
            this.titleEdit.setSelection(this.originalTitle.length());
        }
    }

    public View onCreateView(View paramView, String paramString, Context paramContext, AttributeSet paramAttributeSet) {
        return super.onCreateView(paramView, paramString, paramContext, paramAttributeSet);
    }

    private void initViews() {
        this.titleEdit = ((EditText) findViewById(2131366337));
        this.countText = ((TextView) findViewById(2131379676));
        this.countText.setText("0/36");

        this.titleEdit.addTextChangedListener(this.titleWatcher);

        setTitle(2131697550);
        Intent localIntent = new Intent();
        localIntent.putExtra("leftViewText", "");
        setLeftViewName(localIntent);

        setRightButton(2131697544, this);

        this.cancelButton = (TextView) findViewById(2131369068);
        this.cancelButton.setOnClickListener(this);
        this.titleEdit.setEditableFactory(QQTextBuilder.EMOCTATION_FACORY);
    }

    public void onClick(View view) {
        if (view.getId() == this.cancelButton.getId()) {
            // The caller gets no data back.
            setResult(RESULT_CANCELED);
            hideSoftInput();
            ReportController.reportClickEvent(null, "dc00898", "", "", "0X800B183", "0X800B183", 0, 0, "", "", "", "");

            finish();
        } else if (view.getId() == this.rightViewText.getId()) {
            String title = this.titleEdit.getText().toString();
            // originalTitle is null when no "title" extra was sent, and equals(null) is false, so
            // any text, even empty, then counts as changed.
            boolean titleChanged = !title.equals(this.originalTitle);

            Intent localIntent = new Intent();
            localIntent.putExtra("title", title);
            localIntent.putExtra("title_change", titleChanged);
            // The title is always returned, and title_change tells the caller whether it differs
            // from the original.
            setResult(RESULT_OK, localIntent);
            hideSoftInput();

            ReportController.reportClickEvent(null, "dc00898", "", "", "0X800B184", "0X800B184", 0, 0, "", "", "", "");

            finish();
        }
    }

    private void hideSoftInput() {
        InputMethodManager localInputMethodManager = (InputMethodManager) getSystemService("input_method");
        // Uses the edit box's window token, so its keyboard is closed before the activity
        // finishes.
        localInputMethodManager.hideSoftInputFromWindow(this.titleEdit.getWindowToken(), 0);
    }
}
