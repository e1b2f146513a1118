// Stand-in for the host's favourite detail action sheet: the menu bits pick the buttons, each calls its action.
package cooperation.qqfav.widget;

import android.app.Activity;
import android.view.View;

import com.tencent.widget.ActionSheet;

import java.util.ArrayList;
import java.util.List;

import mqq.app.AppRuntime;

public class FavoriteActionSheet implements View.OnClickListener {
    private static final int FORWARD = 1;
    private static final int SAVE_TO_PHONE = 8;
    private static final int EDIT = 16;
    private static final int EDIT_NOTE = 32;
    private static final int MOVE_TO_GROUP = 64;

    private final Activity mActivity;
    private final Actions mActions;
    private final int mMenuFlags;
    private final List<String> mMenuItems = new ArrayList<>();
    private ActionSheet mSheet;

    public FavoriteActionSheet(Activity activity, Actions actions, int menuFlags, int reportType, AppRuntime app) {
        mActivity = activity;
        mActions = actions;
        mMenuFlags = menuFlags;
    }

    /** Adds a button after the standard ones; it reports its title to Actions.onActionSelected. */
    public void addMenuItem(String title) {
        mMenuItems.add(title);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        final ActionSheet sheet = new ActionSheet(mActivity);
        final List<Runnable> runs = new ArrayList<>();
        if ((mMenuFlags & FORWARD) != 0) {
            sheet.addButton("Forward", 0);
            runs.add(mActions::forwardFavorite);
        }
        if ((mMenuFlags & SAVE_TO_PHONE) != 0) {
            sheet.addButton("Save to phone", 0);
            runs.add(mActions::saveToPhone);
        }
        if ((mMenuFlags & EDIT) != 0) {
            sheet.addButton("Edit", 0);
            runs.add(mActions::editFavorite);
        }
        if ((mMenuFlags & EDIT_NOTE) != 0) {
            sheet.addButton("Edit note", 0);
            runs.add(mActions::editFavoriteNote);
        }
        if ((mMenuFlags & MOVE_TO_GROUP) != 0) {
            sheet.addButton("Move to group", 0);
            runs.add(mActions::moveToGroup);
        }
        for (final String item : mMenuItems) {
            sheet.addButton(item, 0);
            runs.add(() -> mActions.onActionSelected(item));
        }
        sheet.addCancelButton(android.R.string.cancel);
        sheet.setOnButtonClickListener(new ActionSheet.OnButtonClickListener() {
            @Override
            public void OnClick(View clickedView, int which) {
                sheet.dismiss();
                runs.get(which).run();
            }
        });
        mSheet = sheet;
        sheet.show();
    }

    public void dismiss() {
        if (mSheet != null && mSheet.isShowing()) {
            mSheet.dismiss();
        }
        mSheet = null;
    }

    public interface Actions {
        void forwardFavorite();

        void saveToPhone();

        void editFavorite();

        void editFavoriteNote();

        void moveToGroup();

        void onActionSelected(String title);
    }

    /** Actions that do nothing; callers override the ones their menu shows. */
    public static class DefaultActions implements Actions {
        public void forwardFavorite() {
        }

        public void saveToPhone() {
        }

        public void editFavorite() {
        }

        public void editFavoriteNote() {
        }

        public void moveToGroup() {
        }

        public void onActionSelected(String title) {
        }
    }
}
