/*
 * Text watcher for the add-text screen. After each edit, it enables the submit button only when
 * the trimmed text is non-empty, and shows a negative counter once the text exceeds 4000
 * characters.
 */
package unnamed;

import android.annotation.TargetApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.belbebex.activity.AddTextFavActivity;

public class InputLimitWatcher
  implements TextWatcher
{
  final AddTextFavActivity activity;
  
  public InputLimitWatcher(AddTextFavActivity paramAddTextFavActivity)
  {
    this.activity = paramAddTextFavActivity;
  }
  
  @Override
  @TargetApi(11)
  public void afterTextChanged(Editable paramEditable)
  {
    boolean bool = TextUtils.isEmpty(FavoriteTextUtils.trimText(paramEditable.toString()));
    this.activity.submitButton.setEnabled(bool ^ true);
    if (DeviceUtils2.hasHoneycomb())
    {
      float f;
      // The disabled button is dimmed to 0.4 alpha; setAlpha needs API 11, which is why the
      // Honeycomb check guards it.
      if (bool) {
        f = 0.4F;
      } else {
        f = 1.0F;
      }
      this.activity.submitButton.setAlpha(f);
    }
    // Negative remainder means the 4000 character limit is exceeded.
    int i = 4000 - paramEditable.length();
    if (AddTextFavActivity.getCountView(this.activity) != null) {
      // For example, 4003 characters gives -3, shown as "-3"; at 4000 or fewer the counter is
      // hidden with INVISIBLE (4), which keeps its layout space.
      if (i >= 0)
      {
        AddTextFavActivity.getCountView(this.activity).setVisibility(4);
      }
      else
      {
        AddTextFavActivity.getCountView(this.activity).setText(Integer.toString(i));
        AddTextFavActivity.getCountView(this.activity).setVisibility(0);
      }
    }
  }
  
  @Override
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  @Override
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
