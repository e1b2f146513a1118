/*
 * Runnable that loads an HTML string into the webview of its owner's activity and logs, rather
 * than throws, if the load fails.
 */
package unnamed;

import com.belbebex.util.Util;
import com.tencent.mobileqq.PreciseLogCat_raven;

class WebDataLoadTask implements Runnable {
	
	final FavoriteLoadTask owner;
	final String html;
	
	WebDataLoadTask(FavoriteLoadTask owner, String html) {
		this.owner = owner;
		this.html = html;
	}

	@Override
	public void run() {
		PreciseLogCat_raven.getInstance().log(this, "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHW2CfX8lGm/nJ1H2N4Bam0vrky/m0HJNoBQGBjBO3bNbV3PDk8csxe1lD5hy5BJnUwIAL6jODMV9Y4p5tjrQRFr+FgVWbcbJNe+4otEjjkMD8GRwmSI8/BFw==");
        try {
        	owner.activity.webView.loadDataWithBaseURL("file://",html, "text/html", "utf-8", null);
        } catch (Exception e) {
        	Util.logImportant(owner.activity.logTag , "setData|onPostExecute|exp:" + e.getMessage());
        }
    }
}
