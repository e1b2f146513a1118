/*
 * On a color-note add, runs the base handling, logs the exit, and reports one of two events with
 * the favorite's category code. pendingFlag selects the event and is cleared after use, so each
 * flagged exit is reported under the flagged event only once; later exits use the other event.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.qphone.base.util.QLog;

class ColorNoteExitListener
  extends ColorNoteStateListener
{
  final DetailCallbacks activity;
  
  ColorNoteExitListener(DetailCallbacks paramDetailCallbacks)
  {
    this.activity = paramDetailCallbacks;
  }
  
  @Override
  public void onAddColorNote(Bundle paramBundle, boolean paramBoolean)
  {
    super.onAddColorNote(paramBundle, paramBoolean);
    QLog.e("QfavBaseActivity", 1, "[ColorNote exit]");
    if (this.activity.activity.pendingFlag)
    {
      DataReporter.reportEvent(null, "dc00898", "", "", "0X800A991", "0X800A991", FavReportHelper.getCategoryCode(this.activity.activity.favoriteData), 0, "", "", "", "");
      this.activity.activity.pendingFlag = false;
    }
    else
    {
      DataReporter.reportEvent(null, "dc00898", "", "", "0X800A990", "0X800A990", FavReportHelper.getCategoryCode(this.activity.activity.favoriteData), 0, "", "", "", "");
    }
  }
}
