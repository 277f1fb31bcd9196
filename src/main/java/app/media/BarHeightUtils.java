/*
 * Measures how far the decor view's bottom lies below the visible display frame and compares it
 * with the status bar height plus the navigation bar height. The result is kept in a static field
 * shared by all calls, so each call depends on the heights seen before it.
 */
package app.media;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;

import lib.framework.AgreementManager;

public final class BarHeightUtils {
    /**
     * Starts at 0, so a large height seen before any small one is returned in full.
     */
    public static int cachedBarHeight;

    /**
     * Returns 0 and caches the hidden height while it fits within the status and navigation bars;
     * otherwise returns the hidden height minus the cached bar height.
     */
    public static int getNavigationBarHeight(Window window) {
        View decorView = window.getDecorView();

        if (decorView == null) {
            return 0;
        }

        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);

        new StringBuilder("getDecorViewInvisibleHeight: ").append(decorView.getBottom() - rect.bottom).toString();

        // abs keeps the height non-negative, e.g. a decor bottom of 2400 and a frame bottom of
        // 2280 give 120.
        int hasBarHeight = Math.abs(decorView.getBottom() - rect.bottom);

        Resources resources = AgreementManager.context.getResources();
        int navigationBarId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // When the platform has no navigation_bar_height resource, the id is 0 and the navigation
        // bar counts as 0 pixels.
        int navigationBarHeight = navigationBarId != 0 ? resources.getDimensionPixelSize(navigationBarId) : 0;

        if (hasBarHeight <= resources.getDimensionPixelSize(resources
                .getIdentifier("status_bar_height", "dimen", "android")) + navigationBarHeight) {
            cachedBarHeight = hasBarHeight;
            return 0;
        } else {
            // For example, a cached 120 and a hidden height of 900 return 780.
            return hasBarHeight - cachedBarHeight;
        }
    }
}
