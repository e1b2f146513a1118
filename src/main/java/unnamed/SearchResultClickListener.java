/*
 * Click listener that sends report code 3 with the search logic's report parameter and the flag
 * fixed at construction, then exits search.
 */
package unnamed;

import android.view.View;

import com.belbebex.FavoriteDataReport;
import com.belbebex.activity.FavoriteSearchLogic;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class SearchResultClickListener implements View.OnClickListener {
    final FavoriteSearchLogic searchLogic;
    final boolean reportFlag;

    public SearchResultClickListener(FavoriteSearchLogic logic, boolean z) {
    	searchLogic = logic;
    	// The same flag is passed with every click's report; it cannot change after construction.
    	reportFlag = z;
    }

    public void onClick(View view) {
    	PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWZb/cjiqsMX8v4DwNEonQBmy4EljnwGR94gb1ZV3wLA+L5X9J0239Mn5lw//Hy7MqGUQRu5KQ847jpNwgIMyNnNt4hxw68cKu");
        FavoriteDataReport.report(this.searchLogic.activity.appInterface, 3, 
        		FavoriteSearchLogic.getReportParam(this.searchLogic), this.reportFlag);
        // The report is sent before exitSearch is called.
        this.searchLogic.exitSearch();
    }
}
