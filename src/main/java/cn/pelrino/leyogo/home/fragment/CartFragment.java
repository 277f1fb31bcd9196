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

import lib.platform.SysCltr;
import app.base.ui.UniversalDialog;
import lib.ui.common.view.ClickUtils;
import lib.view.status.holder.ViewBinder;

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

    public HandlerWorker eventPipeline;
    public boolean userVisible = false;
    public boolean firstResume = true;
    public String lastCartTag = ""; //用于记录上次的通知ui变化状态

    public void handleBackPressed() {
        if (rootLayout != null) {
            if (rootLayout.isInterceptEnabled()) {
                rootLayout.hideKeyboard();
            } else if (!CartManager.isCartEmpty()) {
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
        totalPriceText.setText(d(R.string.symbol_of_RMB) + CartEditManager.getTotalPrice());

        postageText.setText(CartManager.totalMoney < CartManager.deliveryFloor ?
                SysCltr.context.getString(R.string.shopping_cart_gap_exemption_from_postage, ClickUtils.formatPrice(CartManager.deliveryFloor - CartManager.totalMoney), ClickUtils.formatPrice(CartManager.deliveryFee))
                : SysCltr.context.getString(R.string.shopping_cart_enough_postage, ClickUtils.formatPrice(CartManager.deliveryFloor))
        );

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
            if (CartEditManager.getCheckedItems().size() == 0) {
                payButton.setText(a(R.string.shopping_cart_pay, ""));
            } else {
                payButton.setText(a(R.string.shopping_cart_pay, "" + CartEditManager.getCheckedItems().size() + ")"));
            }
        }
    }

    public final void updateEditButton() {
        if (editText != null) {
            if (CartManager.isCartEmpty()) {//如果购物车中没有商品，展示空白
                if (h() instanceof HomeActivity) {
                    if (userVisible) {
                        rightLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rightLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                rightLayout.setVisibility(View.VISIBLE);
                editText.setText(d(!CartEditManager.editMode ? R.string.shopping_cart_edit : R.string.shopping_cart_done));
            }
        }
    }

    public PullToRefreshCompatFrameLayout refreshLayout;
    public RecyclerView recyclerView;
    public ShoppingCartListAdapter adapter;
    public ViewBinder.BoundView stateLayout;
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
    public void U() {
        log("==CartFragment onDestroy");
        super.U();
        if (eventPipeline != null) {
            if (eventPipeline.started) {
                eventPipeline.started = false;
                eventPipeline.thread.interrupt();
                int sdkInt = Build.VERSION.SDK_INT;
                eventPipeline.thread.quitSafely();
            } else {
                Log.e("AsyncEventPipeline", eventPipeline.name + ": pipeline not started");
            }
        }
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_cart_fragment, null);
        ViewBinder.BoundView boundView = ViewBinder.getDefault().wrap(rootView);
        boundView.retryAction = new Runnable() {
            @Override
            public void run() {
                listLoader.refresh(false);
            }
        };
        stateLayout = boundView;
        return stateLayout.root;
    }

    @Override
    public void loadData() {
        listLoader.refresh(false);
    }

    @Override
    public void e(boolean isVisibleToUser) {
        log("==CartFragment setUserVisibleHint isVisibleToUser=" + isVisibleToUser);
        super.e(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (userVisible && !needLoad) {
            listLoader.refresh(false);
        }

        if (!userVisible && !needLoad) {
            if (CartManager.modifiedItems != null && !CartManager.modifiedItems.isEmpty() && n() != null) {
                AppUtils.updateCartAmounts(n(), CartManager.modifiedItems);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CartManager.modifyCart(h(), null);
                    }
                }, 100);
            }
            CartEditManager.setEditMode(false);
        }
    }

    @Override
    public void h0() {
        log("==CartFragment onResume");
        J = true;
        if (!firstResume) {
            if (userVisible && listLoader != null) {
                listLoader.refresh(false);
            }
        }
        firstResume = false;
    }

    @Override
    public void d0() {
        log("==CartFragment onPause");
        super.d0();
    }

    @Override
    public void k0() {
        J = true;

        log("==CartFragment onStop");
        if (h() instanceof HomeActivity) {
            if (h() != null) {
                if (userVisible) {
                    CartManager.modifyCart(h(), null);
                }
            }
        } else if (h() instanceof ShoppingCartActivity) {
            CartManager.modifyCart(h(), null);
        }
    }

    /**
     * 更新UI
     */
    public final void updateBottomBar() {
        if (CartManager.isCartEmpty()) {
            stateLayout.showState(4);
            postageText.setVisibility(View.GONE);
        } else {
            stateLayout.showState(2);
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
        boolean isAllSelected;
        if (CartEditManager.editMode) {
            isAllSelected = CartEditManager.isAllEditSelected();
        } else {
            isAllSelected = CartEditManager.isAllSelected();
        }
        selectAllImage.setSelected(isAllSelected);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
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
        recyclerView.setLayoutManager(new LinearLayoutManager(n()));
        recyclerView.setAdapter(adapter);
        headerLayout = (CartHeaderLayout) LayoutInflater.from(n()).inflate(R.layout.shopping_cart_layout_header, recyclerView, false);
        adapter.addHeaderView(headerLayout);

        recyclerView.a(new CartItemDecoration(this));

        listLoader = new PageLoader<CartDrugItem>(this, false, false);
        eventPipeline = new HandlerWorker(CartFragment.class.getName());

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
            adapter.setNewData(CartEditManager.getCartItems());
        });

        deleteButton.setOnClickListener(new CartSelectionClickListener(this));
        payButton.setOnClickListener(new CartCheckoutClickListener(this));
        adapter.setItemActionListener(new CartAdapterClickListener(this));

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
        switch (page) {
            case 1:
                stateLayout.showState(1);
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorState(int page) {
        switch (page) {
            case 20:
            case 21:
                stateLayout.showState(3);
                break;

            default:
                break;
        }
    }

    @Override
    public void showDoneState(int page) {
        switch (page) {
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
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_cart_list_update");
        filter.addAction("action_new_order_create");
        if (n() != null) {
            LocalBroadcastManager.getInstance(n()).registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceiveIntent(Intent intent) {

    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        YSBNavigationBar navigationBar;
        if (h() instanceof HomeActivity) {
            navigationBar = ((HomeActivity) h()).getNavigationBar();
        } else if (h() instanceof ShoppingCartActivity) {
            navigationBar = ((ShoppingCartActivity) h()).getNavigationBar();
        } else {
            return;
        }

        editText = navigationBar.getRightTextView();
        rightLayout = navigationBar.getRightLayout();
    }

    @Override
    public void requestPage(int index, int pageSize, PageLoader.PageLoadCallback<CartDrugItem> callback) {
        CartManager.loadCart(new CartManager.CartCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    showLoading(false);
                    callback.onSuccess(CartEditManager.getCartItems());
                    if (!TextUtils.equals(lastCartTag,CartManager.drugInfoSummary)) {
                        lastCartTag = CartManager.drugInfoSummary;
                        if (n() != null) {
                            LocalBroadcastManager.getInstance(n()).sendBroadcast(new Intent("action_tab_cart_num"));//通知底部导航栏更新ui
                        }
                    }
                } else {
                    callback.onError("");
                }
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    public final void showDeleteDialog() {
        int e = CartEditManager.getEditSelectedItems().size();
        if (e != 0) { // 选择数>0,弹出提示对话框
            UniversalDialog universalDialog = new UniversalDialog(n());
            universalDialog.setTitle("");
            universalDialog.setContent(String.format(d(R.string.dialog_delete_shopping_cart_content), e));
            universalDialog.setTitleBarVisible(false);
            universalDialog.addButton("", 2, (dlg, view) -> dlg.dismiss());
            universalDialog.addButton("", 1, (dlg, view) -> {
                // 删除选中的item，同时更新界面
                if (h() instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) h();
                    baseActivity.showLoadingWithBackground();
                    //删除商品走商品修改的接口，还是加载转圈圈的dialog
                    CartManager.modifyCart(h(), new CartRequestCallback(this, dlg, baseActivity));
                }
            }).setTextColor(z().getColor(R.color._f78429));
            universalDialog.show();
        }
    }

}
