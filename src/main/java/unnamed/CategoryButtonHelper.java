/*
 * Wires a button that opens FavoriteCategoryActivity for a result and shows the chosen category's
 * name when it returns. openCategoryPicker copies the activity's current category into the
 * request, and the owning activity must forward onActivityResult here so the new category and the
 * button text get updated.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.belbebex.activity.FavoriteCategoryActivity;
import com.belbebex.activity.FavoritesListActivity;

/**
 * 分组按钮帮助类
 */
public class CategoryButtonHelper {

    public static final int REQUEST_CATEGORY = 2;
    /** activity */
    FavoritesListActivity activity = null;
    /** 分组按钮 */
    Button button = null;
    /** 当前分组 */
    protected int category = 0;

    public CategoryButtonHelper(FavoritesListActivity host, Button categoryButton) {
        this.activity = host;
        this.button = categoryButton;
        // Taps go through CategoryButtonClickListener, which keeps a reference to this helper.
        button.setOnClickListener(new CategoryButtonClickListener(this));
    }

    /**
     * 打开分组列表
     */
    public void openCategoryPicker() {
        Intent intent = new Intent();
        intent.setClass(activity, FavoriteCategoryActivity.class);
        //把分组信息传入分组选择页面
        category = activity.category;
        intent.putExtra("category", category);
        //载入分组选择动画
        intent.putExtra("bCategoryAnim", true);
        // The result comes back through the activity and is only used here if it carries
        // REQUEST_CATEGORY.
        activity.startActivityForResult(intent, REQUEST_CATEGORY);
    }

    /**
     * 处理分组选择结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and null data are ignored. A missing extra selects
        // category 0.
        if (requestCode == REQUEST_CATEGORY && resultCode == Activity.RESULT_OK && data != null) {
            category = data.getIntExtra("category", 0);
            button.setText(FavoriteUtil.getCategoryName(category));
        }
    }

}
