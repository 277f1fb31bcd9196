/*
 * Popup telling the user the cart is below the minimum order amount. initView, overriding
 * BasePopup, inflates the layout, keeps its views in a MinSaleHolder and makes the close icon
 * dismiss. showMinSaleTip fills the tip with the start-up amount and the coloured shortfall, and
 * fills the freight text with cartDesc. dismiss also restores the window alpha to 1.
 */
package app.cart.buy;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;

import app.popup.BasePopup;

import cn.pelrino.leyogo.R;

/**
 * 最小买量限制弹框
 */
public class MinSalePopupWindow extends BasePopup {
    /**
     * Assigned in initView; showMinSaleTip dereferences it.
     */
    public MinSaleHolder holder;

    public MinSalePopupWindow(Context context) {
        super(context);
        setAnimationStyle(R.style.popupwindow_animation_style);
    }

    @Override
    public void initView(Context context) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.shopping_cart_popupwindow_min_sale, null);
        holder = new MinSaleHolder(view);
        // The lambda calls the overridden dismiss, so closing also restores alpha.
        holder.closeButton.setOnClickListener(v -> dismiss());
        setContentView(view);
    }

    /**
     * Same alpha-and-dim logic as the buying popup, using the context kept by BasePopup, which
     * must be a BaseActivity for the casts to succeed.
     */
    @Override
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = alpha;
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        ((BaseActivity) context).getWindow().setAttributes(layoutParams);
    }

    /**
     * Builds the start-up amount, a fixed suffix and then the difference, and colours only the
     * difference. For example, start "100" and diff "30" put the span over the trailing "30". Null
     * arguments are turned into the text "null" by concatenation.
     */
    public void showMinSaleTip(String startUpMoney, String diffMoney, String cartDesc) {
        String diff = diffMoney;
        String start = startUpMoney;
        String imperfectStr = "" + diff + "";
        String constStr = "" + start + "\u5143\u8d77\u914d\uff0c\u8fd8\u5dee";
        String strAll = constStr + imperfectStr;
        // The colour comes from the content view's context, so initView must have set the content
        // view first.
        int myTextColor = ContextCompat.getColor(getContentView().getContext(),
                R.color._ed2442);

        SpannableStringBuilder style = new SpannableStringBuilder(strAll);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(myTextColor);
        int beginIndex = strAll.indexOf(imperfectStr);
        style.setSpan(colorSpan, beginIndex, beginIndex + imperfectStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.matchTipsText.setText(style);
        holder.freightText.setText(""+cartDesc+"");
    }

    @Override
    public void dismiss() {
        // BasePopup's own dismissal runs before the alpha is restored.
        super.dismiss();

        setWindowAlpha(1f);
    }

    /**
     * Looks up the popup's views once. getMoreText and submitButton get no listener in this file.
     */
    public class MinSaleHolder {
        public TextView matchTipsText, freightText, getMoreText, submitButton;
        public ImageView closeButton;

        public MinSaleHolder(View view) {
            TextView titleText = (TextView) view.findViewById(R.id.shopping_cart_min_sale_tv_tip);
            getMoreText = (TextView) view.findViewById(R.id.shopping_cart_min_sale_tv_get_more);
            submitButton = (TextView) view.findViewById(R.id.shopping_cart_min_sale_tv_submit);
            closeButton = (ImageView) view.findViewById(R.id.shopping_cart_min_sale_iv_close);
            matchTipsText = (TextView) view.findViewById(R.id.shopping_cart_min_sale_tv_match_tips);
            freightText = (TextView) view.findViewById(R.id.shopping_cart_min_sale_tv_freight);
        }
    }
}
