/*
 * A recording dialog for audio favorites that reuses the base dialog, clears its progress text and
 * relabels its stop button. The constructor keeps the handler the base class created and puts a
 * RecordHandler bound to this dialog in its place.
 */
package unnamed;

import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.belbebex.R;

import mqq.app.AppRuntime;
import mqq.app.BaseActivity;

class PttRecordDialog extends RecordDialogBase
{
    Handler oldHandler = null;
    
    public PttRecordDialog(BaseActivity activity, AppRuntime runtime, RecordCallback callback)
    {
        super(activity, runtime, callback);
        TextView progressView = (TextView) findViewById(R.id.recording_to_text_time_statu);
        if (progressView != null){
            progressView.setText("");
        }
        // The base handler is kept in oldHandler before being replaced, so RecordHandler can still
        // reach it.
        oldHandler = handler;
        handler = new RecordHandler(this);
    }
    
    @Override
    protected void initViews()
    {
        super.initViews();
        Button button = (Button) findViewById(R.id.stop);
        if (button != null) {
            button.setText(R.string.fav_ptt_tostart);
        }
    }
}
