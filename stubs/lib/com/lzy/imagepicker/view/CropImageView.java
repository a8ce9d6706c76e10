// Stand-in for the image picker library's CropImageView: only its crop box Style is used (as a
// picker setting).
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
