/*
 * Base fragment that calls the subclass's lazyLoad when it becomes visible while lazy loading is
 * enabled.
 */
package cn.pelrino.leyogo.base;

import com.eltetor.baseview.TITFragment;

public abstract class BaseFragment extends TITFragment {

    public  abstract  void lazyLoad();
    public boolean lazyLoadEnabled = true;

    public void setLazyLoadEnabled(boolean lazyLoadEnabled) {
        this.lazyLoadEnabled = lazyLoadEnabled;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every visible transition, not only the first, so lazyLoad must tolerate repeats.
        if (lazyLoadEnabled && isVisibleToUser) {
            lazyLoad();
        }
        logMessage("setUserVisibleHint");
    }
}
