/*
 * Shows an unread-style count on a circular red background, capping the text at 99+ or 999+ while
 * keeping the exact number in num for callers such as the cart badge.
 */
package cn.pelrino.leyogo.home.view;

import common.widget.BaseTextView;

import android.content.Context;
import android.util.AttributeSet;

import cn.pelrino.leyogo.R;

/**
 * 小红点
 */
public class RedDotView extends BaseTextView {
    /**
     * Raw count from the last setNumber call, not the capped text, so visibility checks still see
     * values above the cap.
     */
    public int num;

    public RedDotView(Context context) {
        this(context, null);
    }

    public RedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        num = 0;
        setBackgroundResource(R.drawable.bg_circle_solid_ed2442);
    }

    /**
     * @param showWidth false 显示 99+ ; true 显示 999+
     */
    public void setNumber(int number, boolean showWidth) {
        this.num = number;
        String strNum;
        if (showWidth) {
            if (number > 999) {
                strNum = "999+";
            } else {
                strNum = String.valueOf(number);
            }
        } else {
            if (number > 99) {
                strNum = "99+";
            } else {
                strNum = String.valueOf(number);
            }
        }
        setText(strNum);
    }

    public int getNum() {
        return num;
    }
}
