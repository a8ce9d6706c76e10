// Stand-in for the image picker library's ImageGridActivity: a plain screen, built in code, that
// lists the image files on the device (MediaStore, then Pictures and DCIM on external storage),
// lets a person tick up to ImagePicker's limit and answers RESULT_CODE_ITEMS with the picked
// ImageItems under EXTRA_RESULT_ITEMS. An incoming EXTRAS_IMAGES list starts as the selection.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ImageGridActivity extends Activity {
    public static final String EXTRAS_IMAGES = "IMAGES";

    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        int limit = picker.isMultiMode() ? picker.getSelectLimit() : 1;
        ArrayList<ImageItem> preselected = (ArrayList<ImageItem>) getIntent().getSerializableExtra(EXTRAS_IMAGES);
        if (preselected != null) {
            selected.addAll(preselected);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText("选择图片");
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        ok = new Button(this);
        ok.setText("完成");
        ok.setTag("picker_ok");
        ok.setContentDescription("picker_ok");
        ok.setOnClickListener(v -> {
            if (selected.isEmpty()) {
                return;
            }
            Intent data = new Intent();
            data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, selected);
            setResult(ImagePicker.RESULT_CODE_ITEMS, data);
            finish();
        });
        bar.addView(ok);
        root.addView(bar);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        List<CheckBox> boxes = new ArrayList<>();
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (String path : findImages()) {
            LinearLayout row = new LinearLayout(this);
            row.setTag("picker_row");
            row.setContentDescription("picker_row");
            CheckBox box = new CheckBox(this);
            box.setClickable(false);
            box.setFocusable(false);
            box.setChecked(indexOf(path) >= 0);
            boxes.add(box);
            row.addView(box);
            ImageView thumb = new ImageView(this);
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(this, path, thumb, size, size);
            }
            row.addView(thumb, new LinearLayout.LayoutParams(size, size));
            TextView name = new TextView(this);
            name.setText(new File(path).getName());
            row.addView(name);
            row.setOnClickListener(v -> {
                int at = indexOf(path);
                if (at >= 0) {
                    selected.remove(at);
                    box.setChecked(false);
                } else {
                    // With multi mode off the limit is 1, so a tap here only moves the tick and
                    // the result waits for the 完成 button; the real picker answers at once with the
                    // tapped image, or opens its cropper when crop is set.
                    if (selected.size() >= limit) {
                        if (limit != 1) {
                            Toast.makeText(this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A single pick moves to the row tapped last.
                        selected.clear();
                        for (CheckBox other : boxes) {
                            other.setChecked(false);
                        }
                    }
                    ImageItem item = new ImageItem();
                    item.path = path;
                    selected.add(item);
                    box.setChecked(true);
                }
                ok.setEnabled(!selected.isEmpty());
            });
            list.addView(row);
        }
        if (boxes.isEmpty()) {
            TextView none = new TextView(this);
            none.setText("没有找到图片");
            list.addView(none);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        ok.setEnabled(!selected.isEmpty());
        setContentView(root);
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (path.equals(selected.get(i).path)) {
                return i;
            }
        }
        return -1;
    }

    /** Image files the media store knows of, then those under Pictures and DCIM, newest first. */
    private Set<String> findImages() {
        Set<String> paths = new LinkedHashSet<>();
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } catch (RuntimeException e) {
            // No media store or no permission to read it: the folders below remain.
        }
        List<File> files = new ArrayList<>();
        File storage = Environment.getExternalStorageDirectory();
        collect(new File(storage, Environment.DIRECTORY_PICTURES), files);
        collect(new File(storage, Environment.DIRECTORY_DCIM), files);
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase();
            if (child.isDirectory()) {
                collect(child, out);
            } else if (name.matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                out.add(child);
            }
        }
    }
}
