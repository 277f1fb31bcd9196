/*
 * Paged list layout whose constructors each set the empty-list tip text from a string resource. It
 * can also push the empty view down by a margin scaled to the screen width.
 */
package cn.pelrino.leyogo.base.pageload.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.eltetor.baseview.widget.listview.TitPageListLayout;

public class LeYoGoPageListView extends TitPageListLayout {
    public LeYoGoPageListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        pageListView.setEmptyTips(getResources().getString(2131624010));
    }

    /**
     * Centres the empty view horizontally and scales top against a 640-wide design: on a 1080 px
     * wide screen, top 100 gives 1080*100/640 = 168 px (integer division). The empty view's layout
     * params must be MarginLayoutParams.
     */
    public void setEmptyTipsTopMargin(int top){
        emptyContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        ((ViewGroup.MarginLayoutParams)emptyContainer.getLayoutParams()).topMargin= dm.widthPixels *top / 640;
    }

    public LeYoGoPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LeYoGoPageListView(Context context) {
        super(context);
        initView();
    }
}
