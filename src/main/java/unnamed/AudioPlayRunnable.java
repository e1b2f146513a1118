/*
 * Defers an audio player event: when run, it writes a trace log entry and then passes the captured
 * audio player and position to the message player's event handler.
 */
package unnamed;

import com.belbebex.activity.AudioMsgPlayer;
import com.tencent.mobileqq.activity.aio.AudioPlayer;
import com.tencent.mobileqq.app.utils.CrowdLogCat;

public class AudioPlayRunnable implements Runnable {
	final AudioMsgPlayer player;
	final AudioPlayer audioPlayer;
	final int position;
	
	public AudioPlayRunnable(AudioMsgPlayer player,AudioPlayer audioPlayer,int position){
		this.player=player;
		this.audioPlayer=audioPlayer;
		this.position=position;
	}
	
	@Override
	public void run() {
		CrowdLogCat.getInstance().log(this,"tFL/v7pHo50ErEhyAutNCJ1OWAUOJKHWuh09uDuBhMD94wfYXJ3FdGNPbIO1FwkCZi7mAORAUVj3spdPzx9Sm1GXElA8YFXF64b65BtmphlT8Jih/BYrXQ==", 0);
		player.handlePlayerEvent(audioPlayer, position);
	}
}
