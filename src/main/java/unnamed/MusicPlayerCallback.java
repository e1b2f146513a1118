/*
 * Receives play-state reports from the music service through the binder stub and forwards them to
 * the player's handler, with the raw status in arg1. Binder callbacks can arrive on a binder
 * thread, so forwarding lets the handler change player state on its own looper.
 */
package unnamed;

import android.os.Message;

import com.belbebex.QfavMusicPlayer;
import com.tencent.mobileqq.app.utils.CrowdLogCat;
import com.tencent.mobileqq.music.IQQPlayerCallback;
import com.tencent.mobileqq.music.SongInfo;

public class MusicPlayerCallback extends IQQPlayerCallback.Stub {
	final QfavMusicPlayer player;
	
	public MusicPlayerCallback(QfavMusicPlayer player){
		super();
		this.player=player;
	}
	
	@Override
	public void onPlayStateChanged(int status) {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo52hFFYthXOsTsdGluzkEC57dizDtRJr0454OuFhU6A1CBjVpAqVMzIwNySAwBKT12LFSMBohZR2GHoaA12gNtfe", 0);
		Message msg;
		// Status 4 maps to 2001, 2 maps to 2000, and 5 or more maps to 2002. Values 0, 1, 3 and
		// negatives send nothing.
		if (status == 4)
		{
			msg = QfavMusicPlayer.getHandler(player).obtainMessage(2001);
			msg.arg1 = status;
			QfavMusicPlayer.getHandler(player).sendMessage(msg);

		}
		else if (status == 2)
		{
			msg = QfavMusicPlayer.getHandler(player).obtainMessage(2000);
			msg.arg1 = status;
			QfavMusicPlayer.getHandler(player).sendMessage(msg);

		}
		else if (status >= 5)
		{
			msg = QfavMusicPlayer.getHandler(player).obtainMessage(2002);
			msg.arg1 = status;
			QfavMusicPlayer.getHandler(player).sendMessage(msg);

		}

	}
	@Override
	public void onPlaySongChanged(SongInfo info) {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo52hFFYthXOsTsdGluzkEC57dizDtRJr0454OuFhU6A1CBjVpAqVMzIwDge36hU/3G8k+11AIrI1VnPl50fZAb7N", 0);
	}
}
