/*
 * Shows a picture-source action sheet when its view is clicked and routes the chosen button to the
 * presenter. Each click rebuilds the sheet and fills actionTypes so a button index maps to an
 * action code. clickLocked lets only the first button tap act until the sheet is opened again
 * after closing.
 */
package com.belbebex.edit;

import android.view.View;

import com.belbebex.QfavAppInterface;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;

import java.util.ArrayList;
import java.util.List;

public class QfavEditPicActionSheet implements View.OnClickListener {

    /**
     * 防止重复点击
     */
    boolean clickLocked = false;

    /**
     * Parallel to the sheet's buttons: index 0 holds 1 (camera) and index 1 holds 2 (album).
     */
    List<Integer> actionTypes = null;

    ActionSheet actionSheet = null;

    IQfavPicSelectPresenter presenter = null;


    private QfavEditActivity activity;

    private QfavAppInterface appInterface;

    public QfavEditPicActionSheet(QfavEditActivity activity, QfavAppInterface appInterface,IQfavPicSelectPresenter presenter) {
        this.activity = activity;
        this.appInterface = appInterface;
        this.presenter = presenter;
    }


    @Override
    public void onClick(View v) {
        // The lock is cleared only when an earlier sheet exists and is no longer showing. The
        // first open relies on the false initial value.
        if (actionSheet != null && !actionSheet.isShowing()) {
            this.clickLocked = false;
        }
        buildActionSheet();
        actionSheet.show();
    }

    public void buildActionSheet() {

        // A new sheet is created on every build, replacing the previous one.
        actionSheet = null;
        actionSheet = (ActionSheet) ActionSheetHelper.b(activity, null);
        // Reused list is cleared so indexes restart at 0 and entries do not pile up across clicks.
        if (actionTypes == null){
            actionTypes = new ArrayList<Integer>();
        }else{
            actionTypes.clear();
        }
        actionSheet.addButton(2131896011, 0);
        actionTypes.add(1);

        actionSheet.addButton(2131886221, 0);
        actionTypes.add(2);


        actionSheet.addCancelButton(2131887641);

        actionSheet.setOnButtonClickListener((new ActionSheet.OnButtonClickListener() {

            @Override
            public void onClick(View view, int which) {
                // Later taps before the sheet is reopened are ignored, so a presenter method
                // cannot run twice.
                if (clickLocked) {
                    return;
                }
                clickLocked = true;
                // An index beyond actionTypes runs no action, but the sheet is still dismissed.
                if (which < actionTypes.size()) {
                    int key = actionTypes.get(which);
                    switch (key) {
                        case 1://camera
                            presenter.onCameraChosen();
                            break;
                        case 2://local pic
                            presenter.onAlbumChosen();
                            break;

                    }
                }
                actionSheet.dismiss();
            }
        }));

    }
}
