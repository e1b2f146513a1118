/*
 * Swaps the tag that describes one file for HTML built from the supplied file info. The tag's
 * top-level attributes are matched by fid or, when no fid was supplied, by md5 and name together,
 * always ignoring case. Empty content, unparsable attributes, a mismatch or missing match keys
 * return the content unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.belbebex.protocal.VelneliaCommonMessage$FileInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.Map;

/*package*/ final class FileObjectUpdater implements StringTransformer{

    final String fid;
    final String md5;
    final String fileName;
    final VelneliaCommonMessage$FileInfo fileInfo;

    /*package*/ FileObjectUpdater(String id, String md5InLoc, String name, VelneliaCommonMessage$FileInfo fileInfoInLoc){
        fid = id;
        md5 = md5InLoc;
        fileName = name;
        fileInfo = fileInfoInLoc;
    }

    @Override
    public String transform(String content) {
        if(TextUtils.isEmpty(content)) return content;
        // 解析出id或md5,name.匹配后，进行标签替换，支持id与md5两种融合方式
        boolean found = false;
        Map<String, String> attrs = FavoriteEditHelper.parseTopTagAttributes(content);
        if (attrs != null) {
            String id = attrs.get("fid");
            String md5 = attrs.get("md5");
            String name = attrs.get("name");
            if (QLog.isColorLevel()) {
                QLog.d("belbebex.QfavEditHelper", 2, "updateFileObject, attrs, id:" + id + " md5:" + md5 + " name:" + name);
            }
            // A non-empty fid decides the match on its own. The md5 and name are then never
            // checked, even when the fids differ.
            if (!TextUtils.isEmpty(fid)) {
                if (fid.equalsIgnoreCase(id)) {
                    found = true;
                    if (QLog.isColorLevel()) {
                        QLog.d("belbebex.QfavEditHelper", 2, "updateFileObject, found object by fid");
                    }
                }
            } else if (!TextUtils.isEmpty(this.md5) && !TextUtils.isEmpty(fileName)) {
               // The local md5 holds the tag's attribute and shadows the field, so the field is
               // read through this.md5. Both values must match: md5 "ABC" with name "x.png"
               // matches a tag carrying "abc" and "X.PNG".
               if (this.md5.equalsIgnoreCase(md5) && fileName.equalsIgnoreCase(name)) {
                    found = true;
                    if (QLog.isColorLevel()) {
                        QLog.d("belbebex.QfavEditHelper", 2, "updateFileObject, found object by md5 and name");
                    }
                }
            } else {
                // Neither a fid nor both md5 and name were supplied, so no tag can match.
                if (QLog.isColorLevel()) {
                    QLog.d("belbebex.QfavEditHelper", 2, "updateFileObject, param error");
                }
            }
        }
        if (found) {
            FavHtmlBuilder builder = new FavHtmlBuilder();
            builder.appendFileInfo(fileInfo);
            return builder.getHtml();
        } else {
            return content;
        }
    }
}
