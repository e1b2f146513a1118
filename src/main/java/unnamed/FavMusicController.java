/*
 * Plays one favorited song at a time through a bound player service and keeps the play/stop icon
 * of that song's row in up to two lists in step. play either stops the current song and queues the
 * new one, or binds the service. PlayerServiceConnection then starts the current song, and
 * PlayerHandler, on finish messages, promotes the queued song or unbinds. The song ids and
 * SongInfo fields are shared with those two classes, and -1 means no song.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belbebex.data.FavoriteData;
import com.tencent.mobileqq.activity.QQBrowserDelegationActivity;
import com.tencent.mobileqq.music.QQPlayerService;
import com.tencent.mobileqq.music.SongInfo;
import com.tencent.mobileqq.musicgene.MusicPlayerActivity;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.XListView;

public class FavMusicController {
	protected XListView topList;
	protected BaseAdapter topAdapter;
	
	protected XListView bottomList;
	protected BaseAdapter bottomAdapter;
	
	public IMusicPlayer player;
	/**
	 * -1 means nothing is playing; PlayerHandler ignores messages while the id holds that value.
	 */
	protected long currentSongId = -1L;
	protected SongInfo currentSong;
	/**
	 * Holds a song requested while another plays, until PlayerHandler promotes it.
	 */
	protected long nextSongId = -1L;
	protected SongInfo nextSong;
	
	Context context;
	ServiceConnection serviceConnection = new PlayerServiceConnection(this);
	Handler handler = new PlayerHandler(this);
	protected PlayerCallbackBase playerCallback = new PlayerCallback(this);
	
	public FavMusicController(Context _context) {
		context = _context;
	}
	
	public void setTopList(XListView list, BaseAdapter adapter) {
		topList = list;
		topAdapter = adapter;
	}
	
	public void setBottomList(XListView list, BaseAdapter adapter) {
		bottomList = list;
		bottomAdapter = adapter;
	}
	
	 /**
	  * A request for the song that is already current is ignored. While one song plays, the new
	  * one only waits in the next slot and the player is stopped, so the switch happens in
	  * PlayerHandler. Otherwise the new song becomes current at once and the service is bound. If
	  * binding fails, the icons are refreshed for that song.
	  */
	 public void play(long songId, SongInfo songInfo)
	  {
	    if (songId == this.currentSongId)
	      return;

	    this.nextSongId = songId;
	    this.nextSong = songInfo;

	    if (this.currentSongId != -1L) {
	      if (this.player != null)
	        try {
	          this.player.stop();
	        } catch (Exception localException) {
	          localException.printStackTrace();
	        }
	    }
	    else {
	      this.currentSongId = this.nextSongId;
	      this.currentSong = this.nextSong;
	      this.nextSongId = -1L;
	      this.nextSong = null;
	      
	      Intent intent = new Intent(context, QQPlayerService.class);
	      
	      if (!this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE))
	        refreshPlayingState(this.currentSongId);
	    }
	  }
	 
	 public void stop() {
		 if (this.player != null)
		        try {
		          this.player.stop();
		        } catch (Exception localException) {
		        }
	 }
	 
	 /**
	  * Builds the same playlist id form that playCurrentSong uses, type 2 plus the id, and asks
	  * the player; no player or any remote error counts as not playing.
	  */
	 public boolean isPlaying(long id) {
		 try {
			if (this.player != null) {
				String strPlaylistId = this.player.buildPlaylistId(2, String.valueOf(id));
				if (this.player.isPlaylistPlaying(strPlaylistId))
					return true;
			}
		 } catch (Exception e) {
	        }
		return false;
	 }
	public void refreshPlayingState(long songId) {
		if (topList != null)
			updatePlayIcon(topList, topAdapter, songId);
		if (bottomList != null)
		    updatePlayIcon(bottomList, bottomAdapter, songId);
	}
	
	public void updatePlayIcon(XListView list, BaseAdapter adapt, long songId) {
		// Walks only the visible positions; the p >= 0 test stops the loop when the list reports
		// no visible rows.
		for (int p = list.getFirstVisiblePosition(); p <= list.getLastVisiblePosition() && p >= 0; ++p) {
			if (p < list.getHeaderViewsCount())
				continue;
			
			// The adapter index excludes headers and the child index is relative to the first
			// visible row: with first visible 3, one header and p = 5, the item is 4 and the child
			// is 2.
			FavoriteData fav = (FavoriteData) adapt.getItem(p - list.getHeaderViewsCount());
			if (fav != null) {
				if (fav.getId() != songId)
					continue;
				
				View v = list.getChildAt(p - list.getFirstVisiblePosition());
				ImageView imageview = (ImageView)v.findViewById(R.id.qfav_content_text_right);
				if (imageview == null)
					return;
				if (isPlaying(songId)) {
					imageview.setImageResource(R.drawable.qfavoperise_music_btn_stop);
					if (QLog.isColorLevel()) QLog.i("belbebex", 2, "qfav_list_music_stop:id=" + songId);
				} else {
					if (QLog.isColorLevel()) QLog.i("belbebex", 2, "qfav_list_music_play:id=" + songId);
					imageview.setImageResource(R.drawable.qfavoperise_music_btn_play);
				}

				// Only the first matching row is updated.
				return;
			}
		}
	}
	
	/**
	 * Requires a bound player. Songs of type 4 or 6 open their URL in an in-app browser activity,
	 * and type 6 gets an extra query parameter; other songs use the music player screen. The song
	 * is started as a one-item playlist at index 0.
	 */
	final void playCurrentSong() throws RemoteException
	  {
	    Intent intent = new Intent(this.context, MusicPlayerActivity.class);
	    if ((this.currentSong != null) && ((this.currentSong.type == 6) || (this.currentSong.type == 4)))
	    {
	      intent = new Intent(this.context, QQBrowserDelegationActivity.class);
	      String str1 = this.currentSong.url;
	      if (this.currentSong.type == 6)
	        str1 = str1 + "&player=mqq";
	      
	      intent.putExtra("url", str1);
	      String str2 = "key_isReadModeEnabled";
	      intent.putExtra(str2, true);
	      String str3 = "fromAio";
	      intent.putExtra(str3, true);
	      String str4 = "param_force_internal_browser";
	      intent.putExtra(str4, true);
	    }
	    
	    this.player.setPlayerIntent(intent);
	    String strPlaylistId = this.player.buildPlaylistId(2, String.valueOf(this.currentSongId));
	    SongInfo[] arrayOfSongInfo = new SongInfo[1];
	    SongInfo localSongInfo = this.currentSong;
	    arrayOfSongInfo[0] = localSongInfo;
	    this.player.startPlay(strPlaylistId, arrayOfSongInfo, 0);
	  }
}
