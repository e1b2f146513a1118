/*
 * Lets the user write a note for a location favorite, either adding a new one or editing an
 * existing one. The caller supplies the location and note through intent extras, and the activity
 * finishes at once if none are given. Confirming an add builds the favorite and hands it to the
 * service. Confirming an edit writes the note into the favorite's draft, and sends the change only
 * when the text differs. Both paths return RESULT_OK. A static helper opens the location picker
 * that starts this flow.
 */
package com.belbebex.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbebex.R;
import com.belbebex.data.FavoriteData;
import com.belbebex.edit.QfavEditHelper;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.belbebex.protocal.VelneliaMessageHelper;
import com.belbebex.util.FavoriteFactory;
import com.tencent.mobileqq.text.QQTextBuilder;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavHelper;
import cooperation.belbebex.QfavReport;
import cooperation.belbebex.QfavUtil;

import mqq.app.BaseActivity;

public class AddLocationFavActivity extends AbsFavoriteActivity implements View.OnClickListener {
    private static final String TAG = AddLocationFavActivity.class.getSimpleName();
    private TextView mInputEdit;
    private TextView mLocationDesc;
    private String mOldNote = null;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.location_content_view);
        super.setTitle(R.string.belbebex_add_location);
        // A color of 0 gives the window a fully transparent background.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Shows the keyboard on entry and resizes the layout around it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mInputEdit = (TextView)findViewById(R.id.input);
        mLocationDesc = (TextView)findViewById(R.id.context);
        mInputEdit.setEditableFactory(QQTextBuilder.b);
        super.setLeftButton(R.string.button_cancel, this);
        super.setRightButton(R.string.button_ok, this);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            mLocationDesc.setText(data.getString("summary"));
            mOldNote = data.getString("note");
            mInputEdit.setText(mOldNote);
            if (data.getBoolean("modify", false)) {
                super.setTitle(R.string.belbebex_edit_location);
            }
        } else {
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        // Cancel finishes without setting a result, so the caller receives the default canceled
        // result.
        if (v.getId() == leftView.getId()) {
        super.finish();
        } else if (v.getId() == rightViewText.getId()) {
            Bundle data = getIntent().getExtras();
            if (!data.getBoolean("modify", false)) {
                FavoriteData mc0 = FavoriteFactory.createFavoriteData(app, 7, -1, 2L, getIntent().getLongExtra(
                                "custom_group_id", 0));

                // Both coordinates must arrive as decimal strings, for example "39.9" becomes
                // 39.9f. Parsing throws on a missing or malformed value.
                float latitude = Float.valueOf(data.getString("latitude")).floatValue();
                float longitude = Float.valueOf(data.getString("longitude")).floatValue();
                // If the location cannot be built, an invalid-data message is shown and the screen
                // stays open for another try.
                if (FavoriteFactory.newLocation(mc0, latitude, longitude, data.getString("title"), data.getString("summary"), mInputEdit
                                .getText().toString())) {
                    QfavReport.a(app, 7);
                    if (QLog.isColorLevel()) {
                        QLog.i("belbebex", 2, TAG + ": " + "location [" + latitude + ", " + longitude + "]");
                    }
                    app.getFavoriteService().addNewFavorite(mc0, false, true, true);
                    QfavHelper.a(sActivityForPrompt,null,true,null,true);
                    setResult(RESULT_OK, getIntent());
                    super.finish();
                } else {
                    QfavUtil.a(this, R.string.location_data_invalid, 1);
                }
            } else {
                // In edit mode, a favorite that is not found makes the button do nothing, and the
                // screen stays open.
                FavoriteData favorite_data = app.getFavoriteService().getAt(data.getLong("favId"), false);
                if (favorite_data != null) {
                    String note = mInputEdit.getText().toString();
                    // A missing original note always counts as changed. Identical text skips the
                    // service call but still returns RESULT_OK below.
                    if (mOldNote == null || !mOldNote.equals(note)) {
                        // The favorite is copied into its draft first, so that getDraftsInfo
                        // returns the draft. The rebuilt collection and new note are written into
                        // it, stored back, and only then sent with modifyFav.
                        QfavEditHelper.copyDataToDraft(favorite_data);
                        VelneliaCommonMessage.CollectionFullInfo info = favorite_data.getDraftsInfo();
                        info.collection.set(VelneliaMessageHelper.buildCollection(favorite_data, true));
                        info.collection.summary.location_summary.note.set(mInputEdit.getText().toString());
                        favorite_data.setDraftsInfo(info);
                        app.getFavoriteService().modifyFav(favorite_data);
                        QfavHelper.a(sActivityForPrompt,null,true,null,true);
                    }
                    // The edited note goes back in the "note" extra, whether or not it changed.
                    setResult(RESULT_OK, getIntent().putExtra("note", mInputEdit.getText().toString()));
                    finish();
                }
            }
        }
    }



    /**
     * Starts the location detail screen by explicit class name, marked for a new favorite. From
     * the favorites list, the list's group data is added to the intent. It uses startActivity, so
     * no result comes back to the caller here.
     */
    public static void getLocationAndAddFavorite(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setClassName("com.tencent.qidianpre","cooperation.qqfav.widget.LocationDetailActivity");
        intent.putExtra("forNewFavorite", true);
        intent.putExtra("bJUMP", true);
        if (activity instanceof FavoritesListActivity) {
            ((FavoritesListActivity)activity).mDisplayController.putGroupDataExtra(intent);
        }
        activity.startActivity(intent);
    }
}
