/*
 * Connects a bound player service to QfavMusicPlayer. On connect it stores the service interface,
 * calls its a methods with 100 and with the player's callback, and then opens the player. If no
 * interface is obtained, it refreshes the playing state for the current id instead. Disconnection
 * clears the stored service.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.belbebex.QfavMusicPlayer;
import com.tencent.mobileqq.music.IQQPlayerService;

public class MusicServiceConnection implements ServiceConnection {
   final QfavMusicPlayer player;

   public MusicServiceConnection(QfavMusicPlayer player) {
      this.player = player;
   }

   @Override
   public void onServiceConnected(ComponentName name, IBinder binder) {
      this.player.playerService = IQQPlayerService.Stub.a(binder);
      if(this.player.playerService != null) {
         try {
            this.player.playerService.a(100);
            this.player.playerService.a(this.player.playerCallback);
            QfavMusicPlayer.openPlayer(this.player);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } else {
         this.player.refreshPlayingState(this.player.currentId);
      }

   }

   @Override
   public void onServiceDisconnected(ComponentName name) {
      this.player.playerService = null;
   }
}
