/*
 * Shows the shopping cart as a list, hosted either as a tab of HomeActivity or inside
 * ShoppingCartActivity. A PageLoader calls requestPage, which loads the cart through CartManager
 * and hands CartEditManager's items back; the loader then reports states, and showDoneState
 * refreshes the price bar, bottom bar, select-all image and store header. Cart contents, selection
 * and edit mode are static state on CartManager and CartEditManager, shared with the listener
 * classes that receive this fragment and call back through the static delegate methods. Views are
 * bound in onViewCreated and the navigation bar's edit text and right layout in onActivityCreated,
 * so the UI update methods need those steps to have run. Pending item changes are sent with
 * modifyCart when the tab is hidden or the fragment stops.
 */
package cn.pelrino.leyogo.home.fragment;

import app.utils.AppUtils;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.pageload.PageLoader;
import app.pageload.PageView;
import app.looper.HandlerWorker;
import cart.manager.CartEditManager;
import cart.manager.CartManager;
import cart.response.CartDrugItem;
import app.home.pages.CartAdapterClickListener;
import app.home.pages.CartCheckoutClickListener;
import app.home.pages.CartItemDecoration;
import app.home.pages.CartKeyboardListener;
import app.home.pages.CartRequestCallback;
import app.home.pages.CartSelectionClickListener;
import app.home.pages.ReceiverFragment;
import store.partner.PartnerManager;

import lib.framework.AgreementManager;
import app.base.ui.UniversalDialog;
import lib.ui.common.view.ClickUtils;
import app.loading.LoadingManager;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.base.common.pull2refresh.PullToRefreshCompatFrameLayout;
import cn.pelrino.leyogo.base.pageload.recyclerview.BaseListAdapter;
import cn.pelrino.leyogo.home.HomeActivity;
import cn.pelrino.leyogo.home.adapter.ShoppingCartListAdapter;
import cn.pelrino.leyogo.home.component.cart.activity.ShoppingCartActivity;
import cn.pelrino.leyogo.home.component.cart.widget.CartContainerCustomLayout;
import cn.pelrino.leyogo.home.component.cart.widget.CartHeaderLayout;

import java.util.ArrayList;

public class CartFragment extends ReceiverFragment implements PageView<CartDrugItem> {

    /**
     * Worker created in onViewCreated; onDestroy shuts it down only when its ready flag is set.
     */
    public HandlerWorker eventPipeline;
    /**
     * Mirrors the last setUserVisibleHint value; in the home tab it decides whether onResume
     * reloads and whether onStop sends cart changes.
     */
    public boolean userVisible = false;
    /**
     * Makes the very first onResume trigger no refresh; every later resume reloads the list if the
     * fragment is visible.
     */
    public boolean firstResume = true;
    /**
     * Compared with CartManager.drugInfoSummary after each successful load; the tab badge
     * broadcast is sent only when the summary differs from the stored one, which is then updated.
     */
    public String lastCartTag = ""; //用于记录上次的通知ui变化状态

    /**
     * Back press first closes the keyboard if the root layout is intercepting; otherwise, with a
     * non-empty cart, it toggles edit mode and redraws everything that depends on it. With an
     * empty cart and no keyboard intercept it does nothing.
     */
    public void handleBackPressed() {
        if (rootLayout != null) {
            if (rootLayout.isInterceptEnabled()) {
                rootLayout.hideKeyboard();
            } else if (!CartManager.isCartEmpty()) {
                // Edit mode is static on CartEditManager, so the adapter and every refresh method
                // here read the new value.
                CartEditManager.setEditMode(!CartEditManager.editMode);
                updateEditButton();
                adapter.notifyDataSetChanged();
                updateSelectAllState();
                refreshPriceBar();
            }
        }
    }

    /**
     * 刷新底部价格栏
     */
    public final void refreshPriceBar() {
        // Total comes from CartEditManager, prefixed with the RMB symbol string resource.
        totalPriceText.setText(getString(R.string.symbol_of_RMB) + CartEditManager.getTotalPrice());

        // Below the free-delivery floor the text shows the gap and the fee, e.g. totalMoney 80
        // with deliveryFloor 100 formats a gap of 20 next to deliveryFee; at or above the floor it
        // shows the floor as reached.
        postageText.setText(CartManager.totalMoney < CartManager.deliveryFloor ?
                AgreementManager.application.getString(R.string.shopping_cart_gap_exemption_from_postage, ClickUtils.formatPrice(CartManager.deliveryFloor - CartManager.totalMoney), ClickUtils.formatPrice(CartManager.deliveryFee))
                : AgreementManager.application.getString(R.string.shopping_cart_enough_postage, ClickUtils.formatPrice(CartManager.deliveryFloor))
        );

        // In edit mode the price row uses INVISIBLE so it keeps its space in the bar, while the
        // postage text uses GONE and frees its space.
        if (CartEditManager.editMode) {
            totalPriceLayout.setVisibility(View.INVISIBLE);
            postageText.setVisibility(View.GONE);
        } else {
            totalPriceLayout.setVisibility(View.VISIBLE);
            postageText.setVisibility(View.VISIBLE);
        }


        if (CartEditManager.editMode) {
            deleteButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.GONE);
            payButton.setVisibility(View.VISIBLE);
            // The pay label takes a count argument: three selected items give "(3)", none gives an
            // empty argument so no parentheses appear.
            if (CartEditManager.getSelectedItems().size() == 0) {
                payButton.setText(getString(R.string.shopping_cart_pay, ""));
            } else {
                payButton.setText(getString(R.string.shopping_cart_pay, "(" + CartEditManager.getSelectedItems().size() + ")"));
            }
        }
    }

    /**
     * Does nothing until onActivityCreated has set editText. With an empty cart inside
     * HomeActivity the right layout is hidden only while this tab is visible to the user; under
     * other hosts it is hidden unconditionally. A non-empty cart shows it and labels it edit or
     * done depending on the current mode.
     */
    public final void updateEditButton() {
        if (editText != null) {
            if (CartManager.isCartEmpty()) {//如果购物车中没有商品，展示空白
                if (getActivity() instanceof HomeActivity) {
                    if (userVisible) {
                        rightLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rightLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                rightLayout.setVisibility(View.VISIBLE);
                editText.setText(getString(!CartEditManager.editMode ? R.string.shopping_cart_edit : R.string.shopping_cart_done));
            }
        }
    }

    public PullToRefreshCompatFrameLayout refreshLayout;
    public RecyclerView recyclerView;
    public ShoppingCartListAdapter adapter;
    public LoadingManager.Holder stateLayout;
    public TextView editText;
    public ViewGroup rightLayout;
    public ViewGroup selectAllLayout;
    public TextView totalPriceText, postageText;
    public LinearLayout totalPriceLayout;
    public Button deleteButton, payButton;
    public ImageView selectAllImage;
    public ViewGroup submitLayout;
    public CartHeaderLayout headerLayout;
    public CartContainerCustomLayout rootLayout;
    public PageLoader<CartDrugItem> listLoader;

    @Override
    public void onDestroy() {
        logClassName("==CartFragment onDestroy");
        super.onDestroy();
        // Clearing ready before stopping the thread means a second onDestroy call logs the
        // not-started message instead of stopping it again.
        if (eventPipeline != null) {
            if (eventPipeline.ready) {
                eventPipeline.ready = false;
                eventPipeline.thread.interrupt();
                int sdkInt = Build.VERSION.SDK_INT;
                eventPipeline.thread.quitSafely();
            } else {
                Log.e("AsyncEventPipeline", eventPipeline.threadName + ": pipeline not started");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; LoadingManager wraps it, and the returned wrapper is what
        // stateLayout later switches between statuses.
        View rootView = inflater.inflate(R.layout.home_cart_fragment, null);
        LoadingManager.Holder boundView = LoadingManager.getInstance().wrap(rootView);
        // listLoader is read when retry runs, not now; it is assigned in onViewCreated, which runs
        // right after this method returns.
        boundView.retryTask = new Runnable() {
            @Override
            public void run() {
                listLoader.refresh(false);
            }
        };
        stateLayout = boundView;
        return stateLayout.wrapperView;
    }

    @Override
    public void loadData() {
        listLoader.refresh(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        logClassName("==CartFragment setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // needLoad is cleared in requestPage after a successful load, so becoming visible reloads
        // the list only once a first load has happened.
        if (userVisible && !needLoad) {
            listLoader.refresh(false);
        }

        // On becoming hidden after a load, pending modifications are applied through
        // AppUtils.updateCartAmounts, sent with modifyCart 100 ms later, and edit mode is reset.
        if (!userVisible && !needLoad) {
            if (CartManager.modifiedItems != null && !CartManager.modifiedItems.isEmpty() && getContext() != null) {
                AppUtils.updateCartAmounts(getContext(), CartManager.modifiedItems);
                // Posted on the recycler view's handler; getActivity() is read when the runnable
                // runs, not when it is posted.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CartManager.modifyCart(getActivity(), null);
                    }
                }, 100);
            }
            CartEditManager.setEditMode(false);
        }
    }

    @Override
    public void onResume() {
        logClassName("==CartFragment onResume");
        super.onResume();
        // Later resumes reload only when the fragment is visible and the loader already exists.
        if (!firstResume) {
            if (userVisible && listLoader != null) {
                listLoader.refresh(false);
            }
        }
        firstResume = false;
    }

    @Override
    public void onPause() {
        logClassName("==CartFragment onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        logClassName("==CartFragment onStop");
        // In HomeActivity pending cart changes are sent only if this tab is visible; in
        // ShoppingCartActivity they are sent on every stop. Any other host sends nothing.
        if (getActivity() instanceof HomeActivity) {
            if (getActivity() != null) {
                if (userVisible) {
                    CartManager.modifyCart(getActivity(), null);
                }
            }
        } else if (getActivity() instanceof ShoppingCartActivity) {
            CartManager.modifyCart(getActivity(), null);
        }
    }

    /**
     * 更新UI
     */
    public final void updateBottomBar() {
        // An empty cart switches the wrapper to status 4 and hides postage and the submit bar;
        // otherwise status 2 with the submit bar shown, and postage shown unless editing, where
        // refreshPriceBar keeps it hidden.
        if (CartManager.isCartEmpty()) {
            stateLayout.showStatus(4);
            postageText.setVisibility(View.GONE);
        } else {
            stateLayout.showStatus(2);
            if (!CartEditManager.editMode) {
                postageText.setVisibility(View.VISIBLE);
            }
        }
        submitLayout.setVisibility(CartManager.isCartEmpty() ? View.GONE : View.VISIBLE);
        updateEditButton();
    }

    /**
     * 更新全选button状态
     */
    public final void updateSelectAllState() {
        // Edit mode and normal mode keep separate flags (isEditSelected versus isSelected), so the
        // image follows whichever set the current mode uses.
        boolean isAllSelected;
        if (CartEditManager.editMode) {
            isAllSelected = CartEditManager.isAllEditSelected();
        } else {
            isAllSelected = CartEditManager.isAllSelected();
        }
        selectAllImage.setSelected(isAllSelected);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) view.findViewById(R.id.home_cart_recycler_view);
        refreshLayout = (PullToRefreshCompatFrameLayout) view.findViewById(R.id.home_cart_pull_refresh_layout);
        selectAllLayout = (ViewGroup) view.findViewById(R.id.shopping_cart_select_all_layout);
        totalPriceText = (TextView) view.findViewById(R.id.shopping_cart_total_price);
        totalPriceLayout = (LinearLayout) view.findViewById(R.id.shopping_cart_total_price_layout);
        deleteButton = (Button) view.findViewById(R.id.shopping_cart_delete_btn);
        payButton = (Button) view.findViewById(R.id.btn_buy);
        selectAllImage = (ImageView) view.findViewById(R.id.shopping_cart_select_all_image);
        postageText = (TextView) view.findViewById(R.id.home_cart_tv_postage);
        submitLayout = (ViewGroup) view.findViewById(R.id.shopping_cart_submit_content);
        rootLayout = (CartContainerCustomLayout) view.findViewById(R.id.home_cart_cl_root);

        //recyclerView
        adapter = new ShoppingCartListAdapter(new ArrayList<CartDrugItem>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Inflated against the recycler view only for layout parameters; the adapter adds it as a
        // header, and updateStoreHeader later hides or labels it.
        headerLayout = (CartHeaderLayout) LayoutInflater.from(getContext()).inflate(R.layout.shopping_cart_layout_header, recyclerView, false);
        adapter.addHeaderView(headerLayout);

        recyclerView.addItemDecoration(new CartItemDecoration(this));

        // This fragment acts as the loader's PageView, supplying the recycler view, adapter,
        // refresh layout and requestPage.
        listLoader = new PageLoader<CartDrugItem>(this, false, false);
        eventPipeline = new HandlerWorker(CartFragment.class.getName());

        // A tap inverts the current mode's all-selected state: edit mode sets isEditSelected on
        // every cart item, normal mode sets isSelected and isChosen (2 or 0) on valid items only.
        // If all are already selected the new value is false and every item is cleared. Each item
        // is passed to CartManager.addModification.
        selectAllLayout.setOnClickListener(v -> {
            if (CartEditManager.editMode) {
                boolean isAllSelected = !CartEditManager.isAllEditSelected();
                for (CartDrugItem item : CartManager.cartItems) {
                    item.isEditSelected = isAllSelected;
                    CartManager.addModification(item);
                }

            } else {
                boolean isAllSelected = !CartEditManager.isAllSelected();
                for (CartDrugItem group : CartManager.validItems) {
                    group.isSelected = isAllSelected;
                    group.isChosen = isAllSelected ? 2 : 0;
                    CartManager.addModification(group);
                }
            }
            /****点击全选更新全部ui****/
            refreshPriceBar();
            updateSelectAllState();
            // The adapter gets the list afresh from CartEditManager, so every row is rebound with
            // the new flags.
            adapter.setNewData(CartEditManager.getCartItems());
        });

        deleteButton.setOnClickListener(new CartSelectionClickListener(this));
        payButton.setOnClickListener(new CartCheckoutClickListener(this));
        adapter.setTotalPriceListener(new CartAdapterClickListener(this));

        rootLayout.setOnKeyboardListener(new CartKeyboardListener(this));
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public BaseListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public PullToRefreshCompatFrameLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    public void setLoadingState(int page) {
        // Only value 1 changes the wrapper, to status 1; any other value leaves it unchanged.
        switch (page) {
            case 1:
                stateLayout.showStatus(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorState(int page) {
        switch (page) {
            // Values 20 and 21 both switch the wrapper to status 3; others leave it unchanged.
            case 20:
            case 21:
                stateLayout.showStatus(3);
                break;

            default:
                break;
        }
    }

    @Override
    public void showDoneState(int page) {
        switch (page) {
            // Value 10 is the only case that refreshes the bottom area, select-all image and store
            // header from the loaded cart.
            case 10:
                /****加载成功更新全部ui****/
                refreshPriceBar();
                updateBottomBar();
                updateSelectAllState();
                updateStoreHeader();
                break;

            default:
                break;
        }
    }

    /**
     * 根据是否只存在失效商品判断是否隐藏门店抬头
     */
    public final void updateStoreHeader() {
        if (headerLayout == null) {
            return;
        }
        // The header is hidden when only invalid items remain or when there is no current partner;
        // otherwise it shows the partner's store title.
        boolean isHidden = CartManager.hasOnlyInvalidItems() || PartnerManager.getCurrentPartner() == null;
        if (isHidden) {
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
            headerLayout.setStoreName(PartnerManager.getCurrentPartner().currentPartnerStoreTitle);
        }
    }

    @Override
    public void registerReceiver(IntentReceiver intentFilter) {
        // Subscribes the base class receiver to cart list updates and new order creation on the
        // local broadcast bus; nothing is registered while there is no context.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_cart_list_update");
        filter.addAction("action_new_order_create");
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceiveIntent(Intent intent) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        YSBNavigationBar navigationBar;
        // Under any host other than these two, editText and rightLayout stay null and
        // updateEditButton does nothing.
        if (getActivity() instanceof HomeActivity) {
            navigationBar = ((HomeActivity) getActivity()).getNavigationBar();
        } else if (getActivity() instanceof ShoppingCartActivity) {
            navigationBar = ((ShoppingCartActivity) getActivity()).getNavigationBar();
        } else {
            return;
        }

        editText = navigationBar.getRightTextView();
        rightLayout = navigationBar.getRightLayout();
    }

    @Override
    public void requestPage(int index, int pageSize, PageLoader.PageLoadCallback<CartDrugItem> callback) {
        // index and pageSize are not used; the whole cart is loaded in one request.
        CartManager.loadCart(new CartManager.CartCallback() {
            @Override
            public void onResult(boolean success) {
                // On success needLoad is cleared, the host's loading view is hidden,
                // CartEditManager's items go to the loader, and the tab badge broadcast is sent
                // only when drugInfoSummary changed since the last load.
                if (success) {
                    setNeedLoad(false);
                    showLoading(false);
                    callback.onSuccess(CartEditManager.getCartItems());
                    if (!TextUtils.equals(lastCartTag,CartManager.drugInfoSummary)) {
                        lastCartTag = CartManager.drugInfoSummary;
                        if (getContext() != null) {
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_tab_cart_num"));//通知底部导航栏更新ui
                        }
                    }
                } else {
                    callback.onError("");
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Errors reported here show a toast and are not passed to the loader callback.
                showToast(errorMsg);
            }
        });
    }

    public final void showDeleteDialog() {
        // The dialog appears only when at least one item is edit-selected; the count fills the
        // content format, e.g. two selected items put 2 into the message.
        int e = CartEditManager.getEditSelectedItems().size();
        if (e != 0) { // 选择数>0,弹出提示对话框
            UniversalDialog universalDialog = new UniversalDialog(getContext());
            universalDialog.setTitle("");
            universalDialog.setContent(String.format(getString(R.string.dialog_delete_shopping_cart_content), e));
            universalDialog.setTitleBarVisible(false);
            universalDialog.addButton("", 2, (dlg, view) -> dlg.dismiss());
            // Confirming shows the host's loading overlay and sends the deletion through
            // modifyCart, with CartRequestCallback receiving the dialog and activity; hosts that
            // are not a BaseActivity get no action.
            universalDialog.addButton("", 1, (dlg, view) -> {
                // 删除选中的item，同时更新界面
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    baseActivity.showLoadingWithBackground();
                    //删除商品走商品修改的接口，还是加载转圈圈的dialog
                    CartManager.modifyCart(getActivity(), new CartRequestCallback(this, dlg, baseActivity));
                }
            }).setTextColor(getResources().getColor(R.color._f78429));
            universalDialog.show();
        }
    }

    /**
     * 加载完成后隐藏（false）或显示（true）页面上的加载布局
     */
    public void showLoading(boolean show) {
        // Only BaseActivity hosts are affected: true shows the host's loading view, false its
        // content view.
        if (getActivity() instanceof BaseActivity) {
            if (show) {
                ((BaseActivity) getActivity()).showLoading();
            } else {
                ((BaseActivity) getActivity()).showContent();
            }
        }
    }

    // 供同包外的监听器调用
    public static void delegateUpdateBottomBar(CartFragment fragment) {
        fragment.updateBottomBar();
    }

    public static void delegateRefreshPriceBar(CartFragment fragment) {
        fragment.refreshPriceBar();
    }

    public static void delegateShowDeleteDialog(CartFragment fragment) {
        fragment.showDeleteDialog();
    }

    /**
     * All four forwardMessage variants show the message the same way, as a toast.
     */
    public static void forwardMessageLog(CartFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void forwardMessageSnack(CartFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void forwardMessageAlert(CartFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void forwardMessageDialog(CartFragment fragment, String message) {
        fragment.showToast(message);
    }

}
