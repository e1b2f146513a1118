/*
 * Dialog button handler that logs the click and then asks the edit activity to cancel through the
 * static cancelFromActivity helper, passing the activity captured at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class ConfirmClickListener implements DialogInterface.OnClickListener {

	final QfavEditActivity activity;

	public ConfirmClickListener(QfavEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreciseLogCat_raven
				.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40dp7yYSzt6G26cK3+kA8JiIMIbSzq+Y4iYUdRVNpP4LQA3b8XZQoUInVH2rlFanxGdSOe8MyWwRKbFik0Hxo+pMR9Gg80VYV7Crc6PYSaTVUsTCmQeCbUHOHtVMpS/ZYGkuwhqtYI6VRw==");
		// The log entry is written before the cancel call, so it is recorded whatever cancelling
		// then does to the activity.
		QfavEditActivity.cancelFromActivity(this.activity);
	}

}
