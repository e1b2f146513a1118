/*
 * Click listener that dismisses the popup window it was built with, whichever view is clicked.
 */
package unnamed;

import android.view.View;
import android.widget.PopupWindow;

import com.belbebex.widget.SetTopGuider;

public class GuiderDismissListener
  implements View.OnClickListener
{
  final SetTopGuider guider;
  final PopupWindow popup;
  
  public GuiderDismissListener(SetTopGuider guider, PopupWindow popup)
  {
    this.guider = guider;
    this.popup = popup;
  }
  
  @Override
  public void onClick(View view)
  {
    // The guider field is not used here.
    this.popup.dismiss();
  }
}
