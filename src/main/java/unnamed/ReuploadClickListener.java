/*
 * Handles the re-upload action sheet for a favorite item. Button 0 either passes the strategy
 * message from the item's custom data to QfavUtil.a or asks the manager to re-upload the item. On
 * success the status icon is refreshed; on failure QfavUtil.a is called with a resource id. The
 * sheet is dismissed after every click.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.belbebex.activity.BaseItemViewHolder;
import com.belbebex.data.QfavCustomData$CustomData;
import com.belbebex.data.QfavCustomData$ReuploadStrategy;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.widget.ActionSheet;

import cooperation.qqfav.QfavUtil;

public class ReuploadClickListener implements ActionSheet.OnButtonClickListener {
    final BaseItemViewHolder holder;
    final ActionSheet sheet;
    
    public ReuploadClickListener(BaseItemViewHolder holder, ActionSheet sheet) {
        this.holder = holder;
        this.sheet = sheet;
    }

    public void OnClick(View v, int which) {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUDnVrmLJzk8iAqRI5x4UOgbvX8v06u4J/Ru2UwZC4tbwYzEO+N6FcQ7LlI5e11AxG1pN3prMXAwNRGtXmtlzxaYbo264+nj/nXoaA12gNtfe");
        // Only button 0 has an action. Any other index just dismisses the sheet.
        switch (which) {
            case 0: // re-upload this fav
                boolean alertBoxOrAppFlag = false;
                // Custom data may be absent, and the strategy is read only when it is present and
                // set.
                QfavCustomData$CustomData customData = holder.favoriteData.getCustomData();
                if (customData != null
                        && customData.reupload_strategy.has()) {
                    QfavCustomData$ReuploadStrategy strategy = (QfavCustomData$ReuploadStrategy) customData.reupload_strategy
                            .get();
                    if (1 == strategy.type.get()) { // popup box
                        String tip = strategy.message.get();
                        if (!TextUtils.isEmpty(tip)) {
                            // The flag is set only for strategy type 1 with a non-empty message.
                            // In that case the message goes to QfavUtil.a and the re-upload below
                            // is skipped.
                            alertBoxOrAppFlag = true;
                            QfavUtil.a(holder.activity,
                                    tip, 1);
                        }
                    }
                }
                if (!alertBoxOrAppFlag) {
                    // The item id and false are passed to reupload. The boolean result decides
                    // which branch below runs.
                    if (holder.appInterface.getManager().reupload(
                            holder.favoriteData.getId(), false)) {
                        // A successful request refreshes the status icon so the new state shows.
                        holder.updateStatusIcon();
                    } else {
                        // A refused request calls QfavUtil.a with a fixed resource id instead of
                        // refreshing.
                        QfavUtil.a(holder.activity,
                                2131365945, 1);
                    }
                }
                break;
        }
        // Dismissed after any button, including when no re-upload was attempted.
        sheet.dismiss();
    }
}
