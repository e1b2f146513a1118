/*
 * A progress dialog tied to an item view holder. When the dialog stops, it resets the holder
 * factory's pending id before normal stop handling runs.
 */
package unnamed;

import android.content.Context;

import com.belbebex.activity.BaseItemViewHolder;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.widget.QQProgressDialog;

public class LoadingDialog extends QQProgressDialog {
    final BaseItemViewHolder holder;
    
    public LoadingDialog(BaseItemViewHolder holder, Context context, int theme) {
        super(context, theme);
        this.holder = holder;
    }
    
    @Override
    protected void onStop() {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWz1IE5NOmbqyq2880sNJDUBhovytuxriPHeeukJh3ox1fZfdXiQ24IxuwkaqMqBQYLeGEROnfDAM=");
        // The reset runs before super.onStop, so the id is -1L however the dialog was closed.
        holder.factory.setPendingId(-1L);
        super.onStop();
    }
}
