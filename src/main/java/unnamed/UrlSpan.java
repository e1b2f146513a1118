package unnamed;

import android.content.Context;
import android.view.View;

public class UrlSpan extends TextRange
{
    public UrlSpan(CharSequence charSeq, int start, int end)
    {
        super(charSeq, start, end);
    }

    @Override
    protected void openUrl(View view, String url)
    {
        // Null or empty URLs are ignored.
        if (url == null || url.isEmpty())
        {
            return;
        }
        if (!url.contains("://"))
        {
            url = "http://" + url;
        }

        Context cxt = view.getContext();

        if (cxt != null)
        {
            FavoriteUtil.openInternalBrowser(cxt, url, true);
        }
    }
}
