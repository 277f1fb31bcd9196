/*
 * Image task callback that ignores progress and holds the large-image activity, so
 * SaveImageRunnable can reach the activity through it.
 */
package ui.largeimage;

import app.media.ImageTaskBase;

import cn.pelrino.leyogo.base.common.largedisplay.DisplayLargeImageActivity;

public class DisplayCallback implements ImageTaskBase.Callback {

    public final DisplayLargeImageActivity activity;

    public DisplayCallback(DisplayLargeImageActivity activity) {
        this.activity = activity;
    }

    public void onProgress(int count, int total) {

    }

}
