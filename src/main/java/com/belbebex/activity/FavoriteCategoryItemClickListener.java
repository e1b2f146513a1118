/*
 * Handles a tap in the category list: it reports the tap, asks the adapter to mark the tapped row
 * and hands the adapter's tag back to the opening screen as the activity result.
 */
package com.belbebex.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belbebex.FavoriteDataReport;
import com.tencent.widget.AdapterView;

/**
 * 分类列表的点击事件
 */
public class FavoriteCategoryItemClickListener implements AdapterView.OnItemClickListener {

    final FavoriteCategoryActivity activity;

    public FavoriteCategoryItemClickListener(FavoriteCategoryActivity host) {
        activity = host;
    }

    /**
     * Reports the click, then returns the chosen category to the caller as RESULT_OK in the
     * "category" extra and finishes.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 上报点击分类分组的点击
        FavoriteDataReport.reportCategory(activity.app, 2, FavoriteCategoryActivity.convertCategory(activity, position), false);

        // 获取点击的分类
    	int tag = activity.adapter.setCategory(position, id);
        // 返回选中的分类
        Intent intent = new Intent(activity, FavoritesListActivity.class);
        // The extra carries the tag that setCategory returned, not the row position; the intent
        // only carries data back and is never started.
        intent.putExtra("category", tag);

        // setResult must come before finish for the caller to receive it.
        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();
    }

}
