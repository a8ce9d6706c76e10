// Stand-in for the image picker library's ImageItem: one picked image file, passed between
// screens as a Serializable extra.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
