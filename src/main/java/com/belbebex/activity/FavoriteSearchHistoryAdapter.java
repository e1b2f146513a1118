/*
 * A list adapter that shows saved search keywords from FavoriteSearchHistoryData entities, reached
 * through one EntityManager created in the constructor. reloadHistory rebuilds the in-memory list
 * from the store, cuts it to four keywords and appends a trailing "clear history" row.
 * addSearchHistory writes only to the store, so a new keyword appears in the list only after
 * reloadHistory runs. isLastItem lets callers tell a tap on the clear row from a tap on a keyword.
 */
package com.belbebex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.R;
import com.belbebex.data.FavoriteSearchHistoryData;
import com.tencent.mobileqq.persistence.Entity;
import com.tencent.mobileqq.persistence.EntityManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavoriteSearchHistoryAdapter extends BaseAdapter {
	
	QfavAppInterface appInterface = null;
	/**
	 * This holds the stored entries, plus a final clear row whenever at least one entry exists.
	 */
	List history = new ArrayList();
	Window window = null;
	EntityManager entityManager = null;
	
	FavoriteSearchHistoryAdapter(QfavAppInterface appInterface, Window window) {
		this.appInterface = appInterface;
		this.window = window;
		
		entityManager = this.appInterface.getEntityManagerFactory().createEntityManager();
		
		reloadHistory();
	}
	@Override
	public int getCount() {
		return history != null ? history.size() : 0;
	}
	@Override
	public Object getItem(int position) {
		return position < history.size() ? history.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		
		return (long) position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView =  window.getLayoutInflater().inflate(R.layout.favorite_search_history_item, null);
		}
		
		if(convertView != null) {
			TextView tv = (TextView) convertView.findViewById(R.id.favorite_search_history_item_text_view);
			tv.setText(((FavoriteSearchHistoryData)history.get(position)).mData);
			// The last row is always the clear row when the list is non-empty, so it gets its own
			// text color.
			if (position == history.size() - 1) {
				tv.setTextColor(window.getContext().getResources().getColor(R.color.qsearch_history_item_clear_button_text_color));
			}
			else {
				tv.setTextColor(window.getContext().getResources().getColor(R.color.qsearch_history_item_text_color));
			}
		}
		return convertView;
	}
	
	/**
	 *  插入搜索历史记录
	 * @param searchKey	搜索关键词
	 * @return	插入成功返回true，失败false
	 */
	public boolean addSearchHistory(String searchKey) {
		FavoriteSearchHistoryData data = new FavoriteSearchHistoryData();
		data.mData = searchKey;
		
		boolean bResult = false;
		if (entityManager != null) {
			// These rows come back unordered, and every one is scanned for the same keyword before
			// the new entry is passed to b.
			List oldDatas = entityManager.a(FavoriteSearchHistoryData.class, true, null, null, null, null, null, null);
			
			if (oldDatas != null) {
				for (Iterator<FavoriteSearchHistoryData> it = oldDatas.iterator(); it.hasNext();) {
						FavoriteSearchHistoryData oldData = it.next();
						// 先删除相同记录
						if (oldData.mData.equals(searchKey))
							entityManager.e(oldData);
				}
			}
			entityManager.b(data);
			// The result is true only when the entity's status reads 1001 after b. Without an
			// entity manager it stays false.
			bResult = data.getStatus() == 1001;
		}
		
		return bResult;
	}
	
	public void reloadHistory() {
		if (entityManager != null) {
			if (history != null)
				history.clear();
			
			// Rows are ordered by _id descending, so index 0 is the newest. With 6 rows, indices 4
			// and 5 are passed to e and indices 0 to 3 are kept.
			history = entityManager.a(FavoriteSearchHistoryData.class, true, null, null, null, null, "_id desc", null);
			
			// 只保留4条历史记录，将多余的删除
			if (history != null  && history.size() > 4) {
				for (int i = 4; i < history.size(); i++) {
					entityManager.e((Entity)history.get(i));
				}
				
				
				// The first four entries are copied into a fresh list, so the adapter no longer
				// holds the rows that were passed to e.
				List trimHistory = new ArrayList();
				for (int i = 0; i < 4; i++) {
					trimHistory.add(history.get(i));
				}
				history = trimHistory;
			} else if (history == null){
				history = new ArrayList();
			}
			
			
			// The clear row is added only to the in-memory list and only when a keyword exists, so
			// an empty history shows no rows at all.
			if (history.size() > 0) {
				FavoriteSearchHistoryData lastItem = 
					new FavoriteSearchHistoryData();
					lastItem.mData = window.getContext().getString(R.string.clear_search_history_description);
					history.add(lastItem);
			}
			
			notifyDataSetChanged();
		}
	}
	
	public boolean isLastItem(int pos) {
		// With three keywords plus the clear row, the size is 4, so only pos 3 counts as last.
		return history != null && (history.size() - 1 == pos);
	}
	
	public void clearHistory() {
		if (entityManager!=null) {
			boolean bResult = false;
			bResult = entityManager.b("delete from FavoriteSearchHistoryData");
			// The list is emptied only when b reports true for the delete statement. Otherwise the
			// shown rows stay as they are.
			if (bResult) {
				if (history != null)
					history.clear();
				else
					history = new ArrayList();
				
				notifyDataSetChanged();
			}
		}
	}
}
