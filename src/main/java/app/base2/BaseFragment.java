package app.base2;

import a.j.a.c_2;

import android.content.Context;
import android.widget.Toast;

public class BaseFragment extends c_2 {

    public BaseActivity activity;

    @Override
    public void a(Context context) {
        super.a(context);
        // Throws ClassCastException if h() is not a BaseActivity.
        this.activity = (BaseActivity) h();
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
    public Context n() {
        return activity;
    }
}
