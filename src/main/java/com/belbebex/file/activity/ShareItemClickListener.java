/*
 * Turns a tap in the share sheet into the matching menu entry's own click: the sheet is dismissed
 * first, then the menu data is read fresh from the browser manager.
 */
package com.belbebex.file.activity;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.mobileqq.filemanager.widget.HorizontalListViewAdapter;

import java.util.ArrayList;

/**
 * A click in the share sheet closes it and runs the menu entry at the same position: the sheet
 * lists the menu entries in order, in one list.
 */
class ShareItemClickListener implements AdapterView.OnItemClickListener
{
	final QfavFileBrowserActivity browser;

	ShareItemClickListener(QfavFileBrowserActivity browser)
	{
		this.browser = browser;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		QfavFileBrowserActivity.getActionSheetBuilder(browser).dismiss();
		ArrayList<HorizontalListViewAdapter.MenuData> datas = QfavFileBrowserActivity.getFileBrowserManager(browser).getMenuData();
		// A null list, or a position past its end such as 5 in a list of 5, does nothing beyond
		// the dismiss.
		if (datas != null && position < datas.size())
		{
			datas.get(position).listener.onClick(view);
		}
	}
}
