/*
 * Adapts the banner library's image-loading hook to the app's ImageLoader, passing along the
 * Banner given at construction.
 */
package com.mibebex.util;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.Banner;

public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {

    Banner banner;

    public BannerImageLoader(Banner b) {
        banner = b;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        // The path is cast to String, so banner items must be strings; any other type raises
        // ClassCastException.
        ImageLoader.getInstance().loadBannerListImage((String) path, imageView, banner);
    }
}
