/*
 * Dialog button handler that puts the app name and URL into a Bundle under installAppName and
 * installAppUrl, then sends it through the app's remote client as request 1, with an
 * InstallAppResultCallback for the reply.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.belbebex.file.controller.QfavSimpleFileViewController;

public class InstallAppClickListener implements DialogInterface.OnClickListener
{
  
  final QfavSimpleFileViewController controller;
  final String appName;
  final String appUrl;
  
  public InstallAppClickListener(QfavSimpleFileViewController controller, String appName, String appUrl)
  {
    this.controller = controller;
    this.appName = appName;
    this.appUrl = appUrl;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    Bundle data = new Bundle();
    data.putString("installAppName", this.appName);
    data.putString("installAppUrl", this.appUrl);
    controller.app.getRemoteClient().sendRequest(1, data, new InstallAppResultCallback(this));
  }
}
