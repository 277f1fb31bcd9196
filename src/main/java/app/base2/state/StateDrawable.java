/*
 * Adds images to a StateListDrawable from resource ids. false adds an empty state set, which
 * matches every state, and the first matching entry wins.
 */
package app.base2.state;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

/**
 * 按选中状态切换图片：setState(true, ...) 为选中时的图，setState(false, ...) 为其它状态的图。
 * 先设选中图，再设默认图。
 */
public class StateDrawable {

    public final Context context;
    public final StateListDrawable drawable = new StateListDrawable();

    public StateDrawable(Context context) {
        this.context = context;
    }

    public void setState(boolean selected, int drawableId) {
        int[] stateSet = selected ? new int[]{android.R.attr.state_selected} : new int[]{};
        drawable.addState(stateSet, context.getResources().getDrawable(drawableId));
    }
}
