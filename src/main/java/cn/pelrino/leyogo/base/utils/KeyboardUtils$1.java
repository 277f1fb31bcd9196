/*
 * ResultReceiver for an input-method request: when the result says the keyboard is hidden, whether
 * it already was or the call hid it, it toggles the soft input through the application's
 * InputMethodManager. Built with a null Handler, so the callback runs on the delivering thread
 * without being posted.
 */
package cn.pelrino.leyogo.base.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import com.eltetor.TITApplication;

final class KeyboardUtils$1 extends ResultReceiver {
  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode == InputMethodManager.RESULT_UNCHANGED_HIDDEN || resultCode == InputMethodManager.RESULT_HIDDEN) {
      // "input_method" is the value of Context.INPUT_METHOD_SERVICE; the manager is taken from the
      // application instance, not an activity.
      InputMethodManager inputMethodManager = (InputMethodManager) TITApplication.getInstance().getSystemService("input_method");
      if (inputMethodManager != null) {
        inputMethodManager.toggleSoftInput(0, 0);
      }
    }
  }

  protected KeyboardUtils$1() {
    super((Handler) null);
  }
}
