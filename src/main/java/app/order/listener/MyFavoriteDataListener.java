/*
 * Receives the outcome of the favorites request for MyFavoriteActivity. On success, the drug list
 * goes to the adapter, and the screen shows either an empty status view or the content. On an
 * event or an error, it shows an error state whose button reloads the activity. handle accepts
 * every request by returning true.
 */
package app.order.listener;

import android.view.View;

import app.utils.AppUtils;

import app.drug.catalog.WholesaleListResult;
import app.request.RequestListener;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.home.component.myorder.activity.MyFavoriteActivity;

import com.welvilio.agent.android.engine.external.MethodInfo;

import java.util.List;

import ui.status.StatusView;

public class MyFavoriteDataListener implements RequestListener {
    public final MyFavoriteActivity activity;

    public MyFavoriteDataListener(MyFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handle(LoadRequest request) {
        return true;
    }

    @Override
    public void onSuccess(String action, Object result, List drugs, String storeId, String sponsorPDids) {
        WholesaleListResult data = (WholesaleListResult) result;
        activity.adapter.setFavoriteItems(drugs);
        // Only the empty case sets the empty view.
        if (AppUtils.isEmpty(drugs)) {
            // The status value is passed to StatusView as it stands. The view is attached as the
            // adapter's empty view before showNoData is called.
            StatusView view = new StatusView(activity, null);
            view.setStatus(4);
            activity.adapter.setEmptyView(view);
            activity.showNoData();
        } else {
            activity.showContent();
        }
    }

    @Override
    public void onEvent(String action, String param, String eventMsg) {
        // onEvent and onError give the same retry button, and action, param and eventMsg are not
        // used.
        activity.showErrorWithButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reload is bracketed by MethodInfo.onClickEventEnter and onClickEventEnd,
                // which must stay paired around it.
                MethodInfo.onClickEventEnter(view, MyFavoriteActivity.class);
                MyFavoriteActivity.reload(activity);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    @Override
    public void onError(String action) {
        activity.showErrorWithButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, MyFavoriteActivity.class);
                MyFavoriteActivity.reload(activity);
                MethodInfo.onClickEventEnd();
            }
        });
    }
}
