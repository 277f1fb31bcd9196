/*
 * Timer task that asks the input method manager to show the soft keyboard for the search
 * activity's text field; as a TimerTask it runs on the timer's thread when scheduled.
 */
package app.search.dialog;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchActivity;

import java.util.TimerTask;

public class ShowKeyboardTask extends TimerTask {

    public final LeYoGoSearchActivity activity;

    public ShowKeyboardTask(LeYoGoSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager im = (InputMethodManager) activity.searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.showSoftInput(activity.searchEdit, 0);
    }
}
