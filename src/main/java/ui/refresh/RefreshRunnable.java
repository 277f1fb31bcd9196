/*
 * Ends a pull-to-refresh cycle on the given layout by stopping the header animation at its first
 * frame, scrolling the header back out of view, and clearing the pull offset and refresh state.
 */
package ui.refresh;

import cn.pelrino.leyogo.base.common.pull2refresh.PullToRefreshCompatFrameLayout;

public class RefreshRunnable implements Runnable {

    public final PullToRefreshCompatFrameLayout layout;

    public RefreshRunnable(PullToRefreshCompatFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if (layout.refreshAnimation.isRunning()) {
            layout.refreshAnimation.stop();
            layout.refreshAnimation.selectDrawable(0);
        }
        // 重置位置
        layout.scroller.startScroll(0, -layout.headHeight, 0, layout.headHeight, 300);
        layout.postInvalidate();
        layout.pullOffset = 0;
        layout.refreshState = 0;
    }
}
