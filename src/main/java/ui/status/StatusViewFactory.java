/*
 * Implements LoadingManager.Adapter. It reuses convertView when that is already a StatusView and
 * otherwise creates one from the holder's context and retry task. It then applies the holder's
 * data when the data is a Bundle, and sets the requested status.
 */
package ui.status;

import android.os.Bundle;
import android.view.View;

import app.loading.LoadingManager;

public class StatusViewFactory implements LoadingManager.Adapter {
    public StatusViewFactory() {
    }

    public View getView(LoadingManager.Holder provider, View convertView, int type) {
        StatusView statusView = null;
        if (!(convertView instanceof StatusView)) {
            statusView = new StatusView(provider.context, provider.retryTask);
        } else {
            statusView = (StatusView)convertView;
        }

        Object obj = provider.getData();
        // Non-Bundle data leaves a reused view's earlier args in place.
        if (obj instanceof Bundle) {
            statusView.setData((Bundle)obj);
        }

        statusView.setStatus(type);
        return statusView;
    }
}
