/*
 * Backs the search-history list with FavoriteSearchHistoryData rows read through an EntityManager.
 * reloadHistory loads rows newest first by _id, keeps up to four and appends a synthetic row
 * labelled with the delete-history text, so count, footer checks and colours treat the last index
 * as that row. saveHistory and clearHistory write to the database; saveHistory leaves the shown
 * list untouched until reloadHistory runs again.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteSearchHistoryData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    QfavAppInterface appInterface = null;
    /**
     * Holds up to four saved entries plus the delete row.
     */
    List historyList = new ArrayList();
    Window window = null;

    /**
     * Created once in the constructor; when null, saves return false and reloads and clears do
     * nothing.
     */
    EntityManager entityManager = null;

    @Override
    public int getCount() {
        return historyList != null ? historyList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null.
        return position < historyList.size() ? historyList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = window.getLayoutInflater().inflate(R.layout.search_history, null);
        }

        if (convertView != null) {
            TextView textView = (TextView) convertView.findViewById(R.id.history_text);
            textView.setText(((FavoriteSearchHistoryData) historyList.get(position)).mData);
            // The last row, the delete item, is drawn black; stored keys use color c07.
            if (position == historyList.size() - 1) {
                textView.setTextColor(this.window.getContext().getResources().getColor(R.color.black));
            } else {
                textView.setTextColor(this.window.getContext().getResources().getColor(R.color.c07));
            }

        }

        return convertView;
    }

    SearchHistoryAdapter(QfavAppInterface appInterface, Window window) {
        this.appInterface = appInterface;
        this.window = window;
        entityManager = this.appInterface.getEntityManagerFactory().createEntityManager();
        // Loads at once so counts are valid when the dialog first checks them.
        reloadHistory();
    }

    // 保存搜索历史
    public boolean saveHistory(String key) {
        boolean result = true;

        FavoriteSearchHistoryData history = new FavoriteSearchHistoryData();
        history.mData = key;
        FavoriteSearchHistoryData oldHistory;

        if (entityManager != null) {
            List oldHistoryList = entityManager.query(FavoriteSearchHistoryData.class, true, null, null, null, null, null, null);

            if (oldHistoryList != null) {
                for (Iterator iterator = oldHistoryList.iterator(); iterator.hasNext();) {
                    oldHistory = (FavoriteSearchHistoryData) iterator.next();
                    // Existing rows with the same text are removed first, so a repeated key is
                    // stored once, as a newly persisted row.
                    if (oldHistory.mData.equals(key)) {
                        entityManager.remove(oldHistory);
                    }
                }
            }

            entityManager.persistOrReplace(history);

            // Success is reported only when the entity's status equals 1001 after persisting.
            result = history.getStatus() == 1001;
        } else {
            result = false;
        }

        return result;
    }

    public void reloadHistory() {

        if (entityManager != null) {
            // 清空原来的
            if (historyList != null) {
                historyList.clear();
            }

            // Ordered by _id descending, so the newest saved key comes first.
            historyList = entityManager.query(FavoriteSearchHistoryData.class, true, null, null, null, null, "_id desc", null);

            // 删除多余的
            if (historyList != null && historyList.size() > 4) {
                for (int index = 4; index < historyList.size(); index++) {
                    entityManager.persistOrReplace((BaseEntity) historyList.get(index));
                }

                List tmp = new ArrayList();
                for (int index = 0; index < 4; ++index) {
                    tmp.add(historyList.get(index));
                }
                historyList = tmp;
            } else if (historyList == null) {
                historyList = new ArrayList();
            }

            // 添加删除历史项
            if (historyList.size() > 0) {
                FavoriteSearchHistoryData deleteItem = new FavoriteSearchHistoryData();
                deleteItem.mData = window.getContext().getString(R.string.fav_delete_search_history);
                historyList.add(deleteItem);
            }
            notifyDataSetChanged();
        }
    }

    public boolean isFooterPosition(int position) {
        // The last index is the delete row; with an empty list this is -1 and matches no position.
        return historyList != null && historyList.size() - 1 == position;
    }

    public void clearHistory() {
        // The in-memory list is emptied only when the SQL delete succeeds.
        if (entityManager != null && entityManager.execSQL("delete from FavoriteSearchHistoryData")) {
            if (historyList != null) {
                historyList.clear();
            } else {
                historyList = new ArrayList();
            }

            notifyDataSetChanged();
        }
    }
}
