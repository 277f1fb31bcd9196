/*
 * Stand-in for com.bm.library.PhotoView (the zoomable image view of the "PhotoView" library by bm), which
 * is not served here: built on the served photoview 1.2.4 (uk.co.senab.photoview.PhotoView), with
 * enable()/disable() turning pinch and double-tap zoom on and off, and a tap on the picture reaching the
 * view's OnClickListener.
 */
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    /**
     * 开启缩放
     */
    public void enable() {
        setZoomable(true);
    }

    /**
     * 关闭缩放
     */
    public void disable() {
        setZoomable(false);
    }

    /**
     * The zoom gestures take the touches, so a tap is handed to the listener as a click.
     */
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        super.setOnClickListener(l);
        setOnViewTapListener(l == null ? null : new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                l.onClick(PhotoView.this);
            }
        });
    }
}
