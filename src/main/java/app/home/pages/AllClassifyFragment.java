/*
 * Shows a two-pane category browser: top-level categories on the left, and on the right the
 * selected category followed by its sub-categories. loadAllClassify fetches the classify tree; on
 * success it fills the title adapter and selects position 0 through onTitleSelected. Title taps go
 * through AllClassifyTitleClickListener to onTitleSelected. Child taps go through
 * AllClassifyChildClickListener to navigateToClassify, which opens search filtered by that
 * classify id. Loads are started by retry, loadData and EventBus events of type 3; the fragment is
 * registered on EventBus from onCreate to onDestroy.
 */
package app.home.pages;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.search.model.SearchFilter;

import app.loading.LoadingManager;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.home.adapter.AllClassifyChildListAdapter;
import cn.pelrino.leyogo.home.adapter.AllClassifyTitleListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.ApiUrls;
import app.drug.catalog.Category;
import app.event.EventBusHelper;
import app.event.model.EventMessage;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.request.ApiClient;
import app.request.RequestParams;
import app.utils.AppUtils;

public class AllClassifyFragment extends BaseFragment {

    public LoadingManager.Holder statusLayout;
    public RecyclerView titleRecycler;
    public RecyclerView childRecycler;
    public AllClassifyTitleListAdapter titleAdapter;
    public AllClassifyChildListAdapter childAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_all_fragment,null);

        // The returned wrapper, not the inflated layout, is the fragment's root, so status changes
        // can cover the content.
        statusLayout = LoadingManager.getInstance().wrap(view);
        // Retry repeats the full load, which shows status 1 again before requesting.
        statusLayout.retryTask = new Runnable() {
            @Override
            public void run() {
                loadAllClassify();
            }
        };
        return statusLayout.wrapperView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        titleRecycler = view.findViewById(R.id.home_all_title_recycler_view);
        titleAdapter = new AllClassifyTitleListAdapter(new ArrayList<Category>());
        titleRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        titleRecycler.setAdapter(titleAdapter);

        childRecycler = view.findViewById(R.id.home_all_child_recycler_view);
        childAdapter = new AllClassifyChildListAdapter(new ArrayList<Category>());
        childRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        childRecycler.setAdapter(childAdapter);
        // Child position 0 is always the parent category itself, because onTitleSelected puts it
        // first. Only later rows get 25dp below them; for example, with one header, adapter
        // position 1 gives pos 0 (no space) and position 2 gives pos 1 (25dp).
        childRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            public int spacing = ClickUtils.dpToPx(getContext(), 25);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view) - childAdapter.getHeaderLayoutCount();
                if (pos > 0) {
                    outRect.bottom = spacing;
                }
            }
        });

        // Both listeners call back into this fragment's static helpers, so the adapters must exist
        // before any tap or load.
        titleAdapter.setOnItemClickListener(new AllClassifyTitleClickListener(this));
        childAdapter.setOnItemChildClickListener(new AllClassifyChildClickListener(this));
    }




    /**
     * Rebuilds the right pane from the tapped title. For example, a category with three nextLevel
     * entries yields four child rows: itself, then the three children. A position with no item
     * leaves both lists unchanged.
     */
    public static void onTitleSelected(AllClassifyFragment fragment, int position) {

        // 查找子分类信息
        Category item = fragment.titleAdapter.getItem(position);
        if (null != item) {
            // 更新中间分类列表
            fragment.titleAdapter.setSelectedPosition(position);
            // 更新右侧分类列表
            fragment.childAdapter.getData().clear();
            fragment.childAdapter.getData().add(item);
            // A category without nextLevel shows only its own row.
            if (null != item.nextLevel) {
                fragment.childAdapter.getData().addAll(item.nextLevel);
            }
            // The whole list is redrawn, because clear-then-add replaces every row.
            fragment.childAdapter.notifyDataSetChanged();

        }
    }

    public static void navigateToClassify(AllClassifyFragment fragment, final String classifyId) {
                fragment.openClassifyDetail(classifyId);
    }

    public static void reloadData(AllClassifyFragment fragment) {

        fragment.loadAllClassify();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so refresh events arrive only during that
        // span.
        EventBusHelper.register(this);
    }

    /**
     * Uses statusLayout and both adapters, so it must run only after onCreateView and
     * onViewCreated have set them.
     */
    public final void loadAllClassify() {

        statusLayout.showStatus(1);

        // 设置请求监听
        RequestListener requestListener = new RequestListener() {
            @Override
            public void onError(String error){
                statusLayout.showStatus(3);
                showToast(error);
            }

            @Override
            public void onEvent(String code, String message, String detail){
                statusLayout.showStatus(3);
                showToast(message);
            }

            @Override
            public void onSuccess(String url, Object result, List jsonList, String message, String timestamp){

                // A null or empty tree shows status 4, and the previous lists are left untouched.
                if (null == jsonList || jsonList.isEmpty()) {
                    statusLayout.showStatus(4);
                    return;
                }

                // 列表赋值
                statusLayout.showStatus(2);
                // The needLoad flag is cleared only after a non-empty result, so failed or empty
                // loads leave it as it was.
                setNeedLoad(false);
                titleAdapter.setNewData(jsonList);

                // Auto-selects the first category so the right pane is never empty after a
                // successful load.
                onTitleSelected(AllClassifyFragment.this, 0);

            }

            @Override
            public boolean handle(LoadRequest request){
                return true;
            }
        };

        RequestParams requestParams = new RequestParams();
        // The response is parsed as Category items and arrives as jsonList in onSuccess.
        new ApiClient().request(Category.class, ApiUrls.wholesaleClassifyTreeUrl,requestParams,requestListener);

    }

    /**
     * Opens search with only the classify ids set on a new SearchFilter.
     */
    public final void openClassifyDetail(String classifyIds) {
        SearchFilter filter = new SearchFilter();
        filter.classifyIds = classifyIds;
        AppUtils.startSearch(getContext(), filter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventMessage event) {
        // Other event types are ignored.
        if (event.type == 3) {
            loadAllClassify();
        }
    }

    @Override
    public void loadData() {
        loadAllClassify();
    }
}
