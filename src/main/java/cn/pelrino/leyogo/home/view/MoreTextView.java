/*
 * Text block that folds to two lines, with a fade overlay and a toggle button. setText first lays
 * out the full text. Once the lines are counted, it decides whether the button and shadow show and
 * fixes the height to two lines. A click flips the button's selected state and records the current
 * height and the signed difference to the target height. It then runs a 300 ms animator from 0 to
 * 1, whose update listener is given this view.
 */
package cn.pelrino.leyogo.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.home.header.ExpandAnimationListener;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

/**
 * 可展开的文本：超过两行时收起，显示渐隐遮罩和展开按钮；点击按钮展开或收起（按钮选中表示已展开）
 */
@Instrumented
public class MoreTextView extends LinearLayout implements View.OnClickListener {

    /**
     * 收起时显示的行数
     */
    public static final int COLLAPSED_LINES = 2;

    public TextView contentText;
    public View shadowView;
    public ImageView expandButton;
    /**
     * 动画开始时的高度，与高度变化量（展开为正，收起为负）
     */
    public int startHeight;
    public int expandHeight;

    public MoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.home_view_more_text, this);
        contentText = (TextView) findViewById(R.id.more_text_tv_content);
        shadowView = findViewById(R.id.more_text_v_shadow);
        expandButton = (ImageView) findViewById(R.id.more_text_iv_expand);
        expandButton.setOnClickListener(this);
    }

    public void setText(CharSequence text) {
        // These resets come before the text is set. A minimum height of 0 and unlimited max lines
        // undo an earlier fixed height, so the text lays out at full length and getLineCount
        // reflects all of it.
        expandButton.setSelected(false);
        contentText.setMinHeight(0);
        contentText.setMaxLines(Integer.MAX_VALUE);
        contentText.setText(text);
        // 行数在布局之后才知道
        contentText.post(new Runnable() {
            @Override
            public void run() {
                // This runs after layout, when the line count is known; three or more lines count
                // as having more.
                boolean hasMore = contentText.getLineCount() > COLLAPSED_LINES;
                expandButton.setVisibility(hasMore ? VISIBLE : GONE);
                shadowView.setVisibility(hasMore ? VISIBLE : GONE);
                if (hasMore) {
                    contentText.setHeight(getCollapsedHeight());
                }
            }
        });
    }

    public int getCollapsedHeight() {
        // Two line heights plus top and bottom padding. For example, a line height of 40 with 10
        // px padding on each side gives 100.
        return contentText.getLineHeight() * COLLAPSED_LINES + contentText.getCompoundPaddingTop() + contentText.getCompoundPaddingBottom();
    }

    public int getFullHeight() {
        return contentText.getLineHeight() * contentText.getLineCount() + contentText.getCompoundPaddingTop() + contentText.getCompoundPaddingBottom();
    }

    @Override
    public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, MoreTextView.class);
        boolean expand = !expandButton.isSelected();
        expandButton.setSelected(expand);
        startHeight = contentText.getHeight();
        // Signed change needed to reach the target. Expanding from a collapsed 100 to a five-line
        // full height of 220 gives 120; collapsing back from 220 gives -120.
        expandHeight = (expand ? getFullHeight() : getCollapsedHeight()) - startHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ExpandAnimationListener(this));
        animator.start();
        MethodInfo.onClickEventEnd();
    }
}
