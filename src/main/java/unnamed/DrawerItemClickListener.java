/*
 * Handles a tap in the drawer's group list: the adapter's item id at the tapped position becomes
 * the selected group, then the drawer hides without animation.
 */
package unnamed;

import android.view.View;

import com.tencent.widget.AdapterView;

class DrawerItemClickListener implements ItemClickCallback {

    final CategoryDrawer owner;

    DrawerItemClickListener(CategoryDrawer owner) {
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         long categoryId = owner.adapter.getItemId(position);
         owner.adapter.selectGroup(categoryId);

         owner.hidePanel(false);
    }

}
