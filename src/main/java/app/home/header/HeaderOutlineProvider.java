/*
 * Gives the view an outline with 6 dp rounded corners over its full current size. The header is
 * used only for its Context.
 */
package app.home.header;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import lib.ui.common.view.ClickUtils;

/**
 * Banner圆角裁剪
 */
public class HeaderOutlineProvider extends ViewOutlineProvider {
    public final HomeFirstHeader header;

    public HeaderOutlineProvider(HomeFirstHeader header) {
        this.header = header;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ClickUtils.dpToPx(header.getContext(), 6));
    }
}
