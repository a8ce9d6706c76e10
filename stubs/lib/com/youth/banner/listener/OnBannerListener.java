// Stand-in for the banner library's OnBannerListener: told the position of a tapped image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
