/*
 * Dialog button handler whose click only writes one log entry through the PreciseLogCat_raven
 * singleton; unlike ConfirmClickListener, it does not cancel the edit activity it holds.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.edit.QfavEditActivity;
import com.tencent.mobileqq.PreciseLogCat_raven;

public class CancelClickListener implements DialogInterface.OnClickListener {

	final QfavEditActivity activity;

	public CancelClickListener(QfavEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PreciseLogCat_raven
				.getInstance()
				.log(this,
						"tFL/v7pHo51HwHT0BIsqJAF/q9VJts5JcftsvIQj40dp7yYSzt6G26cK3+kA8JiIMIbSzq+Y4iYUdRVNpP4LQA3b8XZQoUIn99Dg+b4+j4tSOe8MyWwRKbFik0Hxo+pMR9Gg80VYV7Crc6PYSaTVUsTCmQeCbUHOHtVMpS/ZYGkuwhqtYI6VRw==");
	}

}
