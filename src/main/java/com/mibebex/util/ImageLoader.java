package com.mibebex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.youth.banner.Banner;

/**
 * 应用内的图片加载（Glide 3）。
 * While loading, an image shows a light grey placeholder; a failed load shows a darker grey.
 * The list and banner loaders also set their container's height so that the picture keeps its
 * proportions at the container's width.
 */
public class ImageLoader {

    private static final int PLACEHOLDER_COLOR = 0xFFE6E6E6;
    private static final int ERROR_COLOR = 0xFFB0B0B0;

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadDetailHeaderImage(String url, ImageView imageView) {
        loadCenterCrop(UIUtils.getContext(), url, imageView);
    }

    public void loadSubjectListImage(String url, ImageView imageView) {
        loadCenterCrop(UIUtils.getContext(), url, imageView);
    }

    public void loadActivityListImage(String url, ImageView imageView) {
        loadCenterCrop(UIUtils.getContext(), url, imageView);
    }

    public void loadDayRecommendDetailImage(String url, ImageView imageView) {
        loadCenterCrop(UIUtils.getContext(), url, imageView);
    }

    /**
     * The context may be null; the application context is used then.
     */
    public void loadClassifyImage(Context context, String url, ImageView imageView) {
        loadCenterCrop(context == null ? UIUtils.getContext() : context, url, imageView);
    }

    public void loadDayRecommendListImage(String url, ImageView imageView, FrameLayout container) {
        loadFitContainer(url, imageView, container);
    }

    public void loadRankListImage(String url, ImageView imageView, LinearLayout container) {
        loadFitContainer(url, imageView, container);
    }

    public void loadBannerListImage(String url, ImageView imageView, Banner banner) {
        loadFitContainer(url, imageView, banner);
    }

    public void loadImage(String url, int placeholderRes, int errorRes, ImageView imageView) {
        Glide.with(UIUtils.getContext()).load(url)
                .placeholder(placeholderRes)
                .error(errorRes)
                .into(imageView);
    }

    private void loadCenterCrop(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(placeholder())
                .error(error())
                .centerCrop()
                .into(imageView);
    }

    /**
     * Loads the picture untransformed, shows it, then sets the container's height to the
     * container's width (the screen's before layout) times the picture's height over its width.
     */
    private void loadFitContainer(String url, ImageView imageView, final View container) {
        // A fixed request size, so that loading never waits on a container still 0 high; the
        // picture is only scaled down, keeping its proportions.
        int size = ScreenUtil.getScreenWidth(UIUtils.getContext());
        Glide.with(UIUtils.getContext()).load(url).asBitmap()
                .placeholder(placeholder())
                .error(error())
                .dontTransform()
                .override(size, size)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        if (resource != null && resource.getWidth() > 0) {
                            fitHeight(container, resource.getWidth(), resource.getHeight());
                        }
                    }
                });
    }

    private static void fitHeight(View container, int imageWidth, int imageHeight) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params == null) {
            return;
        }
        int width = container.getWidth();
        if (width <= 0) {
            width = ScreenUtil.getScreenWidth(container.getContext());
        }
        params.height = width * imageHeight / imageWidth;
        container.setLayoutParams(params);
    }

    private static Drawable placeholder() {
        return new ColorDrawable(PLACEHOLDER_COLOR);
    }

    private static Drawable error() {
        return new ColorDrawable(ERROR_COLOR);
    }
}
