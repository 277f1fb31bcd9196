/*
 * Stand-in for the swipe list library's row frame (cn.pelrino.swiperecycleview), which is not served: holds
 * one row of the list on top of its menu buttons; open() slides the row left to show them, close() slides it
 * back.
 */
package cn.pelrino.swiperecycleview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class SwipeMenuLayout extends FrameLayout {

    public View contentView;
    public LinearLayout menuView;

    public SwipeMenuLayout(Context context, View contentView) {
        super(context);
        this.contentView = contentView;
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        int width = contentParams == null ? ViewGroup.LayoutParams.MATCH_PARENT : contentParams.width;
        int height = contentParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentParams.height;
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams menuParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        menuParams.gravity = Gravity.END;
        addView(menuView, menuParams);
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Rebuilds the buttons; each tap reports its index to the listener.
     */
    public void setMenu(List<String> items, final OnMenuClickListener listener) {
        close();
        menuView.removeAllViews();
        int width = (int) (80 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView button = new TextView(getContext());
            button.setText(items.get(i));
            button.setTextColor(Color.WHITE);
            button.setTextSize(16);
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(Color.rgb(0xF2, 0x4B, 0x3C));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMenuClick(SwipeMenuLayout.this, index);
                }
            });
            menuView.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        menuView.setVisibility(items.isEmpty() ? View.GONE : View.INVISIBLE);
    }

    public boolean hasMenu() {
        return menuView.getChildCount() > 0;
    }

    public int getMenuWidth() {
        int width = 0;
        for (int i = 0; i < menuView.getChildCount(); i++) {
            width += ((LinearLayout.LayoutParams) menuView.getChildAt(i).getLayoutParams()).width;
        }
        return width;
    }

    /**
     * Moves the row by dx (negative: left), between closed and fully open.
     */
    public void setOffset(float offset) {
        float clamped = Math.max(-getMenuWidth(), Math.min(0, offset));
        contentView.setTranslationX(clamped);
        if (hasMenu()) {
            menuView.setVisibility(clamped < 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public float getOffset() {
        return contentView.getTranslationX();
    }

    public boolean isOpen() {
        return hasMenu() && contentView.getTranslationX() <= -getMenuWidth();
    }

    public void open() {
        if (hasMenu()) {
            setOffset(-getMenuWidth());
        }
    }

    public void close() {
        setOffset(0);
    }

    public interface OnMenuClickListener {
        void onMenuClick(SwipeMenuLayout layout, int index);
    }
}
