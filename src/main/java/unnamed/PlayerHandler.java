/*
 * Reacts to player service messages for FavMusicController. It refreshes the playing song's icon
 * and moves to the queued song once the current one ends.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

class PlayerHandler extends Handler {
	final FavMusicController owner;
	
	PlayerHandler(FavMusicController _owner) {
		owner = _owner;
	}
	
	@Override
	public void handleMessage(Message msg)
    {
      // Messages that arrive while no song is current are dropped.
      if (owner.currentSongId == -1L)
        return;

      switch (msg.what) {
	      // Codes 2001 and 2002 end the current song. Its icon is refreshed, then the queued song
	      // is promoted and played; with none queued, the callback is removed and the service
	      // unbound.
	      case 2001:
	      case 2002:
	        owner.refreshPlayingState(owner.currentSongId);
	        
	        owner.currentSongId = -1L;
	        owner.currentSong = null;
	        if (owner.nextSongId != -1L) {
	          try {
	        	owner.currentSongId = owner.nextSongId;
	        	owner.currentSong = owner.nextSong;
	        	owner.nextSongId = -1L;
	        	owner.nextSong = null;
	        	owner.playCurrentSong();
	          }
	          catch (RemoteException e) {
	            e.printStackTrace();
	          }
	        }
	        else {
	          if (owner.player != null) {
	            try {
	              owner.player.unregisterCallback(owner.playerCallback);
	            } catch (Exception e1) {
	              e1.printStackTrace();
	            }
	          }
	
	          owner.context.unbindService(owner.serviceConnection);
	        }
	
	        return;
	      // 2000 only refreshes the current song's icon.
	      case 2000:
	        if (owner.currentSongId != -1L)
	        	owner.refreshPlayingState(owner.currentSongId);
	        return;
      }
    }
}
