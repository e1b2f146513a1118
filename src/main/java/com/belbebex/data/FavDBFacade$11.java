/*
 * Loads the custom groups from dbManager and posts them to uiHandler as message 11, with the
 * caller's receiver as obj and the caller's Bundle as data. The list is stored in that Bundle
 * under search_params_custom_group_list, so the caller's Bundle is changed in place.
 */
package com.belbebex.data;

import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleResultReceiver;

class FavDBFacade$11
  implements Runnable
{
  final FavDBFacade this$0;
  final Bundle bundle;
  final BundleResultReceiver receiver;

  FavDBFacade$11(FavDBFacade paramFavDBFacade, Bundle paramBundle, BundleResultReceiver paramBundleResultReceiver)
  {
    this.this$0 = paramFavDBFacade;
    this.bundle = paramBundle;
    this.receiver = paramBundleResultReceiver;
  }

  @Override
  public void run()
  {
    List localList1 = this.this$0.dbManager.getCustomGroups();
    // A null result becomes an empty list, so the receiver always finds the key.
    if (localList1 == null)
      localList1 = new ArrayList();
    Message localMessage = Message.obtain();
    localMessage.what = 11;
    ArrayList localArrayList = new ArrayList(localList1);
    this.bundle.putParcelableArrayList("search_params_custom_group_list", localArrayList);
    localMessage.obj = this.receiver;
    localMessage.setData(this.bundle);
    this.this$0.uiHandler.sendMessage(localMessage);
  }
}
