/*
 * Turns a non-editable search field into the trigger for a search dialog over the favorites list
 * or group screen. showSearchPanel slides the content up by the header height and shows the dialog
 * when that animation ends. On dismiss the content slides back and dialog is cleared. The listener
 * classes share contentView, toolbarView and dialog with this controller.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.belbebex.activity.AbsFavoriteActivity;
import com.belbebex.activity.AudioMsgPlayer;
import com.belbebex.activity.FavoritesListActivity;
import com.belbebex.group.activity.QfavGroupActivity;

/**
* 收藏搜索框逻辑管理类
*/
public class SearchPanelController
{
    public FavoriteSearchDialog dialog;
    int mode = 0;
    AbsFavoriteActivity activity;
    ViewGroup contentView;
    EditText searchEditText;
    View rootView;
    ViewGroup toolbarView;

    public SearchPanelController(AbsFavoriteActivity activity, View rootView)
    {
        this.activity = activity;
        this.rootView = rootView;
        // isSelectMode is read only from the list activity; the group screen passes false to the
        // click listener.
        boolean isSelectMode = false;
        if ((activity instanceof FavoritesListActivity)) {
            contentView = ((ViewGroup) ((FavoritesListActivity) this.activity).findViewById(2131365942));
            isSelectMode = ((FavoritesListActivity) this.activity).isSelectMode();
        } else if ((activity instanceof QfavGroupActivity)) {
            contentView = ((ViewGroup) this.activity.findViewById(2131372788));
        }

        toolbarView = ((ViewGroup) this.activity.findViewById(2131375327));
        searchEditText = ((EditText) rootView.findViewById(2131365764));
        // The field takes neither focus nor a cursor, so a tap reaches the click listener instead
        // of starting text entry.
        searchEditText.setFocusableInTouchMode(false);
        searchEditText.setCursorVisible(false);
        searchEditText.setOnClickListener(new SearchClickListener(this, isSelectMode));
    }

    protected void showSearchPanel()
    {
        // Only one panel opens at a time: dialog stays non-null until the dismiss listener clears
        // it.
        if (dialog != null) return;
        AudioMsgPlayer.getInstance(this.activity.appInterface).stopPlaying();
        int headerHeight = this.activity.getHeaderOffset();

        dialog = new FavoriteSearchDialog(this.activity.getOutActivity(), this.activity, this.activity.appInterface, this.mode);

        dialog.setCanceledOnTouchOutside(true);
        // Both animations cover the header height in 200 ms; a 120-pixel header moves the content
        // from 0 to -120 and later back. fillAfter holds the raised position until the end
        // listener runs.
        TranslateAnimation toAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -headerHeight);
        toAnimation.setDuration(200L);
        toAnimation.setFillAfter(true);
        TranslateAnimation fromAnimation = new TranslateAnimation(0.0F, 0.0F, -headerHeight, 0.0F);
        fromAnimation.setDuration(200L);
        toAnimation.setAnimationListener(new PanelHideAnimationListener(this));
        fromAnimation.setAnimationListener(new PanelOffsetAnimationListener(this, headerHeight));
        dialog.setOnDismissListener(new PanelDismissListener(this, headerHeight, fromAnimation));
        contentView.startAnimation(toAnimation);
    }
}
