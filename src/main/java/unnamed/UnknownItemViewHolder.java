/*
 * Renders a favorite of unrecognized type as a placeholder row with a fixed thumbnail, an error
 * title and only the time as subtitle, and returns no detail intent.
 */
package unnamed;

import android.content.Intent;

import com.belbebex.data.FavoriteData;

import mqq.app.BaseActivity;

/**
 * 未知类型收藏
 */
public class UnknownItemViewHolder extends BaseItemViewHolder {

    public UnknownItemViewHolder(BaseActivity activity, ItemViewFactory presenter) {
        super(activity, presenter);
    }

    @Override
    protected void setData(final FavoriteData data) {
        super.setData(data);

        thumbnail.setImageResource(R.drawable.fav_unknown_default_thumbmail_bg);
        // 构建新内容
        titleView.setText(activity.getString(R.string.fav_unknown_error_toast));
        // Clears the row's click listener, so a tap on the row does nothing.
        itemView.setOnClickListener(null);

        setSubtitle(data, "", true, getTimeText());
    }

    @Override
    protected Intent buildDetailIntent() {
        return null;
    }

}
