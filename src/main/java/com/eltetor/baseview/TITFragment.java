/*
 * Base fragment that caches its host as a TITActivity on attach, for use as its context and for
 * toasts.
 */
package com.eltetor.baseview;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class TITFragment extends Fragment {

    protected void logMessage(String msg) {
        Log.i(getClass().getSimpleName(), msg);
    }

    public TITActivity activity;


    public void showToast(String txt) {
        if (activity != null && txt != null && !txt.isEmpty()) {
            Toast.makeText(activity, txt, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a TITActivity; until attach, activity and
        // getContext are null.
        activity = (TITActivity) getActivity();
    }

}
