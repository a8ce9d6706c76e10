// Stand-in for the banner library's Banner: a view that shows one of the given images at a time
// through the given loader, goes to the next or previous one on a horizontal swipe, and reports a
// tap with the position of the image shown.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private final ImageView imageView;
    private final GestureDetector detector;
    private ImageLoader imageLoader;
    private Transformer transformer;
    private OnBannerListener listener;
    private List<?> images = new ArrayList<>();
    private int current = -1;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null && current >= 0) {
                listener.OnBannerClick(current);
            }
        });
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (current >= 0 && Math.abs(velocityX) > Math.abs(velocityY)) {
                    show(current + (velocityX < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setBannerAnimation(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    /** Shows the first image; before this, and with no images, a tap reports nothing. */
    public void start() {
        current = -1;
        if (!images.isEmpty()) {
            show(0);
        }
    }

    private void show(int position) {
        boolean turning = current >= 0;
        current = (position + images.size()) % images.size();
        imageLoader.displayImage(getContext(), images.get(current), imageView);
        if (turning && transformer == Transformer.Accordion) {
            // The new image unfolds from the left edge.
            imageView.setPivotX(0);
            imageView.setScaleX(0);
            imageView.animate().scaleX(1).setDuration(300);
        }
    }
}
