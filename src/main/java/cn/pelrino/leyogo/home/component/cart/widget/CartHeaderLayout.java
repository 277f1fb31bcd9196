/*
 * Shows the store name in a header row. setStoreName can run before or after inflation finishes:
 * the name is stored in a field and onFinishInflate applies it once the text view is found, and
 * later calls update the view directly.
 */
package cn.pelrino.leyogo.home.component.cart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelrino.leyogo.R;

public class CartHeaderLayout extends LinearLayout {

    public TextView storeNameView;

    public String storeName;

    public CartHeaderLayout(Context context) {
        this(context, null);
    }

    public CartHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        storeNameView = (TextView) findViewById(R.id.shopping_cart_header_tv_store_name);
        storeNameView.setText(storeName);
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
        if(storeNameView!= null){
            storeNameView.setText(storeName);
        }
    }
}
