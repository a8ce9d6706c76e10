/*
 * Adapts Glide to the image picker's ImageLoader. Thumbnails load from the local file,
 * centre-cropped into the view, and clearing memory uses the application object from App.
 */
package com.ralvefen.xy.unit.image;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.ralvefen.xy.unit.App;

import java.io.File;

/**
 * The image picker's loader: draws a picked file's thumbnail with Glide.
 */
public class GlideImageLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // The image is sized to the target view, and centerCrop fills it.
        Glide.with(activity).load(new File(path)).centerCrop().into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // App.instance() is set in App.onCreate and outlives any screen, so no activity is needed
        // here.
        Glide.get(App.instance()).clearMemory();
    }
}
