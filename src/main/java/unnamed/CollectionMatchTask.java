/*
 * Applies each Collection in the map to the favorites list through updateCollectionSummary, keyed
 * by its string, and keeps the keys whose update returned true. If at least one update succeeded,
 * that set of keys goes to the facade's handler as a message with what 9. When no update succeeds,
 * nothing is sent.
 */
package unnamed;

import android.os.Message;

import com.belbebex.data.FavDBFacade;
import com.belbebex.protocal.VelneliaCommonMessage;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CollectionMatchTask implements Runnable {
    final FavDBFacade facade;
    
    final Map map;
            
    public CollectionMatchTask(FavDBFacade facade, Map map) {
        this.facade = facade;
        this.map = map;
    }

	@Override
	public void run() {
        // Only the key set is walked, and the map is read again for each key to fetch its
        // Collection, which is cast to VelneliaCommonMessage.Collection.
        Set toUpdate = this.map.keySet();
        if (toUpdate != null) {
            Set newSet = new HashSet();         
            Iterator it = toUpdate.iterator();
            for(; it.hasNext();) {
                String str = (String) it.next();
                if((FavDBFacade.getFavoriteList(this.facade)).updateCollectionSummary(str, (VelneliaCommonMessage.Collection)this.map.get(str)))
                    newSet.add(str);
           }
            if (!newSet.isEmpty()) {
                Message msg = Message.obtain();
                msg.what = 9;
                msg.obj = newSet;
                FavDBFacade.getHandler(this.facade).sendMessage(msg);
            }
        }
	}
}
