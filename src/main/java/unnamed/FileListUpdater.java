/*
 * Turns a tag whose fid matches the file list into an image tag that points at the file's cache
 * path and keeps the tag's original fid. Empty content, unparsable attributes or no match return
 * the input unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;

import java.util.List;
import java.util.Map;

/*package*/ final class FileListUpdater implements StringTransformer {

    final List fileInfos;
    final List<FileExData> excludes;

    /*package*/ FileListUpdater(List fileInfosInLoc, List<FileExData> excludeList){
        fileInfos = fileInfosInLoc;
        excludes = excludeList;
    }

    @Override
    public String transform(String content) {
        if(TextUtils.isEmpty(content)) return content;

        VelneliaCommonMessage$FileInfo fileMatched = null;
        String fid = null;
        Map<String, String> attrs = FavoriteEditHelper.parseTopTagAttributes(content);
        if (attrs != null) {
            fid = attrs.get("fid");
            fileMatched = FavoriteEditHelper.findFileInfo(fileInfos, fid);
        }
        if (fileMatched != null) {
            boolean isLocalExist = false;
            // The exclude list decides whether the cache path is built as locally present. With no
            // entry there, or with an incomplete file, the file is treated as absent.
            FileExData excludeFound = FileExDataHelper.findByFid(fileMatched, excludes);
            if(excludeFound != null){
                isLocalExist = excludeFound.isFileComplete();
            }
            FavHtmlBuilder builder = new FavHtmlBuilder();
            // The path uses the fid from the matched file info, while the image tag keeps the fid
            // read from the content.
            String uri = FavHtmlBuilder.getCachePath(fileMatched.fid.get(), isLocalExist);
            builder.appendImage(uri,null, fid);
            return builder.getHtml();
        } else {
            return content;
        }
    }
}
