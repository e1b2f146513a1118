/*
 * Holds one cached name entry (group id, uin, name and remark) and searches lists of these entries
 * for a display name. The constructor turns a null name or remark into an empty string and parses
 * the id texts, keeping -1 for a null group id or for text that fails to parse. The string
 * overload of findName returns null on any parse failure, so callers treat ids that can't be
 * parsed as a cache miss.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

class MemberInfo {
   public long groupId = -1L;
   public String name = "";
   public String remark = "";
   public long uin = -1L;

   public MemberInfo(String groupIdText, String uinText, String name, String remark) {
      String value;
      if(name == null) {
         value = "";
      } else {
         value = name;
      }

      this.name = value;
      if(remark == null) {
         value = "";
      } else {
         value = remark;
      }

      this.remark = value;

      // An unparsable uin throws before the group id is parsed, so both stay -1.
      try {
         this.uin = Long.parseLong(uinText);
         if(groupIdText != null) {
            this.groupId = Long.parseLong(groupIdText);
         }
      } catch (Exception e) {
         ;
      }

   }

   // A negative group id matches any group; the remark is preferred over the name.
   private static String findName(List list, long groupId, long uin) {
      MemberInfo found;
      synchronized(list) {
         Iterator iterator = list.iterator();

         while(true) {
            if(!iterator.hasNext()) {
               found = null;
               break;
            }

            found = (MemberInfo)iterator.next();
            if(groupId < 0L || found.groupId == groupId) {
               if(found.uin == uin) {
                  break;
               }
            }
         }
      }

      String result;
      if(found != null) {
         if(!TextUtils.isEmpty(found.remark)) {
            result = found.remark;
         } else {
            result = found.name;
         }
      } else {
         result = null;
      }

      return result;
   }

   public static String findName(List list, String groupId, String uin) {
      String result;
      try {
         result = findName(list, Long.parseLong(groupId), Long.parseLong(uin));
      } catch (Exception e) {
         result = null;
      }

      return result;
   }
}
