/*
 * Shows a favorited location as a list row and opens it in a location detail screen. The row uses
 * its own layout with a second summary line and a second source line, and bindData chooses which
 * lines to show from whether the note and name fields are empty. Tapping the row starts the detail
 * activity directly with coordinates, a maps query url and the favorite's extras, and forwarding
 * sends the latitude, longitude, name and address.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbebex.R;
import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage;
import com.tencent.mobileqq.widget.ShaderAnimLayout;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.QfavReport;
import cooperation.qqfav.widget.LocationDetailActivity;

import mqq.app.BaseActivity;

public class LocationItemViewHolder extends BaseItemViewHolder {

    private static final String TAG4 = "LocationItemViewHolder";

    /**
     * Second summary and source lines present only in the location layout; bindData hides or fills
     * them per row.
     */
    protected TextView mSummaryView2;
    protected TextView mSourceView2;

    public LocationItemViewHolder(BaseActivity activity, ItemViewFactory factory) {
        super(activity, factory);
    }

    @Override
    protected View createItemView() {
        View view = null;
        view = activity.getLayoutInflater().inflate(R.layout.qfav_list_item_location, null);
        if (view == null) {
            return null;
        }

        this.userIcon = (ImageView) view.findViewById(R.id.favorites_item_user_icon);
        this.nickView = (TextView) view.findViewById(R.id.favorites_item_nick);
        this.timeView = (TextView) view.findViewById(R.id.favorites_item_time);
        this.summaryImage = (ImageView) view.findViewById(R.id.favorites_item_image_summery);
        this.statusIcon = (ImageView) view.findViewById(R.id.favorites_item_status);
        this.summaryText = (TextView) view.findViewById(R.id.favorites_item_text_summery);
        this.mSummaryView2 = (TextView) view.findViewById(R.id.favorites_item_text_summery_2);
        this.sourceView = (TextView) view.findViewById(R.id.favorites_item_source);
        this.mSourceView2 = (TextView) view.findViewById(R.id.favorites_item_source_2);
        this.container = view.findViewById(R.id.container);
        this.deleteArea = (ShaderAnimLayout) view.findViewById(R.id.shader);
        this.delButton = (Button) view.findViewById(R.id.favorites_item_delConBtn);
        return view;
    }

    @Override
    protected void bindData(FavoriteData fav) {
        super.bindData(fav);
        VelneliaCommonMessage.CollectionSummary summary_outer = fav.getCollectionSummary();
        if ((summary_outer == null) || !summary_outer.location_summary.has()) {
            return;
        }

        VelneliaCommonMessage.LocationSummary summary = (VelneliaCommonMessage.LocationSummary) summary_outer.location_summary.get();
        // No picture url is passed, so the row always shows the fixed location thumbnail.
        this.loadSummaryImage(null, 140, R.drawable.qfav_list_thumb_location, R.drawable.qfav_list_thumb_location);

        // The local name holds the summary's note, note holds its address, and poi holds its name;
        // the branches below test these local names.
        String name = FaceTextUtils.trimText(summary.note.get());
        String note = FaceTextUtils.trimText(summary.address.get());
        String address = activity.getString(R.string.fav_txt_address);
        String poi = FaceTextUtils.trimText(summary.name.get());
        // Without a note: the place name (poi), if present, heads the row with the address beneath
        // it, or else the address alone takes two lines, and the source line shows the fixed
        // address label.
        if (TextUtils.isEmpty(name)) {
            this.summaryText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(poi)) {
                this.summaryText.setMaxLines(2);
                this.summaryText.setText(note);

                this.mSummaryView2.setVisibility(View.GONE);
            } else {
                this.summaryText.setMaxLines(1);
                this.summaryText.setText(poi);

                this.mSummaryView2.setVisibility(View.VISIBLE);
                this.mSummaryView2.setMaxLines(1);
                this.mSummaryView2.setText(note);
            }

            this.sourceView.setVisibility(View.VISIBLE);
            this.sourceView.setMaxLines(1);
            this.sourceView.setText(address);

            this.mSourceView2.setVisibility(View.GONE);
        } else {
            // With a note: the note, face-encoded inside a UrlSpan, takes one line, and the source
            // lines show the place name over the address, or the address alone on two lines.
            this.summaryText.setVisibility(View.VISIBLE);
            this.summaryText.setMaxLines(1);
            this.summaryText.setText(new UrlSpan(FaceTextUtils.encodeSysFaces(FaceTextUtils.trimText(name)), 3,
                    20));

            this.mSummaryView2.setVisibility(View.GONE);

            this.sourceView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(poi)) {
                this.sourceView.setMaxLines(2);
                this.sourceView.setText(note);

                this.mSourceView2.setVisibility(View.GONE);
            } else {
                this.sourceView.setMaxLines(1);
                this.sourceView.setText(poi);

                this.mSourceView2.setVisibility(View.VISIBLE);
                this.mSourceView2.setMaxLines(1);
                this.mSourceView2.setText(note);
            }
        }

        if (QLog.isDevelopLevel()) {
            QLog.i("belbebex", 4, "LocationItemViewHolder.setData(" + fav.getId() + "): latitude=" + summary.latitude.get() + ", longitude=" + summary.longitude.get());
        }
    }

    @Override
    protected Intent createDetailIntent() {
        VelneliaCommonMessage.CollectionSummary summary_outer = favorite.getCollectionSummary();
        if ((summary_outer == null) || !summary_outer.location_summary.has()) {
            return null;
        }

        VelneliaCommonMessage.LocationSummary summary = (VelneliaCommonMessage.LocationSummary) summary_outer.location_summary.get();
        String location = summary.address.get();
        String lat = String.valueOf(summary.latitude.get());
        String lon = String.valueOf(summary.longitude.get());
        String url = "https://maps.google.com/maps?q=" + lat + "," + lon + "&iwloc=A&hl=zh-CN (" + location
                + ")";
        String note = summary.note.has() ? FaceTextUtils.encodeSysFaces(summary.note.get()) : "";

        Intent i = new Intent(activity.getBaseContext(), LocationDetailActivity.class);
        i.putExtra("lat", lat).putExtra("lon", lon).putExtra("uin", appInterface.getAccount()).putExtra(
                "loc", location).putExtra("url", url).putExtra("note", note).putExtra(
                "favId", favorite.getId()).putExtra("category", (int) favorite.mCategory).putExtra(
                "leftViewText", activity.getString(R.string.fav_txtMyCollection)).putExtra("title",
                summary.name.get()).putExtra("summary", location);

        super.putFavoriteExtras(i);
        // SINGLE_TOP with CLEAR_TOP reuses an existing detail activity on the task instead of
        // stacking a new one.
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(i.putExtra("bJUMP", true));

        return null;
    }

    @Override
    protected void showDeleteConfirm() {
        VelneliaCommonMessage.CollectionSummary summary_outer = favorite.getCollectionSummary();
        if ((summary_outer == null) || !summary_outer.location_summary.has()) {
            return;
        }

        VelneliaCommonMessage.LocationSummary summary = (VelneliaCommonMessage.LocationSummary) summary_outer.location_summary.get();
        if (summary == null) {
            return;
        }

        QfavReport.report(null, "User_Forward", FavoriteReportHelper.getFavReportType(favorite), 0, 1);
        ForwardHelper.forward(activity, String.valueOf(summary.latitude.get()), String.valueOf(summary.longitude.get()), summary.name.get(),
                summary.address.get(), buildForwardIntent());
    }

}
