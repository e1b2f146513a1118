/*
 * Shows favorite categories in a slide-detecting list. onCreate reads the starting category from
 * the launching intent and passes it to the list adapter. The right button and item clicks go to
 * listener objects that receive this activity.
 */
package com.belbebex.activity;

import android.os.Bundle;
import android.view.View;

import com.tencent.mobileqq.widget.SlideDetectListView;

public class FavoriteCategoryActivity extends AbsFavoriteActivity {
    /**
     * Both fields stay null until onCreate assigns them.
     */
    SlideDetectListView listView = null;
    public FavoriteCategoryListAdapter adapter = null;

    // Maps a category to its index; categories 7 and 8 swap places.
    private int toCategoryIndex(int category) {
        switch (category) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 8;
            case 8:
                return 7;
            default:
                return -1;
        }
    }

    /**
     * Gives other classes a static path to the private mapping through an instance. For example, 7
     * gives 8, 8 gives 7, and anything outside 0 to 8 gives -1.
     */
    public static int convertCategory(FavoriteCategoryActivity catActivity, int category) {
        return catActivity.toCategoryIndex(category);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(2130903682);
        // The same string resource is passed as both title arguments.
        setTitle(getString(2131494538), getString(2131494538));
        leftView.setVisibility(View.INVISIBLE);
        setRightButton(2131495391, new FavoriteCategoryButtonListener(this));
        this.listView = (SlideDetectListView) findViewById(2131430677);
        // The launching intent must carry extras, because getExtras() returns null when there are
        // none. A missing "category" key reads as 0.
        int category = getIntent().getExtras().getInt("category");
        this.adapter = new FavoriteCategoryListAdapter(this, category);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new FavoriteCategoryItemClickListener(this));
    }
}
