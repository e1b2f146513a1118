package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.io.ByteArrayOutputStream;

public class ViewUtil
{
  /**
   * Wraps paramView in a new FrameLayout, so paramView must not already have a parent, or addView
   * throws. The popup is shown at once over the activity that paramContext is, and returned so the
   * caller can dismiss it.
   */
  public static PopupWindow showPopup(Context paramContext, View paramView, Drawable paramDrawable)
  {
    PopupWindow localPopupWindow = new PopupWindow(paramContext);
    localPopupWindow.setWindowLayoutMode(-1, -1);
    localPopupWindow.setFocusable(true);
    FrameLayout localFrameLayout = new FrameLayout(paramContext);
    localFrameLayout.addView(paramView);
    localPopupWindow.setBackgroundDrawable(paramDrawable);
    localPopupWindow.setContentView(localFrameLayout);
    // The popup takes its window token from the activity's window.
    localPopupWindow.showAtLocation(((Activity)paramContext).getWindow().getDecorView(), 0, 0, 0);
    return localPopupWindow;
  }

  /**
   * Returns null when the view or its layout params are missing. A view without a window is
   * measured and laid out first so it has a size to draw. Only positive colors fill the
   * background, so an opaque color such as 0xFFFFFFFF, which is negative as an int, leaves it
   * transparent.
   */
  public static Bitmap captureView(View paramView, int paramInt)
  {
    if ((paramView == null) || (paramView.getLayoutParams() == null))
      return null;
    if (!paramView.isDrawingCacheEnabled())
      paramView.setDrawingCacheEnabled(true);
    if (paramView.getWindowToken() == null)
    {
      paramView.measure(paramView.getMeasuredWidth(), paramView.getMeasuredHeight());
      paramView.layout(0, 0, paramView.getMeasuredWidth(), paramView.getMeasuredHeight());
    }
    Bitmap localBitmap = Bitmap.createBitmap(paramView.getMeasuredWidth(), paramView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
    if (paramInt != 0)
      localBitmap.eraseColor(paramInt);
    paramView.draw(new Canvas(localBitmap));
    return localBitmap;
  }

  /**
   * Null gives null. Otherwise the bitmap is encoded as JPEG at quality 100.
   */
  public static byte[] bitmapToJpeg(Bitmap paramBitmap)
  {
    if (paramBitmap == null)
      return null;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);
    return localByteArrayOutputStream.toByteArray();
  }
}
