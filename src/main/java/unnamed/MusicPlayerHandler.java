/*
 * Runs on the looper of the thread that creates it and applies forwarded play-state messages to
 * the player's current and queued song fields. Message 2000 only refreshes the current song's list
 * row. Messages 2001 and 2002 are handled the same way: they end the current song, then either
 * start the queued one or release the service.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.belbebex.QfavMusicPlayer;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.music.SongInfo;

public class MusicPlayerHandler extends Handler {
	final QfavMusicPlayer player;
	
	public MusicPlayerHandler(QfavMusicPlayer player){
		super();
		this.player=player;
	}
	
	
	@Override
	public void handleMessage(Message msg) {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo52hFFYthXOsTsdGluzkEC57dizDtRJr04492YuiAV1qbtldd+c4VP3Ahp1ATAAIBZA5sSrE7e/KcS7CGq1gjpVH", 0);
		// A current id of -1 means no song is playing, so any message that arrives then is
		// dropped.
		if(player.currentId!=-1l){
			switch (msg.what) {
			case 2000:
				player.refreshListItems(player.currentId);
				break;
			case 2001:
				// The refresh runs before the id is cleared, so the row redrawn is that of the
				// song that just ended.
				player.refreshListItems(player.currentId);
				player.currentId = -1l;
				player.currentSong = null;
				// play the queued song if there is one, else release the service
				if (player.pendingId != -1l) {
					try {
						// Promotes the queued song. For example, current 7 with pending 9 becomes
						// current 9 with nothing pending, and 9 starts with a token fetched for
						// its id.
						player.currentId = player.pendingId;
						player.currentSong = player.pendingSong;
						player.pendingId = -1l;
						player.pendingSong = null;
						if (player.playerService == null) {
							player.currentId = -1l;
							player.currentSong = null;
							// This break leaves the switch, so with no service the queued song is
							// dropped and unbindService is not reached.
							break;
						}
						String uin = player.playerService.getToken(2,
								String.valueOf(player.currentId));
						player.playerService.startPlay(uin, new SongInfo[]{player.currentSong}, 0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					if (player.playerService != null) {
						try {
							player.playerService.unregisterCallback(player.playerCallback);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Only the callback unregistration is wrapped in a catch. Unbinding runs
					// whether or not the service reference is null.
					QfavMusicPlayer.getContext(player).unbindService(QfavMusicPlayer.getServiceConnection(player));
				}
				break;
			case 2002:
				player.refreshListItems(player.currentId);
				player.currentId = -1l;
				player.currentSong = null;
				// play the queued song if there is one, else release the service
				if (player.pendingId != -1l) {
					try {
						player.currentId = player.pendingId;
						player.currentSong = player.pendingSong;
						player.pendingId = -1l;
						player.pendingSong = null;
						if (player.playerService == null) {
							player.currentId = -1l;
							player.currentSong = null;
							break;
						}
						String uin = player.playerService.getToken(2,
								String.valueOf(player.currentId));
						player.playerService.startPlay(uin, new SongInfo[]{player.currentSong}, 0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				} else {
					if (player.playerService != null) {
						try {
							player.playerService.unregisterCallback(player.playerCallback);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					QfavMusicPlayer.getContext(player).unbindService(QfavMusicPlayer.getServiceConnection(player));
				}
				break;
			}
		}
	}
	 
}
