/*
 * Menu action handler for the audio detail activity that works directly on that activity's fields
 * and helper. Editing launches AddPttFavActivity for a result with request code 1, passing the
 * item's local id, an edit flag and, when serialization succeeds, a backup of the favorite data.
 * The back, OK and toggle actions delegate to the activity's helper.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.belbebex.activity.AddPttFavActivity;
import com.belbebex.activity.AudioDetailActivity;

public class AudioDetailMenuHandler
  extends BaseTextAction
{
  final AudioDetailActivity activity;
  
  public AudioDetailMenuHandler(AudioDetailActivity paramAudioDetailActivity)
  {
    this.activity = paramAudioDetailActivity;
  }
  
  public void editAudio()
  {
    Intent localIntent = new Intent(this.activity, AddPttFavActivity.class);
    localIntent.putExtra("lId", this.activity.localId);
    localIntent.putExtra("bEdit", true);
    byte[] arrayOfByte = FavoriteEditHelper.serializeFavorite(this.activity.favoriteData);
    if (arrayOfByte != null) {
      // The backup extra is left out when serialization returns null, so the edit screen must cope
      // without it.
      localIntent.putExtra("backUpFavData", arrayOfByte);
    }
    this.activity.startActivityForResult(localIntent, 1);
    FavReportHelper.reportModify(this.activity.appInterface, this.activity.favoriteData);
  }
  
  public void reloadDetail()
  {
    this.activity.moveToGroup();
  }
  
  public void onBack()
  {
    // pendingFlag is set even when the helper keeps the activity open.
    this.activity.pendingFlag = true;
    if (this.activity.activityHelper.onBackPressed()) {
      this.activity.finish();
    }
  }
  
  public void onOk()
  {
    this.activity.activityHelper.toggle();
  }
  
  public void toggleColor()
  {
    if (this.activity.activityHelper.canToggle())
    {
      // Menu id 128 is used while nothing is added and 256 once it is added; whichever of the two
      // ids is present gets replaced by the chosen id and its label.
      int j = 128;
      if (this.activity.activityHelper.isAdded()) {
        j = 256;
      }
      Activity localActivity;
      int i;
      if (this.activity.activityHelper.isAdded())
      {
        localActivity = AudioDetailActivity.getOutActivity2(this.activity);
        i = 2131698109;
      }
      else
      {
        localActivity = AudioDetailActivity.getOwnerActivity(this.activity);
        i = 2131698085;
      }
      String str = localActivity.getString(i);
      if (this.activity.speakerClickListener.containsItem(Integer.valueOf(128))) {
        this.activity.speakerClickListener.replaceItem(Integer.valueOf(128), Integer.valueOf(j), str);
      } else {
        this.activity.speakerClickListener.replaceItem(Integer.valueOf(256), Integer.valueOf(j), str);
      }
    }
  }
}
