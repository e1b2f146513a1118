/*
 * Receives play-state updates from the remote player and forwards them as messages to the player's
 * handler. That handler then processes them on its own looper thread. The raw state always travels
 * in arg1, and states that are not mapped send nothing.
 */
package unnamed;

import android.os.Message;

import com.belbebex.QfavMusicPlayer;
import com.tencent.mobileqq.music.IQQPlayerCallback;
import com.tencent.mobileqq.music.SongInfo;

public class PlayerCallback extends IQQPlayerCallback.Stub {
    final QfavMusicPlayer player;

    public PlayerCallback(QfavMusicPlayer paramQfavMusicPlayer) {
        player = paramQfavMusicPlayer;
    }

    @Override
    public void onPlayStateChanged(int playStat) {
        Message msg;
        
        // State 4 sends MSG_STOP, state 2 sends MSG_PAUSE, and 5 or above sends MSG_FINISH; states
        // 0, 1 and 3 produce no message.
        if (playStat == 4) {
            msg = QfavMusicPlayer.getHandler(player).obtainMessage(PlayerMessage.MSG_STOP);
            msg.arg1 = playStat;
            QfavMusicPlayer.getHandler(player).sendMessage(msg);
        } else if (playStat == 2) {
            msg = QfavMusicPlayer.getHandler(player).obtainMessage(PlayerMessage.MSG_PAUSE);
            msg.arg1 = playStat;
            QfavMusicPlayer.getHandler(player).sendMessage(msg);
        } else if (playStat >= 5) {
            msg = QfavMusicPlayer.getHandler(player).obtainMessage(PlayerMessage.MSG_FINISH);
            msg.arg1 = playStat;
            QfavMusicPlayer.getHandler(player).sendMessage(msg);
        }
    }

    /**
     * Song info changes are ignored.
     */
    @Override
    public void onSongInfoChanged(SongInfo songInfo) {
    }
}
