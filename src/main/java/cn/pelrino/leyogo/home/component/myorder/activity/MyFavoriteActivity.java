/*
 * Shows the user's favourite wholesale drugs in a swipe list with a search box, and lets a row be
 * deleted through a confirmation popup. onCreate wires the list, the swipe menu creator and its
 * click listener, the search listeners, a broadcast receiver and an empty-state observer. onResume
 * clears the adapter data and requests the list again each time the screen returns. confirmDelete
 * opens showDeleteDialog, whose confirm button hands off to DeleteConfirmListener; DeleteCallback
 * sets hasDeleted after a successful removal. onDestroy unregisters the receiver and the observer,
 * and posts an event when hasDeleted is true.
 */
package cn.pelrino.leyogo.home.component.myorder.activity;

import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.popup.SimplePopup;
import app.event.EventBusHelper;
import app.order.list.api.OrderApi;
import app.order.listener.MyFavoriteCallback;
import app.order.listener.MyFavoriteDataListener;
import app.order.listener.MyFavoriteEmptyObserver;
import app.order.listener.MyFavoriteItemListener;
import app.order.listener.MyFavoriteKeyboardHider;
import app.order.listener.MyFavoriteListTouchListener;
import app.order.listener.MyFavoriteReceiver;
import app.order.listener.MyFavoriteSearchWatcher;
import app.shop.swipe.ListItem;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;
import cn.pelrino.leyogo.home.component.myorder.adapter.MyFavoriteAdapter;
import cn.pelrino.swiperecycleview.SwipeRecyclerView;

import com.welvilio.agent.android.engine.external.ActivityInfo;
import com.welvilio.agent.android.engine.external.MethodInfo;

import lib.ui.common.view.ClickUtils;

import app.utils.AppUtils;

/**
 * 我的收藏
 */

public class MyFavoriteActivity extends BaseActivity {

    public BroadcastReceiver receiver;
    /**
     * Created in onCreate and registered after the adapter is attached; onDestroy unregisters it.
     */
    public RecyclerView.AdapterDataObserver adapterObserver;

    public TextView swipeHintView;
    public EditText searchView;
    public ImageView clearSearchButton;
    public SwipeRecyclerView listView;

    public MyFavoriteAdapter adapter;
    /**
     * Set by DeleteCallback when a row is removed, and read once in onDestroy.
     */
    public boolean hasDeleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(MyFavoriteActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_favorite_activity);

        YSBNavigationBar navBar = (YSBNavigationBar) findViewById(R.id.nav_my_order_favorite);

        swipeHintView = (TextView) findViewById(R.id.tv_my_order_favorite_swipe_hint);
        LinearLayout contentView = (LinearLayout) findViewById(R.id.ll_my_order_favorite_content);
        searchView = (EditText) findViewById(R.id.et_my_order_favorite_search);
        clearSearchButton = (ImageView) findViewById(R.id.iv_my_order_favorite_search_delete);
        listView = (SwipeRecyclerView) findViewById(R.id.swipeRV_my_order_favorite);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new ItemSpaceDecoration());
        listView.setSwipeMenuCreator(new MyFavoriteCallback(this));
        listView.setOnItemMenuClickListener(new MyFavoriteItemListener(this));

        searchView.setOnTouchListener(new MyFavoriteListTouchListener(this));
        searchView.addTextChangedListener(new MyFavoriteSearchWatcher(this));
        // Setting empty text counts as an edit, so the search watcher added above also sees it.
        clearSearchButton.setOnClickListener((v)->{
            searchView.setText("");
        });
        receiver = new MyFavoriteReceiver(this);
        AppUtils.registerReceiver(this,receiver);

        MyFavoriteKeyboardHider keyboardHider = new MyFavoriteKeyboardHider(this);
        listView.setOnTouchListener(keyboardHider);

        adapterObserver = new MyFavoriteEmptyObserver(this);

        adapter = new MyFavoriteAdapter(null);
        listView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(adapterObserver);
        ActivityInfo.endTraceActivity(MyFavoriteActivity.class.getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(MyFavoriteActivity.class.getName());
        super.onResume();

        // The data is cleared on every resume, including the first one after onCreate, before a
        // new request is sent.
        adapter.getData().clear();
        showLoading();
        OrderApi.searchWholesale("",new MyFavoriteDataListener(this));
        ActivityInfo.endResumeTrace(MyFavoriteActivity.class.getName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        // The event is posted only when at least one delete succeeded while this screen was open.
        if (hasDeleted == true){
            EventBusHelper.post(EventBusHelper.wrap(2,new Object()));
        }
        // The observer registered in onCreate is removed here; adapter is null only if onCreate
        // never created it.
        if (adapter != null){
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * 显示删除确认对话框
     */
    public final void showDeleteDialog(ListItem item, int position){
        // Builds a popup with cancel and confirm buttons. Cancel dismisses the popup and closes
        // the row's swipe menu itself. Confirm does neither and leaves closing to DeleteCallback
        // once the request ends.
        SimplePopup popup = new SimplePopup(this);
        popup.setMessage(getResources().getString(R.string.text_delete_my_favorite_item));
        popup.addButton(getResources().getString(R.string.text_cancel),null,getResources().getColor(R.color._666666), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyFavoriteActivity.class);
                popup.dismiss();
                item.menu.close();
                MethodInfo.onClickEventEnd();
            }
        });
        // The position is fixed now, and DeleteConfirmListener reads the adapter item at that
        // index when the button is tapped.
        popup.addButton(getResources().getString(R.string.text_confirm),null,getResources().getColor(R.color._f78429),new DeleteConfirmListener(this,position,item,popup));
        popup.show();
    }

    //item间隔类
    public class ItemSpaceDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds 25dp below every row, including the last one.
            outRect.bottom = ClickUtils.dpToPx(view.getContext(),25.0F);
        }
    }

    public static void confirmDelete(MyFavoriteActivity activity,ListItem item,int position){
        activity.showDeleteDialog(item, position);
    }

    public static void onError(MyFavoriteActivity activity, Exception e){
        activity.logError(e);
    }

    /**
     * Unlike onResume, this does not clear the adapter data before requesting.
     */
    public static void reload(MyFavoriteActivity activity){
        activity.showLoading();
        OrderApi.searchWholesale("",new MyFavoriteDataListener(activity));
    }
}
