/*
 * Abstract base for popup windows that sizes, focuses and dims itself. The constructor calls the
 * subclass's initView first, then applies full width, wrapped height, focus and dismissal on
 * outside touch. setWindowAlpha fades the host Activity window.
 */
package app.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopup extends PopupWindow {
    public Context context;
    public BasePopup(Context context) {
        super(context);
        this.context = context;
        // initView runs from the super constructor, so subclass field initializers have not run
        // yet when it is called.
        initView(context);

        // 布局参数
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 响应点击区域外的弹出区域（等同于点击返回）
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);

        // The empty bitmap drawable gives the window a background, which PopupWindow needs before
        // outside touches can dismiss it.
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
    }
    public abstract void initView(Context context);
    public void setWindowAlpha(float alpha){
        // The context must be an Activity, or this cast throws ClassCastException.
        WindowManager.LayoutParams lp=((Activity)context).getWindow().getAttributes();
        lp.alpha=alpha;
        ((Activity)context).getWindow().setAttributes(lp);
    };
}
