/*
 * Resets menu state when a bubble popup closes: it clears the holder's menuShown flag and drops
 * the anchor view's selected and pressed states.
 */
package unnamed;

import android.view.View;

import com.belbebex.activity.BaseItemViewHolder;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.widget.BubblePopupWindow;

public class PopupDismissListener implements BubblePopupWindow.OnDismissListener {
    final BaseItemViewHolder holder;
    final View anchorView;
    
    public PopupDismissListener(BaseItemViewHolder holder, View anchorView) {
        this.holder = holder;
        this.anchorView = anchorView;
    }
    
    public void onDismiss() {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUOAwmQc9E4SmyVNUmADffQQrUBlDyjYYkt7u8ZhexWpRSJ5CpXqHzJAX7dR1fYdRp6yj7FBtSEJ9TiSFsIEIdUNYgoXq3sMfLcxRscquykUN");
        // Clearing the flag lets the holder know no menu is open.
        holder.menuShown = false;
        // Both states are cleared so the anchor does not stay highlighted after the popup is gone.
        anchorView.setSelected(false);
        anchorView.setPressed(false);
    }
}
