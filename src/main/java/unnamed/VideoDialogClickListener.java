/*
 * Button listener that VideoItemViewHolder gives to its share-tip dialog; it keeps the holder, but
 * its onClick does nothing for any button.
 */
package unnamed;

import android.content.DialogInterface;

class VideoDialogClickListener implements DialogInterface.OnClickListener {
    final VideoItemViewHolder video;

    VideoDialogClickListener(VideoItemViewHolder video) {
        this.video = video;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
