/*
 * Menu click listener for the audio detail screen. Before running the base menu click behaviour,
 * it hides the speaker icon when that icon is showing and marks its tip as shown through
 * ToastHelper. The constructor forwards every argument except the activity to
 * BaseMenuClickListener.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.belbebex.activity.AudioDetailActivity;

import mqq.app.AppRuntime;

public class AudioDetailClickListener
  extends BaseMenuClickListener
{
  final AudioDetailActivity activity;
  
  public AudioDetailClickListener(AudioDetailActivity paramAudioDetailActivity, Activity paramActivity, MenuActionHandler paramMenuActionHandler, int paramInt1, int paramInt2, AppRuntime paramAppRuntime)
  {
    super(paramActivity, paramMenuActionHandler, paramInt1, paramInt2, paramAppRuntime);
    this.activity = paramAudioDetailActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (AudioDetailActivity.isSpeakerIconShown(this.activity))
    {
      ToastHelper.setTipShown(true);
      if (AudioDetailActivity.getSpeakerIcon(this.activity) != null) {
        // 8 is View.GONE, so the icon also stops taking up layout space.
        AudioDetailActivity.getSpeakerIcon(this.activity).setVisibility(8);
      }
    }
    super.onClick(paramView);
  }
}
