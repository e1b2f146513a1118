/*
 * Wraps the player service binder for FavMusicController and starts the current song once
 * connected.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PlayerServiceConnection implements ServiceConnection {
	final FavMusicController owner;
	
	PlayerServiceConnection(FavMusicController _owner) {
		owner = _owner;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the player makes isPlaying report false and stop do nothing.
		owner.player = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// A null wrapper leaves nothing to play, so the icons are refreshed instead; errors from
		// init, callback registration and playback are only logged.
		owner.player = MusicPlayerStub.asInterface(service);
		if (owner.player != null)
			try {
				owner.player.init(100);
				owner.player.registerCallback(owner.playerCallback);
				owner.playCurrentSong();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		else
			owner.refreshPlayingState(owner.currentSongId);
	}
}
