// Stand-in for the image picker library's ImageLoader: how the picker screen draws a thumbnail;
// the app supplies the implementation (unit.image.GlideImageLoader).
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
