package app.core.image;

import android.graphics.drawable.Drawable;

import app.image.listener.ImageLoadingListener;

/**
 * Options for one image load; app.image.loader.ImageLoader reads them. A resource id of zero or
 * below counts as unset.
 */
public class ImageOptions {

    public int placeholderResId;
    public Drawable placeholderDrawable;
    public int errorResId;
    public ImageLoadingListener listener;
    /**
     * Load as a Bitmap instead of a Drawable.
     */
    public boolean asBitmap;
    public boolean cacheInMemory = true;
    public boolean cacheOnDisk = true;
    /**
     * Give results to the listener instead of the view; the placeholder goes on the view at once.
     */
    public boolean setImageDirectly;
    /**
     * 0 center crop, 1 fit center, anything else keeps the view's scaling.
     */
    public int scaleType = -1;
    /**
     * 11 cross-fades in 250 ms, anything else shows the image without a transition.
     */
    public int transition;

    public ImageOptions(Builder builder) {
        this.placeholderResId = builder.loadingImageResId;
        this.listener = builder.imageLoadingListener;
    }

    public static class Builder {
        public int loadingImageResId;
        public ImageLoadingListener imageLoadingListener;
    }
}
