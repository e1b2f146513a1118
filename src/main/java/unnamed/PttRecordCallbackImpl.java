package unnamed;

import android.content.Intent;

import com.belbebex.activity.AddPttFavActivity;
import com.belbebex.activity.FavoritesListActivity;

/**
 * Receives the recording dialog's callbacks and, once recording ends, opens the audio add screen
 * carrying the file path, duration and format. Progress and start events are ignored, and
 * isCancelled always returns false.
 */
class PttRecordCallbackImpl implements RecordCallback{
    final NewFavoriteLogic owner;

    PttRecordCallbackImpl(NewFavoriteLogic owner){
        this.owner = owner;
    }
    /**
     * 录音进度回调
     */
    public void onProgress(String pttPath, long duration){
        
    }

    /**
     * 录音结束
     * @param pttPath ptt文件名
     * @param duration 时长
     * @param bAAC 是否aac格式
     */
    @Override
    public void onRecordFinished(String pttPath, long duration, boolean bAAC){
        Intent intent = new Intent(this.owner.activity, AddPttFavActivity.class);
        // Group extras are copied only when the host is the list screen, so recordings from other
        // screens carry no group.
        if(this.owner.activity instanceof FavoritesListActivity)
            ((FavoritesListActivity)this.owner.activity).groupManager.putGroupExtras(intent);
        intent.putExtra("pttPath", pttPath);
        intent.putExtra("duration", duration);
        intent.putExtra("bAAC", bAAC);
        this.owner.activity.startActivityForResult(intent, NewFavoriteLogic.REQUEST_PHOTO);
    }

    @Override
    public void onStart()
    {
    }
    @Override
    public boolean isCancelled() {
        return false;
    }

}
