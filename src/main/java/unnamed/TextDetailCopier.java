/*
 * Shares the text of the favorite shown in a text detail activity. It reads the text content from
 * the activity's favorite data, passes it through FavoriteTextUtils.encodeEmojiTags and hands the
 * result to FavoriteShareUtil.shareTextQuick.
 */
package unnamed;

import com.belbebex.activity.TextDetailActivity;
import com.belbebex.protocal.VelneliaCommonMessage$TextContent;

public class TextDetailCopier extends BaseTextAction {
    final TextDetailActivity activity;

    public TextDetailCopier(final TextDetailActivity activity) {
        this.activity = activity;
    }

    public void copyText() {
        // Missing favorite data or collection content shows a failure toast instead of sharing.
        if (activity.favoriteData == null || activity.favoriteData.getCollectionContent() == null) {
            ToastHelper.show(activity, R.string.fav_text_show_failed, 1);
            return;
        }
        VelneliaCommonMessage$TextContent textContent = (VelneliaCommonMessage$TextContent) activity.favoriteData.getCollectionContent().text_content.get();
        // A null text content ends the call with no toast and no share.
        if (textContent != null) {
            final String text = FavoriteTextUtils.encodeEmojiTags(textContent.data.get());
            FavoriteShareUtil.shareTextQuick(activity, text);
        }
    }
}
