/*
 * A quantity picker made of minus and plus buttons around an editable number field. The number
 * field holds the current value and is mirrored into editText. Button clicks step the value by
 * increase through the static increaseNumber and decreaseNumber. Typing updates number through the
 * text watcher. Losing focus, pressing Done or pressing Back commits the typed value through
 * handleFocusChange, which clamps it to minNumber. The upper bound is enforced only when stepping
 * up. Every change is reported to an optional OnNumberChangeListener, which also hears the min and
 * max limit states and the committed old and new values.
 */
package cn.pelrino.leyogo.base.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.MethodInfo;

public class NumberSelector extends RelativeLayout {

    public Context context;
    public RelativeLayout container;
    public ImageView addButton;
    public ImageView subButton;
    public EditText editText;
    public InputMethodManager inputMethodManager;

    /**
     * Value the field held when it last gained focus. It is passed as the old value to
     * onNumberCommitted.
     */
    public int startNumber = 0;
    public int number = 0;
    public int minNumber = 0;
    public int maxNumber = 9999;
    /**
     * Step used by both buttons. It also sets the max check: the plus button is blocked once
     * number is greater than maxNumber minus increase.
     */
    public int increase = 1;

    /**
     * Last value passed to setBackgroundStyle. It stays -1 until a style has been set.
     */
    public int currentBackgroundStyle = -1;

    public OnNumberChangeListener numberChangeListener;

    /**
     * Steps up only if the text is not "9999" and checkMaxReached reports room for a full step.
     * For example, with maxNumber 10 and increase 3, the value 7 steps to 10, while 8 is blocked.
     * setText also fires afterTextChanged, which parses the text back into number and, when a
     * listener is set, calls onNumberChanged as well.
     */
    public static void increaseNumber(NumberSelector selector) {
        if (!selector.editText.getText().toString().equals("9999") && !selector.checkMaxReached(selector.number))
        {
            selector.number = selector.number + selector.increase;
            selector.editText.setText(String.valueOf(selector.number));
            selector.editText.setSelection(selector.editText.length());
        }

        // A value of exactly 9999 is reported as the max limit, even when the step itself went
        // through.
        if ((selector.number == 9999) && (selector.maxNumber <= 9999))
        {
            if (selector.numberChangeListener != null) {
                selector.numberChangeListener.onMaxLimit(true);
            }
        }

        if (selector.numberChangeListener != null) {
            selector.numberChangeListener.onNumberChanged(selector.number);
        }
    }

    /**
     * Subtracts first with no lower check, then lets clampToMin pull the value back. For example,
     * with minNumber 1 and increase 1, the value 1 goes to 0, is clamped back to 1, and
     * onMinLimit(true) fires. Unlike increaseNumber, this also reports the step as a commit,
     * passing false as the focus flag.
     */
    public static void decreaseNumber(NumberSelector selector) {
        int oldNumber = selector.number;
        selector.number = selector.number - selector.increase;
        selector.clampToMin();
        selector.editText.setText(String.valueOf(selector.number));
        selector.editText.setSelection(selector.editText.length());
        if (selector.numberChangeListener != null) {
            selector.numberChangeListener.onNumberCommitted(false, selector.number, oldNumber);
            selector.numberChangeListener.onNumberChanged(selector.number);
        }
    }

    public NumberSelector(Context context) {
        super(context);
        this.context = context;
        initViews();
        bindListeners();
    }

    public NumberSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    /**
     * On gaining focus, stores the typed value as startNumber and moves the cursor to the end. On
     * losing focus, parses the text, clamps it to minNumber, rewrites the text and notifies the
     * listener. Both paths end with onNumberCommitted. If the text cannot be parsed as an int, the
     * exception is caught and printed, and the rest of the call is skipped.
     */
    public void handleFocusChange(boolean hasFocus){
        try {
            if (hasFocus) {
                startNumber = Integer.valueOf(editText.getText().toString());
                editText.setSelection(editText.length());
            }
            if (!hasFocus) {
                if (editText.getText().toString().equals("")) {
                    number = minNumber;
                    if (numberChangeListener != null) {
                        numberChangeListener
                                .onMinLimit(true);
                    }
                }
                number = Integer.valueOf(editText.getText().toString());
                clampToMin();
                editText.setText(String.valueOf(number));
                if (numberChangeListener != null) {
                    numberChangeListener.onNumberChanged(number);
                }
            }
            if (numberChangeListener!=null)
                numberChangeListener.onNumberCommitted(hasFocus, number, startNumber);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Raises number to minNumber when it is below it and returns true. Each call reports exactly
     * one onMinLimit state, true or false, whenever a listener is set.
     */
    public boolean clampToMin(){
        if (number < minNumber) {
            number = minNumber;
            if (numberChangeListener != null) {
                numberChangeListener.onMinLimit(true);
            }
            return true;
        }
        if (numberChangeListener != null) {
            numberChangeListener.onMinLimit(false);
        }
        return false;
    }

    /**
     * Checks whether tempNumber plus one step would pass maxNumber. It is written as a subtraction
     * on maxNumber rather than an addition to tempNumber. Like clampToMin, it reports the limit
     * state on every call.
     */
    public boolean checkMaxReached(int tempNumber){
        if (tempNumber > maxNumber - increase) {
            if (numberChangeListener != null) {
                numberChangeListener.onMaxLimit(true);
            }
            return true;
        }
        if (numberChangeListener != null) {
            numberChangeListener.onMaxLimit(false);
        }
        return false;
    }

    /**
     * Inflating with this as the root attaches the layout to this view and returns this view. That
     * is why the result can be cast to RelativeLayout, and why the child lookups work.
     */
    public final void initViews(){
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        container = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.libs_number_selector, this);
        editText = (EditText) container
                .findViewById(R.id.libs_number_selector_text);
        addButton = (ImageView) container
                .findViewById(R.id.libs_number_selector_add_btn);
        subButton = (ImageView) container
                .findViewById(R.id.libs_number_selector_sub_btn);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v,
                                          int actionId, KeyEvent event) {
                // Clearing focus after hiding the keyboard triggers the focus listener. That
                // listener calls handleFocusChange(false), so pressing Done commits the value.
                // Returning false lets the default editor action handling run as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    inputMethodManager.hideSoftInputFromWindow(
                            getWindowToken(), 0);
                    editText.clearFocus();
                }
                return false;
            }
        });
    }

    public final void bindListeners(){
        // Shows the starting value, 0 unless a field was changed before this point.
        editText.setText(String.valueOf(number));
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The onClickEventEnter and onClickEventEnd calls wrap the real click work.
                // Overriding click listeners keep the same pattern.
                MethodInfo.onClickEventEnter(v, NumberSelector.class);
                increaseNumber(NumberSelector.this);
                MethodInfo.onClickEventEnd();
            }
        });

        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NumberSelector.class);
                decreaseNumber(NumberSelector.this);
                MethodInfo.onClickEventEnd();
            }
        });

        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("focus",String.valueOf(hasFocus));
                handleFocusChange(hasFocus);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // number follows the typed text only while a listener is set. Without one, typed
                // input reaches number only when focus is lost. Empty text is skipped so that
                // clearing the field does not fail to parse.
                if (!str.equals("") && numberChangeListener != null) {
                    number = Integer.valueOf(str);
                    numberChangeListener.onNumberChanged(number);
                }
            }
        });
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // If Back is pressed while the soft keyboard is active, focus is cleared before the IME
        // handles the key. The typed value is then committed through the focus listener.
        if (null != context) {
            if (inputMethodManager.isActive()
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                editText.clearFocus();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public int getCurrentBackgroundStyle() {
        return currentBackgroundStyle;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public int getNumber(){
        return this.number;
    }

    /**
     * Replaces the default plus-button listener. The built-in step still runs before the caller's
     * listener, so the caller sees the updated number.
     */
    public void setAddBtnOnClickListener(final View.OnClickListener listener) {
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NumberSelector.class);
                increaseNumber(NumberSelector.this);
                if (null != listener) {
                    listener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Style 0 shows the disabled minus icon, and styles 1 and 2 show the normal one. Any other
     * value is only stored.
     */
    public void setBackgroundStyle(int style){
        currentBackgroundStyle = style;
        switch (style){
            case 0:
                addButton.setImageResource(R.drawable.libs_number_selector_add);
                subButton.setImageResource(R.drawable.libs_number_selector_sub_invalid);
                break;
            case 1:
            case 2:
                addButton.setImageResource(R.drawable.libs_number_selector_add);
                subButton.setImageResource(R.drawable.libs_number_selector_sub);
                break;
            default:
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The mask consumes every touch while it is visible. A disabled selector therefore blocks
        // the buttons and the field and is dimmed to 40% opacity. The touch listener is reattached
        // on every call.
        View mask = container.findViewById(R.id.libs_number_selector_mask);

        mask.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        if (enabled) {
            mask.setVisibility(GONE);
            container.setAlpha(1f);
        } else {
            mask.setVisibility(VISIBLE);
            container.setAlpha(0.4f);
        }
    }

    public void setIncrease(int increase) {
        this.increase = increase;
    }

    /**
     * Lets a caller that tracks keyboard visibility commit the typed value when the keyboard
     * hides, just as if the field had lost focus.
     */
    public void setKeyboardChange(boolean keyboardShow){
        if (!keyboardShow){
            handleFocusChange(false);
        }
    }

    /**
     * Stores the new maximum without checking the current number. It takes effect at the next
     * press of the plus button.
     */
    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    /**
     * Raises the current number, and its text, when it is below the new minimum. No listener
     * callback fires from this method itself.
     */
    public void setMinNumber(int minNumber) {
        this.minNumber = minNumber;
        if (number < minNumber) {
            number = minNumber;
            editText.setText(String.valueOf(minNumber));
        }
    }

    /**
     * No min or max check is done here. setText fires the text watcher, which may report the value
     * through onNumberChanged.
     */
    public void setNumber(int number) {
        this.number = number;
        editText.setText(String.valueOf(number));
    }

    public void setOnNumberChangeListener(OnNumberChangeListener l) {
        numberChangeListener = l;
    }

    public void setSubBtnOnClickListener(final View.OnClickListener listener) {
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NumberSelector.class);
                decreaseNumber(NumberSelector.this);
                if (null != listener) {
                    listener.onClick(v);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * called when number change
     */
    public interface OnNumberChangeListener {
        /**
         * Called after each step, each commit on focus loss, and each non-empty text edit. A
         * single step can trigger it more than once.
         */
        void onNumberChanged(int value);
        void onMinLimit(boolean value);
        void onMaxLimit(boolean value);
        void onNumberCommitted(boolean hasFocus, int newValue, int oldValue);
    }
}
