/*
 * Shows a favorite item that carries a location summary, and opens its detail or share flow.
 * setData reads the location part of the collection summary, loads a thumbnail and picks the title
 * and secondary text. buildDetailIntent packs the coordinates, address, note and ids into an
 * intent for LocationDetailActivity and starts it. showConfirmDialog reports a forward click and
 * passes the coordinates to FavoriteShareUtil. Each of these does nothing further when there is no
 * summary or it has no location part.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.belbebex.data.FavoriteData;
import com.belbebex.protocal.VelneliaCommonMessage$CollectionSummary;
import com.belbebex.protocal.VelneliaCommonMessage$LocationSummary;
import com.tencent.mobileqq.pluginsdk.BasePluginActivity;
import com.tencent.qphone.base.util.QLog;

import cooperation.qqfav.widget.LocationDetailActivity;

import mqq.app.BaseActivity;

public class LocationItemHolder extends BaseItemViewHolder
{
  public LocationItemHolder(BaseActivity paramBaseActivity, ItemViewFactory paramItemViewFactory)
  {
    super(paramBaseActivity, paramItemViewFactory);
  }

  @Override
  protected View inflateView()
  {
    return super.inflateView();
  }

  @Override
  protected void setData(FavoriteData paramFavoriteData)
  {
    super.setData(paramFavoriteData);
    VelneliaCommonMessage$CollectionSummary localCollectionSummary = paramFavoriteData.getCollectionSummary();
    // Items without a location part stop after the base-class setup.
    if ((localCollectionSummary == null) || (!localCollectionSummary.location_summary.has()))
      return;
    VelneliaCommonMessage$LocationSummary localLocationSummary = (VelneliaCommonMessage$LocationSummary) localCollectionSummary.location_summary.get();
    super.loadThumbnail(null, 140, 2130843377, 2130843377);
    // By default the name is the title and the note is the secondary text.
    String str = TextHelper.normalize(localLocationSummary.note.get());
    TextHelper.normalize(localLocationSummary.address.get());
    String strt = TextHelper.normalize(localLocationSummary.name.get());
    // When the name is empty, the note becomes the title and the address becomes the secondary
    // text.
    if (TextUtils.isEmpty(strt))
    {
      strt = TextHelper.normalize(localLocationSummary.note.get());
      str = TextHelper.normalize(localLocationSummary.address.get());
    }
    // An empty secondary text falls back to the address; e.g. name "Cafe" with an empty note shows
    // "Cafe" over the address.
    setTitleText(strt, TextUtils.isEmpty(str) ? TextHelper.normalize(localLocationSummary.address.get()) : str, false);
    setSubtitle(paramFavoriteData, "", true, getTimeText());
    // Logging only at develop level skips building the coordinate string otherwise.
    if (QLog.isDevelopLevel())
      QLog.i("belbebex", 4, "LocationItemViewHolder.setData(" + paramFavoriteData.getId() + "): latitude=" + localLocationSummary.latitude.get() + ", longitude=" + localLocationSummary.longitude.get());
  }

  @Override
  protected Intent buildDetailIntent()
  {
    VelneliaCommonMessage$CollectionSummary localCollectionSummary = favoriteData.getCollectionSummary();
    if ((localCollectionSummary != null) && (localCollectionSummary.location_summary.has()))
    {
      VelneliaCommonMessage$LocationSummary localLocationSummary = (VelneliaCommonMessage$LocationSummary) localCollectionSummary.location_summary.get();
      String str1 = localLocationSummary.address.get();
      // Coordinates are sent as strings, so a latitude of 39.9 becomes "39.9" in the extras.
      String str2 = String.valueOf(localLocationSummary.latitude.get());
      String str3 = String.valueOf(localLocationSummary.longitude.get());
      // The maps query holds "latitude,longitude" followed by the raw address in parentheses.
      String str4 = "http://maps.google.com/maps?q=" + str2 + "," + str3 + "&iwloc=A&hl=zh-CN (" + str1 + ")";
      // The note is converted to plain text only when it is present; otherwise it is an empty
      // string.
      String note = localLocationSummary.note.has() ? TextHelper.toPlainText(localLocationSummary.note.get()) : "";
      // The activity is cast to BasePluginActivity further down, so any other activity type throws
      // a ClassCastException.
      Intent localIntent = new Intent(activity.getBaseContext(), LocationDetailActivity.class).putExtra("lat", str2).putExtra("lon", str3).putExtra("uin", appInterface.getAccount()).putExtra("loc", str1).putExtra("url", str4).putExtra("note", note).putExtra("favId", favoriteData.getId()).putExtra("category", (int)favoriteData.mCategory).putExtra("leftViewText", activity.getString(2131690572)).putExtra("title", localLocationSummary.name.get()).putExtra("summary", str1);
      // Base-class extras are added before launch so the detail screen receives them too.
      super.fillIntentExtras(localIntent);
      ((BasePluginActivity)activity).getOutActivity().startActivity(localIntent);
    }
    // The detail screen is started directly through the plugin's outer activity, so callers get
    // null rather than an intent to launch.
    return null;
  }

  @Override
  protected void showConfirmDialog() {
    VelneliaCommonMessage$CollectionSummary localCollectionSummary = favoriteData.getCollectionSummary();
    if ((localCollectionSummary != null) && (localCollectionSummary.location_summary.has())) {
      VelneliaCommonMessage$LocationSummary localLocationSummary = (VelneliaCommonMessage$LocationSummary) localCollectionSummary.location_summary.get();
      if (localLocationSummary != null) {
        // The forward click is reported before the share flow opens, with the item's report type.
        ClickReporter.reportClick(null, "User_Forward", FavReportHelper.getReportType(favoriteData), 0, 1);
        FavoriteShareUtil.shareLocation(activity, String.valueOf(localLocationSummary.latitude.get()), String.valueOf(localLocationSummary.longitude.get()), localLocationSummary.name.get(), localLocationSummary.address.get(), createForwardIntent());
      }
    }
  }
}
