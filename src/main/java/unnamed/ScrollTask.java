/*
 * Runnable that scrolls the edit activity's scroll view to an absolute x and y fixed when the task
 * was created, logging before it scrolls.
 */
package unnamed;

import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class ScrollTask implements Runnable {

	final QfavEditActivity activity;
	final int scrollX;
	final int scrollY;

	public ScrollTask(QfavEditActivity activity, int scrollX, int scrollY) {
		this.activity = activity;
		this.scrollX = scrollX;
		this.scrollY = scrollY;
	}

	@Override
	public void run() {
		PreciseLogCat_raven
				.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40fBflpZ4e04wcIcvAD/YZkIENNY78bic8x6ud+klgojcHq536SWCiNwILt2OFvhiMHLghRqK+Ws8/NI16TMBS5hj2Oe5nRg4FJj98RX2Hm54sxRscquykUN");
		// scrollTo sets an absolute position, so running the same task twice leaves the view where
		// the first run put it.
		this.activity.mScrollView.scrollTo(this.scrollX, this.scrollY);
	}

}
