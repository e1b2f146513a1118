/*
 * Holds one cached name entry, keyed by a numeric group id and uin, and searches lists of such
 * entries. String ids are parsed to longs once in the constructor. findName parses its string
 * arguments and returns null on any parse failure, which callers treat as a cache miss.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

class QfavMemberInfo {
    public long groupId;
    public long uin;
    public String name;
    public String remark;

    /**
     * Name and remark never end up null. A non-numeric uin leaves uin at -1, and because groupId
     * is parsed after uin, groupId then stays -1 as well. A null groupId also keeps -1.
     */
    public QfavMemberInfo(String groupId, String uin, String name, String remark) {
        this.groupId = -1;
        this.uin = -1;
        this.name = "";
        this.remark = "";
        if (name == null) {
            name = "";
        }
        this.name = name;
        if (remark == null) {
            remark = "";
        }
        this.remark = remark;
        try {
            this.uin = Long.parseLong(uin);
            if (groupId != null) {
                this.groupId = Long.parseLong(groupId);
            }
        } catch (Exception e) {
        }
    }

    // A negative groupId matches any group; a non-empty remark wins over the name
    private static String findNameByIds(List list, long groupId, long uin) {
        QfavMemberInfo found = null;
        synchronized (list) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                QfavMemberInfo qfavMemberInfo = (QfavMemberInfo) iterator.next();
                if ((groupId < 0L || qfavMemberInfo.groupId == groupId) && qfavMemberInfo.uin == uin) {
                    found = qfavMemberInfo;
                    break;
                }
            }
        }
        if (found == null) {
            return null;
        }
        if (!TextUtils.isEmpty(found.remark)) {
            return found.remark;
        }
        return found.name;
    }

    public static String findName(List list, String groupId, String uin) {
        String str = null;
        try {
            // parseLong throws on null or non-numeric text, such as an id of "abc", and the catch
            // then returns null.
            str = findNameByIds(list, Long.parseLong(groupId), Long.parseLong(uin));
        } catch (Exception ex) {
            return str;
        }
        return str;
    }
}
