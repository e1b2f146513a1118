/*
 * Handles the confirm button of a batch-delete dialog in the favorites list. It takes the
 * adapter's selected ids, drops those rows from the adapter at once, and asks the favorite manager
 * to delete them. It then shows the loading state, reports how many were deleted, and leaves edit
 * mode.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.belbebex.activity.FavoritesListActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

import cooperation.belbebex.QfavReport;

import java.util.ArrayList;

public class BatchDeleteClickListener implements DialogInterface.OnClickListener {
	final FavoritesListActivity activity;
	
	public BatchDeleteClickListener(FavoritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX9bGXepZ4keU22ZajUyLo93QX6qHo3KzkqCdT71k9u+7u0TqzUtpQaACx26x/+LTxfKaJwJb8O0dKtzo9hJpNVSxMKZB4JtQc4e1UylL9lgaS7CGq1gjpVH");
        // Copies the selection before clearSelection runs, so the list sent on still holds every
        // id after the adapter's selection is emptied.
        ArrayList favIdList = new ArrayList<>(this.activity.listAdapter.getSelectedIds());
        this.activity.listAdapter.clearSelection();
        this.activity.listAdapter.removeItems(favIdList);
        Bundle bundle = new Bundle();
        bundle.putSerializable("favorite_id_list", favIdList);
        this.activity.appInterface.getFavoriteManager().deleteFavorites(bundle);
        this.activity.setLoading(true);
        // The last argument is the number of ids deleted, e.g. 3 when three rows were selected.
        QfavReport.report(this.activity.appInterface, "User_BatchDelBtnClick", 0, 0, favIdList.size());
        this.activity.setEditMode(false);
	}

}
