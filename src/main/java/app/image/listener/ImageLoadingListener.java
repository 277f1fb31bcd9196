/*
 * Callbacks through which ImageLoader reports a load's start, its decoded Bitmap, or its failure.
 */
package app.image.listener;

import android.graphics.Bitmap;
import android.view.View;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUrl, View view);

    void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage);

    void onLoadingFailed(String imageUrl, View view, Exception e);

}
