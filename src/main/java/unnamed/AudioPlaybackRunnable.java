/*
 * Holds an audio player and a position and, when run, passes them to the message player's
 * handlePlayerEvent. Both values are fixed at construction, so whichever thread runs it later gets
 * the same pair.
 */
package unnamed;

import com.belbebex.activity.AudioMsgPlayer;
import com.tencent.mobileqq.PreciseLogCat_raven;
import com.tencent.mobileqq.activity.aio.AudioPlayer;

public class AudioPlaybackRunnable implements Runnable {
    final AudioMsgPlayer player;
    final AudioPlayer audioPlayer;
    final int position;
    
    public AudioPlaybackRunnable(AudioMsgPlayer player, AudioPlayer audioPlayer, int position) {
        this.player = player;
        this.audioPlayer = audioPlayer;
        this.position = position;
    }

    public void run() {
        PreciseLogCat_raven.a().a(this, 
                "tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWuh09uDuBhMD94wfYXJ3FdGNPbIO1FwkCZi7mAORAUVj3spdPzx9Sm1GXElA8YFXF64b65BtmphlT8Jih/BYrXQ==");
        // The event is handled on the thread that runs this runnable, not the one that created it.
        player.handlePlayerEvent(audioPlayer, position);
    }
}
