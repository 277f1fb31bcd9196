/*
 * An EditText for a numeric code that draws a row of rounded boxes, one per expected digit, with
 * each entered digit centered in its box in place of the normal text. Keyboard input passes
 * through DigitInputConnection, which rejects non-digit commits and key presses other than digits
 * and delete. A watcher registered on the base class trims text longer than numberCount. The
 * overridden setSelection, setPadding and addTextChangedListener ignore outside calls, while
 * internal code reaches the base versions through super to keep the cursor at the end.
 */
package com.eltetor.baseview.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import androidx.annotation.ColorInt;

import java.util.Arrays;

/**
 * <p>自定义验证码输入控件</p>
 */
public class VerifyCodeView extends EditText {

    /** 数字字符集 */
    private static final char[] DIGITS =
    new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    /** 所有支持的按键类型（已排序，供二分查找） */
    private static final int[] ALLOWED_KEY_CODES = new int[]{
    KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2,
    KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
    KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_DEL};

    /** 验证码输入完成事件 */
    private OnVerifyCodeInputFinishListener finishListener;

    /**
     * Created once with no target; onCreateInputConnection gives it the default connection each
     * time an input method connects.
     */
    DigitInputConnection inputConnection;
    /**
     * Reused by each onDraw call for both the box fills and the digits.
     */
    Paint paint;

    /** 验证码输入框边框颜色 */
    @ColorInt
    private int boundColor = 0xffececec;
    /** 验证码位数 */
    private int numberCount = 6;

    public VerifyCodeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VerifyCodeView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inputConnection = new DigitInputConnection(null, true);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine();
        setBackgroundColor(0);
        // Calls super because this class's own setPadding ignores every call.
        super.setPadding(0, 0, 0, 0);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        paint = new Paint();
        // Registered through super because the overridden addTextChangedListener drops watchers.
        super.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
                Log.d("league", String.format("before changed -> length=%d, start=%d, count=%d, after=%d",
                s.length(), start, count, after));
            }

            public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {
                Log.d("league", String.format("onChanged -> length=%d, start=%d, count=%d, before=%d",
                s.length(), start, count, before));
            }

            public void afterTextChanged(final Editable s) {
                // Text longer than numberCount is cut to its first numberCount characters: pasting
                // 1234567 with six digits leaves 123456. The setText call runs this watcher again
                // with the trimmed text.
                if (s.length() >= numberCount) {
                    if (s.length() > numberCount) {
                        VerifyCodeView.this.setText(s.toString().substring(0, numberCount));
                        VerifyCodeView.super.setSelection(numberCount);
                    } else {
                        // At exactly numberCount characters, a task is posted that only checks
                        // whether a listener is set.
                        VerifyCodeView.this.post(new Runnable() {
                            @Override
                            public void run() {
                                if (VerifyCodeView.this.finishListener != null) {
                                    // 监听接口暂无回调方法
                                }
                            }
                        });
                    }
                } else {
                    // Keeps the cursor at the end, and allows long-click only while the field is
                    // empty.
                    VerifyCodeView.super.setSelection(s.length());
                    VerifyCodeView.this.setLongClickable(s.length() == 0);
                }
            }
        });
    }

    public String getVerifyCode() {
        // Returns an empty string when the text is null.
        return getText() != null ? getText().toString() : "";
    }

    /**
     * 验证码输入完成监听
     */
    public interface OnVerifyCodeInputFinishListener {
    }

    public void setOnVerifyCodeInputFinishListener(OnVerifyCodeInputFinishListener listener) {
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Forces the Done action and wraps the default connection, so commits and key events pass
        // through the digit filter.
        outAttrs.imeOptions =  EditorInfo.IME_ACTION_DONE;
        inputConnection.setTarget(super.onCreateInputConnection(outAttrs));
        return inputConnection;
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        // super.onDraw is not called, so only the boxes and digits drawn here appear, not the
        // normal text or cursor.
        int mWidth = getWidth();
        int mHeight = getHeight();

        CharSequence text = getText();
        float textSize = getTextSize();

        paint.setTextSize(textSize);
        // 相邻圆角矩形之间的间距
        float rw = numberCount > 1 ? (mWidth - mHeight * numberCount) / (numberCount - 1.0f) : 0f;
        for (int i = 0; i < numberCount; i++) {
            float leftX = i * rw + i * mHeight;
            float rightX = leftX + mHeight;
            paint.setColor(boundColor);
            Path path = new Path();
            RectF oval = new RectF(leftX, 0, rightX, mHeight);// 左、上、右、下
            path.addRoundRect(oval, 10, 10, Path.Direction.CCW);
            canvas.drawPath(path, paint);
            if (text != null && text.length() >= i + 1) {
                String number = String.valueOf(text.charAt(i));
                // The glyph is placed near the box center with small fixed shifts: with height 80
                // and text size 40, the digit starts 28 px into its box with its baseline at 56
                // px.
                paint.setColor(getCurrentTextColor());
                // 居中显示
                canvas.drawText(number, leftX + (rightX - leftX - textSize) / 2f + textSize / 5f,
                        0 + (mHeight - 0 - textSize) / 2f + textSize - textSize / 10f, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After the base handling, the cursor is moved back to the end through super.setSelection,
        // since this class's own setSelection ignores calls.
        boolean touch = super.onTouchEvent(event);
        // 让光标始终在最后
        if (getText() != null && getSelectionStart() != getText().length()) {
            super.setSelection(getText().length());
        }
        return touch;
    }

    /**
     * 忽略外部设置的内边距
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
    }

    /**
     * 不允许改变光标位置
     */
    @Override
    public void setSelection(int index) {
    }

    /**
     * 不允许改变光标位置
     */
    @Override
    public void setSelection(int start, int stop) {
    }

    /**
     * 不允许添加TextWatcher
     */
    @Override
    public void addTextChangedListener(TextWatcher watcher) {
    }

    /**
     * 设置验证码输入框边框颜色
     */
    public void setBoundColor(@ColorInt int boundColor) {
        this.boundColor = boundColor;
    }

    /**
     * 设置验证码的位数
     */
    public void setNumberCount(int numberCount) {
        // Negative counts are ignored; zero is accepted, which draws no boxes and trims any text
        // to empty.
        if (numberCount < 0) {
            return;
        }
        this.numberCount = numberCount;
    }

    /**
     * Wraps the connection created by the base EditText, so rejected input never reaches the
     * editable text.
     */
    class DigitInputConnection extends InputConnectionWrapper {

        public DigitInputConnection(final InputConnection target, final boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(final CharSequence text, final int newCursorPosition) {
            // A single non-digit character rejects the whole commit, so committing 12a enters
            // nothing; binarySearch relies on DIGITS being sorted.
            final int len = text.length();
            for (int i = 0; i < len; i++) {
                // 只允许输入数字
                final char item = text.charAt(i);
                if (Arrays.binarySearch(DIGITS, item) < 0) {
                    return false;
                }
            }

            return super.commitText(text, newCursorPosition);
        }

        @Override
        public boolean sendKeyEvent(final KeyEvent event) {
            // Only ACTION_DOWN events whose key code is in ALLOWED_KEY_CODES are forwarded;
            // ACTION_UP events and other keys are dropped and reported as not handled. Keep that
            // array in ascending order when adding codes.
            final int keyCode = event.getKeyCode();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (Arrays.binarySearch(ALLOWED_KEY_CODES, keyCode) >= 0) {
                    return super.sendKeyEvent(event);
                }
            }
            //ignores other down and char event
            return false;
        }
    }
}
