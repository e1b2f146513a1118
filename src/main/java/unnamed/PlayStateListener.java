/*
 * Relays player state changes to the owning FavMusicPlayer's playHandler as messages, so each
 * change is handled on that handler's thread.
 */
package unnamed;

import android.os.Message;

import com.tencent.mobileqq.music.SongInfo;

class PlayStateListener extends MusicPlayerCallback
{
  final FavMusicPlayer owner;

  PlayStateListener(FavMusicPlayer paramFavMusicPlayer)
  {
    owner = paramFavMusicPlayer;
  }

  public void onPlayStateChanged(int paramInt)
  {
    Message localMessage;
    // State 4 becomes message 2001, 2 becomes 2000, and 5 or above becomes 2002, each carrying the
    // raw state in arg1; states 0, 1, 3 and negatives send nothing.
    if (paramInt == 4)
    {
      localMessage = owner.playHandler.obtainMessage(2001);
      localMessage.arg1 = paramInt;
      owner.playHandler.sendMessage(localMessage);
      return;
    }
    if (paramInt == 2)
    {
      localMessage = owner.playHandler.obtainMessage(2000);
      localMessage.arg1 = paramInt;
      owner.playHandler.sendMessage(localMessage);
      return;
    }
    if (paramInt >= 5)
    {
      localMessage = owner.playHandler.obtainMessage(2002);
      localMessage.arg1 = paramInt;
      owner.playHandler.sendMessage(localMessage);
      return;
    }
  }

  public void onPlaySongChanged(SongInfo paramSongInfo)
  {
  }
}
