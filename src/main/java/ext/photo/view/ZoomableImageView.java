/*
 * Extends PhotoView so zoom can be switched on and off, and so an ordinary click listener still
 * fires on a single tap.
 */
package ext.photo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 可缩放的图片（大图浏览页用），缩放手势由 PhotoView 处理
 */
public class ZoomableImageView extends PhotoView {

    public ZoomableImageView(Context context) {
        super(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 允许缩放
     */
    public void enableFlex() {
        setZoomable(true);
    }

    /**
     * 禁止缩放
     */
    public void disableFlex() {
        setZoomable(false);
    }

    /**
     * PhotoView 自己处理触摸，单击经 OnViewTapListener 转给点击监听
     */
    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // Registering on View as well makes the view clickable when the listener is non-null.
        super.setOnClickListener(listener);
        // A null listener also clears the tap listener. Otherwise each tap calls listener.onClick
        // with the view PhotoView reports, and the tap coordinates are ignored.
        setOnViewTapListener(listener == null ? null : new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onClick(view);
            }
        });
    }
}
