// Stand-in for the banner library's ImageLoader: how a Banner draws an image; the app supplies
// the implementation (unit.GlideImageLoader).
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
