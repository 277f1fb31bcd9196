/*
 * Fragment base that calls the subclass's loadData every time it becomes visible while needLoad is
 * true, which is the default; setNeedLoad turns this off.
 */
package app.base;

public abstract class BaseFragment extends app.base2.BaseFragment {

    /**
     * 可见时是否加载数据
     */
    public boolean needLoad = true;

    @Override
    public void setUserVisibleHint(boolean isVisible){
        super.setUserVisibleHint(isVisible);
        if(needLoad && isVisible){
            loadData();
        }
        logClassName("setUserVisibleHint");

    }

    public void setNeedLoad(boolean needLoad){
        this.needLoad = needLoad;
    }

    public abstract void loadData();

}
