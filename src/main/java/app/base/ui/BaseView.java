/*
 * Abstract LinearLayout base whose constructors store the context and then call initView and
 * initData, so a subclass builds its content there, usually by inflating a layout into this view
 * with setContentView.
 */
package app.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class BaseView extends LinearLayout {

    public Context context;

    public BaseView(Context context) {
        super(context);
        this.context = context;

        // Runs before any subclass constructor body or field initializer, so subclass fields are
        // still unset inside initView and initData.
        initView();
        initData();
    }



    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initView();
        initData();
    }

    public void setContentView(int layoutResourceId) {
        LayoutInflater.from(context).inflate(layoutResourceId, this);
    }

    public abstract void initView();
    public abstract void initData();
}
