/*
 * Handles the outcome of a load-more request started by PageLoader and writes the result back into
 * that loader's public fields. A failure sets loadMoreFailed, so the next request repeats the same
 * page, and it shows the footer's failed state and reports code 22. A null or empty page marks the
 * end of the data. Any other page is appended to the adapter and completes the footer, and both
 * success cases report code 12.
 */
package app.pageload;

import android.text.TextUtils;
import android.widget.Toast;

import app.media.ToastUtils;

import java.util.List;

public class PageLoaderCallback<B> implements PageLoader.PageLoadCallback<B> {

    public final PageLoader loader;

    public PageLoaderCallback(PageLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void onError(String message) {
        this.loader.loadMoreFailed = true;
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message, Toast.LENGTH_SHORT);
        }
        if (this.loader.adapter != null) {
            this.loader.adapter.loadMoreFail();
        }
        if (this.loader.pageView != null) {
            this.loader.pageView.showErrorState(22);
        }
    }

    @Override
    public void onSuccess(List data) {
        this.loader.loadMoreFailed = false;
        if (this.loader.adapter != null) {
            // An empty page is treated as the last one, which sets noMoreData and stops further
            // load-more requests until a refresh.
            if (data == null || data.isEmpty()) {
                this.loader.noMoreData = true;
                this.loader.adapter.loadMoreEnd();
            } else {
                this.loader.adapter.addData(data);
                this.loader.adapter.loadMoreComplete();
            }
        }
        if (this.loader.pageView != null) {
            this.loader.pageView.showDoneState(12);
        }
    }

}
