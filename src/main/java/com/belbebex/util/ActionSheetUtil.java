/*
 * Launches the forward screen for images, text, structured share messages and locations, and saves
 * a local image to the system gallery. Every forward builds or fills an Intent, defaulting to
 * ForwardRecentActivity, and starts it with request code 103, which onSelectForwardTarget checks
 * on return. Text forwards pass through splitString, which cuts the content into sections before
 * forwardComposite sends them. Saving goes through checkStoragePermission, then saveToAlbum, which
 * first runs renameFile to give an extensionless file an extension.
 */
package com.belbebex.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.welveno.util.file.FileUtil;
import com.welveno.util.file.MediaStoreUtil;
import com.tencent.mobileqq.activity.aio.ForwardUtils;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.util.FileManagerUtil;
import com.tencent.mobileqq.pic.compress.Utils;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.mobileqq.utils.ShareMsgHelper;
import com.tencent.mobileqq.utils.SysPermissionUtil;
import com.tencent.qidian.forward.activity.ForwardRecentActivity;
import com.tencent.qidian.language.LanguageUtils;
import com.tencent.qphone.base.util.QLog;

import cooperation.belbebex.QfavUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActionSheetUtil
{
    private static final String TAG = "belbebex|ActionSheetUtil";

    /**
     * A null intent is replaced by one aimed at ForwardRecentActivity. A supplied intent keeps its
     * own target and only receives extras.
     */
    public static void forwardImage(Activity activity, String url, String thumb, Intent intent)
    {
        if (intent == null)
        {
            intent = new Intent(activity, ForwardRecentActivity.class);
        }
        forwardImage_Common(activity, url, thumb, intent);
    }

    public static void forwardImage_Common(Activity activity, String url, String thumb, Intent intent)
    {
        int type = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("forward_type", type);
        // A null or missing source file ends the call without starting any activity, so the caller
        // gets no result for request 103.
        if (url != null && new File(url).exists())
        {
            // A supplied thumb is used only if it is non-empty and exists. Otherwise a new path
            // comes from ImageUtil.a and is filled by the Utils calls below.
            if (TextUtils.isEmpty(thumb) || !new File(thumb).exists())
            {
                thumb = ImageUtil.a(activity, url);
                try
                {
                    // When Utils.b() and ImageUtil.d(url) both hold, Utils.b is tried first. A
                    // RuntimeException from it falls back to Utils.a with the same arguments.
                    if (Utils.b() && ImageUtil.d(url))
                    {
                        try
                        {
                            Utils.b(url, thumb, true, "", 0);
                        }
                        catch (RuntimeException e)
                        {
                            if (QLog.isColorLevel())
                            {
                                QLog.i("peak_pgjpeg", 2, "PicType.startThumbnail() error", e);
                            }
                            Utils.a(url, thumb, true, "", 0);
                        }
                    }
                    else
                    {
                        Utils.a(url, thumb, true, "", 0);
                    }
                }
                catch (Exception e)
                {
                    // a missing thumbnail is caught by the existence check below
                }
            }
            // The forward needs a thumb file on disk. If none exists after the attempts above, the
            // call returns silently.
            if (!new File(thumb).exists())
            {
                return;
            }
            bundle.putBoolean("isFromShare", true);
            bundle.putString("forward_thumb", thumb);
            bundle.putString("forward_filepath", url);
            bundle.putString("forward_extra", url);
            bundle.putBoolean("k_favorites", false);
            bundle.putBoolean("isFromFavorites", true);
            intent.putExtras(bundle);
            // Request code 103 is the value onSelectForwardTarget checks for.
            activity.startActivityForResult(intent, 103);
        }
    }

    /**
     * Cuts content into chunks of at most 3478 characters, in order. For 7000 characters the
     * chunks are 3478, 3478 and 44. An empty string yields a list with one empty string, because
     * the first pass adds substring(0, 0) before the end check. Content must not be null.
     */
    public static List<String> splitString(String content)
    {
        List<String> temp;
        int max;
        int start;
        int end;
        int i;

        i = 0;
        temp = new ArrayList<String>();
        max = 3478;

        while (true)
        {
            start = i * max;
            // Holds the length of the current chunk, not an end index: the remaining length,
            // capped at max.
            end = Math.min(content.length() - start, max);
            temp.add(content.substring(start, start + end));

            if (start + end >= content.length())
            {
                break;
            }
            i++;
        }
        return temp;
    }

    /**
     * Each chunk becomes its own text section. The unsplit content is passed separately as the
     * first source entry, which forwardComposite uses as forward_text.
     */
    public static void forwardComposite_Text(Activity activity, String content, Intent intent)
    {
        List<ForwardUtils.SectionBase> list;
        List<String> tmp;
        List<String> resultList;

        list = new ArrayList<ForwardUtils.SectionBase>();
        tmp = new ArrayList<String>();
        resultList = splitString(content);

        tmp.add(content);

        for (String str : resultList)
        {
            ForwardUtils.Section_Text section_text = new ForwardUtils.Section_Text(str);
            list.add(section_text);
        }
        forwardComposite(activity, tmp, list, intent);
    }

    public static void forwardComposite_Text(Activity activity, String content)
    {
        forwardComposite_Text(activity, content, null);
    }

    /**
     * Builds a structured share message and sends it through ShareMsgHelper.a with request code
     * 103. An empty title falls back to a string resource, and a null or empty summary becomes an
     * empty string. A non-null intent is marked key_flag_from_plugin first.
     */
    public static void forwardComposite_StructMsg(Activity activity, String title, String summary, String url2, String url, String actSource, Intent intent)
    {

        if (intent != null)
        {
            intent.putExtra("key_flag_from_plugin", true);
        }

        String app_minsize = "struct_favorite";
        String app_name = actSource;
        String news_source = "";

        if (!TextUtils.isEmpty(title))
        {
            news_source = title;
        } else
        {
            news_source = LanguageUtils.getRString(2131692006);
        }

        String news_url = url;

        String news_summary;

        if (TextUtils.isEmpty(summary))
        {
            news_summary = "";
        } else
        {
            news_summary = summary;
        }

        String news_brief = activity.getString(2131700192, LanguageUtils.getRString(2131692005));

        String news_image_url = url2;
        String bizSrcId = "web";

        ShareMsgHelper.a(
                activity, 1001, 1, app_minsize, app_name, news_source, news_url, news_summary, news_brief,
                news_image_url, bizSrcId, null ,
                null, null, " ",
                null, null, null, null, null,
                intent, 103 );
    }

    /**
     * Passes an empty title, so the title always falls back to the string resource. The list's
     * first element goes in the summary position and its second in the image URL position. An
     * empty or one-element list leaves those values empty.
     */
    public static void forwardComposite_StructMsg(Activity activity,
                                                  List<String> array, String bigUrl, String actionSource)
    {
        String title = "";
        if (array.size() > 0)
        {
            title = array.get(0);
        }
        String thumb = "";
        if (array.size() > 1)
        {
            thumb = array.get(1);
            if (QLog.isColorLevel())
            {
                QLog.i("belbebex", 2, "forwardComposite_StructMsg thumb = " + thumb);
            }
        }
        forwardComposite_StructMsg(activity, "", title, thumb, bigUrl, actionSource, null);
    }

    /**
     * seclist is cast to ArrayList, so callers must pass an ArrayList, as forwardComposite_Text
     * does, or the cast throws ClassCastException.
     */
    public static void forwardComposite(Activity activity, List<String> sourcelist, List<ForwardUtils.SectionBase> seclist, Intent intent)
    {
        if (intent == null)
        {
            intent = new Intent(activity, ForwardRecentActivity.class);
        }
        intent.putExtra("forward_type", 10);
        // The first source entry becomes forward_text whenever the list is non-empty.
        if (sourcelist.size() > 0)
        {
            intent.putExtra("forward_text", sourcelist.get(0));
        } else if (sourcelist.size() > 1)
        {
            intent.putExtra("forward_thumb", sourcelist.get(1));
        }
        intent.putExtra("isFromFavorites", true);
        intent.putParcelableArrayListExtra("forward_composite", (ArrayList<? extends Parcelable>) seclist);
        activity.startActivityForResult(intent, 103);
    }

    public static void forwardLocation(Activity activity, String latitude, String longitude, String title, String summary, Intent intent)
    {

        if (intent == null)
        {
            intent = new Intent(activity, ForwardRecentActivity.class);
        }
        // The thumb path joins the location image directory with the raw coordinate strings. For
        // latitude "31.2" and longitude "121.5" the file name is "31.2_121.5.png".
        String thumb = AppConstants.PATH_LOCATION_IMG + latitude + "_" + longitude + ".png";

        // summary is written under three keys (forward_location, forward_location_string and
        // summary); title goes under title alone.
        intent.putExtra("forward_type", -2).putExtra("forward_latitude", latitude).putExtra("forward_longitude", longitude).putExtra("forward_location", summary)
                .putExtra("forward_location_string", summary).putExtra("forward_thumb", thumb).putExtra("isFromFavorites", true).putExtra("title", title).putExtra("summary", summary);
        activity.startActivityForResult(intent, 103);
    }

    public static void checkStoragePermission(final Activity activity, final String fileName)
    {
        // When SysPermissionUtil.a() returns false, saving happens only in the callback's allow().
        // A reject leaves the file unsaved and gives no feedback.
        if (!SysPermissionUtil.a())
        {
            SysPermissionUtil
                    .a(activity, new SysPermissionUtil.SDCardPermissionCallback()
                    {
                        public void allow()
                        {
                            saveToAlbum(activity, fileName);
                        }

                        public void reject()
                        {
                        }
                    });
        } else
        {
            saveToAlbum(activity, fileName);
        }
    }

    /**
     * Returns a File with an extension appended when the name has no dot and FileUtils.f reports a
     * non-empty extension. For "/x/img" with extension "jpg" the result is "/x/img.jpg". In every
     * other case the original File is returned unchanged.
     */
    private static File renameFile(File file)
    {
        File renamedFile = null;
        String path = file.getAbsolutePath();
        String fileName = FileManagerUtil.a(path);
        String extension = FileUtils.f(path);
        if ((!fileName.contains(".")) && (!TextUtils.isEmpty(extension)))
        {
            StringBuffer pathBuffer = new StringBuffer();
            pathBuffer.append(file.getAbsolutePath()).append(".").append(extension);
            renamedFile = new File(pathBuffer.toString());
        }
        if (renamedFile == null)
        {
            renamedFile = file;
        } else
        {
            // FileUtil.a links the two files only when the original exists. The new path is
            // returned either way.
            if ((file.exists()) && (!fileName.contains(".")))
            {
                FileUtil.a(file, renamedFile);
            }
        }
        return renamedFile;
    }

    /**
     * Works on the path returned by renameFile, so a file gains an extension before it is inserted
     * into the gallery. A missing file and any Exception or OutOfMemoryError all lead to
     * QfavUtil.a with the same resource id and 1. Success uses another id and 2.
     */
    public static void saveToAlbum(Activity activity, String filePath)
    {
        QLog.i("belbebex|ActionSheetUtil", 1, "saveToAlbum|" + filePath);
        File file = renameFile(new File(filePath));
        filePath = file.getAbsolutePath();
        if (file.exists())
        {
            try
            {
                String title = FileManagerUtil.a(filePath);
                String displayName = file.getName();
                // lastModified is in milliseconds, while the media column takes seconds; 1500 ms
                // becomes 1.
                long modifiedSeconds = file.lastModified() / 1000L;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding bounds only fills outMimeType without loading pixels, which limits
                // memory use for large images.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);
                String mimeType = options.outMimeType;
                int orientation = MediaStoreUtil.b(filePath);
                ContentValues values = new ContentValues(7);
                values.put("title", title);
                values.put("_display_name", displayName);
                values.put("date_modified", Long.valueOf(modifiedSeconds));
                values.put("mime_type", mimeType);
                values.put("orientation", Integer.valueOf(orientation));
                values.put("_data", filePath);
                values.put("_size", Long.valueOf(file.length()));
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), filePath, title, null);
                QfavUtil.a(activity, 2131692396, 2);
            } catch (Exception e)
            {
                QfavUtil.a(activity, 2131692395, 1);
                return;
            } catch (OutOfMemoryError e)
            {
                QfavUtil.a(activity, 2131692395, 1);
            }
        } else
        {
            QfavUtil.a(activity, 2131692395, 1);
        }
    }

    /**
     * Reacts only to request 103 with RESULT_OK and non-null data. It reads forward_type with
     * Integer.MAX_VALUE as the default when absent.
     */
    public static void onSelectForwardTarget(Activity activity, int requestCode, int resultCode, Intent data)
    {

        if (requestCode == 103 && resultCode == Activity.RESULT_OK && data != null)
        {
            data.getIntExtra("forward_type", 2147483647);
        }
    }
}
