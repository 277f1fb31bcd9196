/*
 * Keeps the host BaseActivity in a field set during onAttach and uses it for toasts and as the
 * value getContext returns, so both see null before attachment.
 */
package app.base2;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.widget.Toast;

public class BaseFragment extends Fragment {

    public BaseActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if getActivity() is not a BaseActivity.
        this.activity = (BaseActivity) getActivity();
    }

    public void showToast(String text) {
        if (activity != null && text != null && !text.isEmpty()) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }

    public void logClassName(String text) {
        String className = getClass().getSimpleName();
    }

    @Override
    public Context getContext() {
        return activity;
    }
}
