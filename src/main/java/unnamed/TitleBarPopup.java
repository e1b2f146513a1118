/*
 * Title tip popup tied to one item holder; when it stops, the host's selected id is reset to -1
 * before the base class's own stop logic runs.
 */
package unnamed;

import android.content.Context;

class TitleBarPopup extends TitleTipPopup {

    final BaseItemViewHolder owner;

    TitleBarPopup(BaseItemViewHolder owner, Context context, int statusbarHeight) {
        super(context, statusbarHeight);
        this.owner = owner;
    }

    @Override
    protected void onStop() {
        owner.host.setSelectedId(-1L);
        super.onStop();
    }

}
