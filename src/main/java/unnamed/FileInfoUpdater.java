/*
 * Replaces a tag with freshly built file-info HTML when its top-level fid attribute matches an
 * entry in the given file list. Empty content, unparsable attributes or an unmatched fid return
 * the content unchanged. On a match, the generated markup replaces the whole input.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;

import java.util.List;
import java.util.Map;

/*package*/ final class FileInfoUpdater implements StringTransformer{

    final List fileInfos;

    FileInfoUpdater(List fileInfosInLoc){
        fileInfos = fileInfosInLoc;
    }

    @Override
    public String transform(String content) {
        if(TextUtils.isEmpty(content)) return content;

        VelneliaCommonMessage$FileInfo fileMatched = null;
        Map<String, String> attrs = FavoriteEditHelper.parseTopTagAttributes(content);
        if (attrs != null) {
            String fid = attrs.get("fid");
            fileMatched = FavoriteEditHelper.findFileInfo(fileInfos, fid);
        }
        if (fileMatched != null) {
            FavHtmlBuilder builder = new FavHtmlBuilder();
            builder.appendFileInfo(fileMatched);
            return builder.getHtml();
        } else {
            return content;
        }
    }
}
