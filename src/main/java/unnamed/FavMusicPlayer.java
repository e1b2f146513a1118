/*
 * Tracks one song that is playing and one waiting to play, drives a music service through the
 * public musicService field, and keeps the play or stop icon of that song's row current in up to
 * two list views. play() moves a request through the pending fields into the playing fields and
 * then binds the service. stop(), isPlaying() and the icon refresh all go through musicService,
 * and while it is null they do nothing or report not playing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbebex.R;
import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.music.QQPlayerService;
import com.tencent.mobileqq.music.SongInfo;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.XListView;

public class FavMusicPlayer
{
  public IMusicPlayerService musicService = null;
  Context context = null;

  /**
   * -1 means no song is waiting; it is set only when play() finds another song still playing.
   */
  protected long pendingSongId = -1L;
  protected SongInfo pendingSongInfo = null;

  /**
   * -1 means nothing is playing; play() ignores a request whose id equals this value.
   */
  protected long playingSongId = -1L;
  protected SongInfo playingSongInfo = null;

  protected ListItemAnimator listAnimator = null;
  protected ListItemAnimator detailAnimator = null;

  protected XListView listView = null;
  protected BaseAdapter listAdapter = null;
  protected XListView secondListView = null;
  protected BaseAdapter secondListAdapter = null;

  ServiceConnection serviceConnection = new MusicServiceConnection(this);

  Handler playHandler = new PlayStateHandler(this);

  protected MusicPlayerCallback playStateListener = new PlayStateListener(this);

  public FavMusicPlayer(Context paramContext)
  {
    this.context = paramContext;
  }

  public void setListView(XListView paramXListView, BaseAdapter paramBaseAdapter)
  {
    this.listView = paramXListView;
    this.listAdapter = paramBaseAdapter;
  }

  public void setSecondListView(XListView paramXListView, BaseAdapter paramBaseAdapter)
  {
    this.secondListView = paramXListView;
    this.secondListAdapter = paramBaseAdapter;
  }

  public void play(long paramLong, SongInfo paramSongInfo)
  {
    // A repeated request for the current song returns at once, so it neither stops nor rebinds
    // anything.
    if (paramLong == this.playingSongId)
      return;
    this.pendingSongId = paramLong;
    this.pendingSongInfo = paramSongInfo;
    if (this.playingSongId != -1L)
    {
      // another song is playing: stop it first, the pending song is kept
      if (this.musicService != null)
        try
        {
          this.musicService.stop();
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      // No bind happens on this path, and with no service nothing is stopped either; the new
      // request stays in the pending fields.
      return;
    }
    // Nothing is playing, so the request is promoted: the playing fields take the pending values
    // and pending goes back to -1 and null before the bind.
    this.playingSongId = this.pendingSongId;
    this.playingSongInfo = this.pendingSongInfo;
    this.pendingSongId = -1L;
    this.pendingSongInfo = null;
    Intent localIntent = new Intent(this.context, QQPlayerService.class);
    // If bindService returns false, no connection follows, so the rows are refreshed here; with no
    // service, isPlaying reports false and the row shows the play icon.
    if (!this.context.bindService(localIntent, this.serviceConnection, 1))
      updateListItems(this.playingSongId);
  }

  public void stop()
  {
    if (this.musicService != null)
      try
      {
        this.musicService.stop();
      }
      catch (Exception localException)
      {
      }
  }

  public boolean isPlaying(long paramLong)
  {
    boolean bool = false;
    if (this.musicService != null)
      try
      {
        // The service checks playback by a token that it builds from type 2 and the id as a
        // string; any exception leaves the answer false.
        String str = this.musicService.getToken(2, String.valueOf(paramLong));
        if (this.musicService.isPlaying(str))
          bool = true;
      }
      catch (Exception localException)
      {
      }
    return bool;
  }

  public void updateListItems(long paramLong)
  {
    if (this.listView != null)
      updateItemIcon(this.listView, this.listAdapter, paramLong);
    if (this.secondListView != null)
      updateItemIcon(this.secondListView, this.secondListAdapter, paramLong);
  }

  public void updateItemIcon(XListView paramXListView, BaseAdapter paramBaseAdapter, long paramLong)
  {
    // Only rows on screen are scanned. With the first visible position at 3 and one header,
    // position 3 is adapter item 2 and child 0.
    int i = paramXListView.getFirstVisiblePosition();
    while ((i <= paramXListView.getLastVisiblePosition()) && (i >= 0))
    {
      if (i >= paramXListView.getHeaderViewsCount())
      {
        // The adapter must hold FavoriteData items; any other type fails this cast.
        FavoriteData localFavoriteData = (FavoriteData)paramBaseAdapter.getItem(i - paramXListView.getHeaderViewsCount());
        if ((localFavoriteData != null) && (localFavoriteData.getId() == paramLong))
        {
          ImageView localImageView = (ImageView)paramXListView.getChildAt(i - paramXListView.getFirstVisiblePosition()).findViewById(R.id.favorites_item_image_summery);
          if (localImageView != null)
          {
            // The scan ends at the first row with a matching id, so a duplicate id further down
            // keeps its old icon.
            if (isPlaying(paramLong))
            {
              localImageView.setImageResource(R.drawable.qfav_list_music_stop);
              if (QLog.isColorLevel())
                QLog.i("belbebex", 2, "qfav_list_music_stop:id=" + paramLong);
              return;
            }
            if (QLog.isColorLevel())
              QLog.i("belbebex", 2, "qfav_list_music_play:id=" + paramLong);
            localImageView.setImageResource(R.drawable.qfav_list_music_play);
          }
          return;
        }
      }
      i++;
    }
  }
}
