/*
 * Drives a MoreTextView expand or collapse. Each animation frame sets the content text height to
 * the view's start height plus a fraction of its expand height, and the final frame shows or hides
 * the shadow.
 */
package app.home.header;

import android.animation.ValueAnimator;
import android.view.View;

import cn.pelrino.leyogo.home.view.MoreTextView;

/**
 * 动画刷新监听
 */
public class ExpandAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final MoreTextView moreTextView;

    public ExpandAnimationListener(MoreTextView v) {
        moreTextView = v;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast assumes a float animator, whose value is the progress fraction.
        float value = (Float) animation.getAnimatedValue();
        // Example: startHeight 100, expandHeight 200 and value 0.5 give a height of 200 pixels.
        moreTextView.contentText.setHeight((int) (moreTextView.startHeight + moreTextView.expandHeight * value));
        // Only an exact 1.0f counts as the end, so an animation that stops before 1 leaves the
        // shadow unchanged.
        if (value == 1.0f) {
            // At the end, a selected expand button hides the shadow and an unselected one shows
            // it.
            moreTextView.shadowView.setVisibility(moreTextView.expandButton.isSelected() ? View.GONE : View.VISIBLE);
        }
    }
}
