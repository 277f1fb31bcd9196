/*
 * Receives the outcome of a paged search request and forwards it to a page-load callback, also
 * pushing paging limits into the result activity's recycler view. On success the drug list goes to
 * the presenter and the total page count and the result loader's page size are set; a null payload
 * is passed on as a null list. Errors and events both send the message to the presenter and show
 * it as a short toast.
 */
package app.search.dialog;

import android.widget.Toast;

import app.pageload.PageLoader.PageLoadCallback;

import app.request.RequestListener;

import app.request.model.LoadRequest;

import cn.pelrino.leyogo.home.component.search.activity.LeYoGoSearchResultActivity;

import app.drug.catalog.WholesaleListResult;

import java.util.List;

public class SearchResultCallback implements RequestListener {
    public final LeYoGoSearchResultActivity activity;

    public final PageLoadCallback presenter;
    public SearchResultCallback(LeYoGoSearchResultActivity activity, PageLoadCallback presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    @Override
    public boolean handle(LoadRequest request) {
        return true;
    }

    @Override
    public void onSuccess(String type, Object data, List filterData, String joinKey, String by) {
        // The cast requires the payload to be a WholesaleListResult; any other type throws
        // ClassCastException.
        WholesaleListResult result = (WholesaleListResult) data;
        if (result != null) {
            presenter.onSuccess(result.wholesaleDrugLites);
            activity.recyclerView.setPageTotal(result.totalPage);
            activity.recyclerView.setPageSize(LeYoGoSearchResultActivity.getResultLoader(activity).pageSize);
        } else {
            presenter.onSuccess(null);
        }
    }

    @Override
    public void onError(String msg) {
        presenter.onError(msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEvent(String type, String msg, String joinKey) {
        presenter.onError(msg);
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
