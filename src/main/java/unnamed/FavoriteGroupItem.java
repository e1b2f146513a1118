/*
 * Builds and binds one row of the favorites group list and handles taps on it. getView inflates
 * the row layout, stores the child views in fields, and then bindData fills them from the group
 * and from the GroupListCallback's current mode. Taps are routed by mode: in edit mode they toggle
 * the check box, in move mode they ask for a move confirmation, and otherwise they open the group
 * and report the click. The view fields are set only by inflateView, so getView must run before
 * setGroup or onClick.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.QfavAppInterface;
import com.belbebex.data.FavoriteGroupData;
import com.tencent.common.app.BaseApplicationImpl;

import cooperation.qqfav.QfavReport;

public class FavoriteGroupItem implements View.OnClickListener {
    /**
     * Child views of the inflated row. They are null until getView runs.
     */
    CheckBox checkBox = null;
    TextView titleView = null;
    TextView countView = null;
    ImageView indicatorView = null;

    FavoriteGroupData group = null;
    GroupListCallback callback = null;
    QfavAppInterface app = null;
    private ViewGroup parent = null;
    private Context context = null;

    public FavoriteGroupItem(QfavAppInterface app, Context context, GroupListCallback callback, FavoriteGroupData group) {
        this.callback = callback;
        this.group = group;
        this.app = app;
        this.context = context;
    }

    /**
     * The parent is kept, and the item is set as the view's tag so that the row can be mapped back
     * to this object. The views must be inflated before bindData, which writes to them.
     */
    public View getView(ViewGroup parent) {
        this.parent = parent;
        View view = inflateView();
        view.setTag(this);
        view.setOnClickListener(this);
        bindData();
        view.requestLayout();
        return view;
    }

    private void bindData() {
        // In edit mode the check box replaces the current-group indicator. The group with id -1
        // gets an invisible, disabled box that cannot be toggled.
        if (this.callback.isEditMode()) {
            this.checkBox.setVisibility(View.VISIBLE);
            if (this.group.getId() == -1) {
                this.checkBox.setChecked(false);
                this.checkBox.setEnabled(false);
                this.checkBox.setVisibility(View.INVISIBLE);
            } else {
                this.checkBox.setEnabled(true);
                this.checkBox.setVisibility(View.VISIBLE);
            }
            // The checked state comes from the callback, which owns the selection, not from the
            // check box.
            if (this.callback.isChecked(this.group.getId())) {
                this.checkBox.setChecked(true);
            } else {
                this.checkBox.setChecked(false);
            }
            this.indicatorView.setVisibility(View.GONE);
        } else {
            this.checkBox.setVisibility(View.GONE);
            if (this.callback.isCurrentGroup(this.group.mCustomGroupId)) {
                this.indicatorView.setVisibility(View.VISIBLE);
            } else {
                this.indicatorView.setVisibility(View.GONE);
            }
        }

        this.titleView.setText(this.group.mName);
        // The count shown is the server total plus the local count. For example, 5 and 2 are
        // formatted as 7.
        String str = String.format(this.context.getResources().getString(R.string.qfav_group_total_item_count), Long.valueOf(this.group.mTotalCount + this.group.mLocalCount));
        this.countView.setText(str);
        // INVISIBLE hides the count for the "all" group but keeps its space, so the titles stay
        // aligned.
        if (this.group.mCustomGroupId == FavoriteGroupData.ALL_GROUP_ID) {
            this.countView.setVisibility(View.INVISIBLE);
        } else {
            this.countView.setVisibility(View.VISIBLE);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private View inflateView() {
        // The layout is inflated with the application context and no parent, so it is not attached
        // here.
        View view = LayoutInflater.from(BaseApplicationImpl.getContext()).inflate(R.layout.qfav_group_listitem, null);
        // Software layers are used on API levels above 11.
        if (Build.VERSION.SDK_INT > 11) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.checkBox = ((CheckBox) view.findViewById(R.id.qfav_group_listitem_checkbox));
        this.titleView = ((TextView) view.findViewById(R.id.qfav_group_listitem_title));
        this.countView = ((TextView) view.findViewById(R.id.qfav_group_listitem_count));
        this.indicatorView = ((ImageView) view.findViewById(R.id.qfav_group_listitem_indicator));
        return view;
    }

    /**
     * Rebinding writes into views created by getView, so this must be called after getView.
     */
    public void setGroup(FavoriteGroupData data) {
        this.group = data;
        bindData();
    }

    @Override
    public void onClick(View v) {
        boolean isChanged = false;
        if (this.callback.isEditMode()) {
            // The group with id -1 can never be selected; a tap just keeps its box unchecked.
            if (this.group.getId() == -1) {
                this.checkBox.setChecked(false);
            } else {
                // The desired state is the opposite of the current box. The callback may refuse
                // it, and then the box is left alone.
                boolean isChecked = !this.checkBox.isChecked();
                isChanged = this.callback.setItemChecked(this.group.getId(), isChecked);
                // Toggle the box only when the selection was accepted
                if (isChanged) {
                    this.checkBox.setChecked(!this.checkBox.isChecked());
                }
            }
        } else if (this.callback.isMoveToGroupMode()) {
            callback.confirmMoveToGroup(this.group.getId(), this.group);
        } else {
            this.callback.onGroupClicked(this.group.mCustomGroupId);
            this.callback.openGroup(this.group.mCustomGroupId, this.group);
            // Taps on the group with id 0 are reported as default-group clicks, and all others as
            // custom-group clicks.
            if (this.group.mCustomGroupId == 0) {
                QfavReport.report(this.app, "User_DefaultGroupClick", 0, 0, 0);
                FavoriteUtil.logInfo("belbebexReport", "User_DefaultGroupClick");
            } else {
                QfavReport.report(this.app, "User_CustomGroupClick", 0, 0, 0);
                FavoriteUtil.logInfo("belbebexReport", "User_CustomGroupClick");
            }
        }
    }
}
