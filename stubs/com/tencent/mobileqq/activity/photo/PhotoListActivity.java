// Stand-in for the host app's PhotoListActivity, its photo picker screen: a plain picker over the pictures in the
// device's DCIM and Pictures folders, newest first. A tap picks a picture or drops it again (at most
// PhotoConst.MAXUM_SELECTED_NUM, one in PhotoConst.IS_SINGLE_MODE); the send button starts the activity that
// PhotoConst.DEST_ACTIVITY_PACKAGE_NAME / DEST_ACTIVITY_CLASS_NAME name, with the caller's extras and the picked paths
// under PhotoConst.PHOTO_PATHS, then finishes.
package com.tencent.mobileqq.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoListActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private final List<String> photos = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView != null ? (ImageView) convertView : new ImageView(PhotoListActivity.this);
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            image.setLayoutParams(new GridView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(6, 6, 6, 6);
            String path = photos.get(position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
            options.inJustDecodeBounds = false;
            image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            image.setBackgroundColor(picked.contains(path) ? 0xff12b7f5 : 0);
            return image;
        }
    };
    private Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        photos.sort((a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        send = new Button(this);
        send.setOnClickListener(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(grid, new LinearLayout.LayoutParams(-1, 0, 1f));
        root.addView(send, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        update();
    }

    private void collect(File dir) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            String name = files[i].getName().toLowerCase();
            if (files[i].isDirectory()) {
                collect(files[i]);
            } else if (name.matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
                photos.add(files[i].getPath());
            }
        }
    }

    private void update() {
        String text = getIntent().getStringExtra("PhotoConst.CUSTOM_SENDBTN_TEXT");
        send.setText((text == null ? "Send" : text) + (picked.isEmpty() ? "" : " (" + picked.size() + ")"));
        send.setEnabled(!picked.isEmpty());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = photos.get(position);
        if (picked.remove(path)) {
            update();
            return;
        }
        if (getIntent().getBooleanExtra("PhotoConst.IS_SINGLE_MODE", false)) {
            picked.clear();
        }
        if (picked.size() < getIntent().getIntExtra("PhotoConst.MAXUM_SELECTED_NUM", 1)) {
            picked.add(path);
        }
        update();
    }

    @Override
    public void onClick(View v) {
        String pkg = getIntent().getStringExtra("PhotoConst.DEST_ACTIVITY_PACKAGE_NAME");
        Intent intent = new Intent().putExtras(getIntent());
        intent.setClassName(pkg == null ? getPackageName() : pkg, getIntent().getStringExtra("PhotoConst.DEST_ACTIVITY_CLASS_NAME"));
        intent.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", picked);
        startActivity(intent);
        finish();
    }
}
