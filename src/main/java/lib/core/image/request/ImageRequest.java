package lib.core.image.request;

import android.net.Uri;
import android.widget.ImageView;

import app.core.image.ImageOptions;
import app.image.loader.ImageLoader;

/**
 * One load through the shared ImageLoader with its own options, e.g.
 * ImageLoader.newRequest().placeholder(R.drawable.x).load(url, imageView).
 */
public class ImageRequest {

    public ImageOptions options = new ImageOptions(new ImageOptions.Builder());

    public ImageRequest placeholder(int placeholderResId) {
        options.placeholderResId = placeholderResId;
        return this;
    }

    public void load(String url, ImageView imageView) {
        display(url, null, imageView, null);
    }

    public void load(Uri uri, ImageView imageView) {
        display(null, uri, imageView, null);
    }

    /**
     * A null config uses this request's options.
     */
    public void display(String url, Uri uri, ImageView imageView, ImageOptions config) {
        ((ImageLoader) ImageLoader.getInstance()).loadImage(url, uri, imageView, config != null ? config : options);
    }
}
