/*
 * Receives the reply to the install-app request sent by InstallAppClickListener; onCallback
 * ignores the result Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

class InstallAppResultCallback extends RemoteResultCallback
{
  
  final InstallAppClickListener owner;
  
  InstallAppResultCallback(InstallAppClickListener owner)
  {
    this.owner = owner;
  }
  
  public void onCallback(Bundle result) {}
}
