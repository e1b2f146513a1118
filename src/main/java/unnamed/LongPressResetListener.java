/*
 * Runs when a row's long-press popup closes: it clears the holder's longPressed flag so
 * openDeleteArea works again, and drops the selected and pressed state that onLongClick set on the
 * row.
 */
package unnamed;

import android.view.View;

class LongPressResetListener implements PopupDismissListener {

    final BaseItemViewHolder owner;
    final View itemView;

    LongPressResetListener(BaseItemViewHolder owner, View view) {
        this.owner = owner;
        itemView = view;
    }

    @Override
    public void onDismiss() {
        owner.longPressed = false;
        itemView.setSelected(false);
        itemView.setPressed(false);
    }

}
