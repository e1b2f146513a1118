/*
 * Dialog button handler whose onClick takes no action, so the click has no effect beyond what the
 * dialog itself does.
 */
package unnamed;

import android.content.DialogInterface;

import com.belbebex.file.controller.QfavSimpleFileViewController;

public class EmptyClickListener implements DialogInterface.OnClickListener
{
  final QfavSimpleFileViewController controller;
  
  public EmptyClickListener(QfavSimpleFileViewController controller)
  {
    this.controller = controller;
  }
  
  public void onClick(DialogInterface dialog, int which) {}
}
