/*
 * Acts on playback messages for the shared player state, where an id of -1 means no song. A pause
 * only refreshes the playing state. A stop or finish ends the current song, then either promotes
 * the pending song and reopens the player or unregisters the callback and unbinds the service. The
 * Handler is built with no looper argument, so it runs on the constructing thread's looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.belbebex.QfavMusicPlayer;

public class PlayerMessageHandler extends Handler {
	final QfavMusicPlayer player;

	public PlayerMessageHandler(QfavMusicPlayer paramQfavMusicPlayer) {
		player = paramQfavMusicPlayer;
	}

	@Override
	public void handleMessage(Message msg) {
		// Drops any message that arrives when no song is current, such as a stop that follows an
		// earlier finish.
		if (this.player.currentId == -1L) {
			return;
		}

		switch(msg.what) {
		case PlayerMessage.MSG_PAUSE:
			player.refreshPlayingState(player.currentId);
			break;
		case PlayerMessage.MSG_STOP:
		case PlayerMessage.MSG_FINISH:
			// The refresh comes before the id is cleared, so it still receives the finished song's
			// id.
			player.refreshPlayingState(player.currentId);
			player.currentId = -1L;
			player.currentSongInfo = null;
			
            if (player.pendingId != -1L) {
                try {
                    // keeps the RemoteException handler reachable
                    if (false) {
                        throw (RemoteException) null;
                    }
                    // The pending song becomes current before openPlayer runs.
                    player.currentId = player.pendingId;
                    player.currentSongInfo = player.pendingSongInfo;
                    // Clearing the pending slot means the next stop falls through to the unbind
                    // branch instead of replaying this song.
                    player.pendingId = -1L;
                    player.pendingSongInfo = null;
                    QfavMusicPlayer.openPlayer(player);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                if (player.playerService != null) {
                    try {
                        player.playerService.unregisterCallback(player.playerCallback);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Runs even if unregistering threw, because that exception is caught and only
                // printed.
                QfavMusicPlayer.getContext(player).unbindService(QfavMusicPlayer.getServiceConnection(player));
            }
            break;
		}
	}
}
