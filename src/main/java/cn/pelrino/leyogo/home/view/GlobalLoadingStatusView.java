/*
 * A status overlay that shows one of several load states, chosen by an int code, and has a retry
 * button that runs an action supplied by the caller. The constructor inflates the layout into this
 * view, makes the view clickable so touches are consumed here, and finds the loading, empty and
 * image children. setStatus then switches their visibility. A click on the retry button runs
 * retryAction between the MethodInfo enter and end hooks.
 */
package cn.pelrino.leyogo.home.view;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.image.loader.ImageLoader;
import lib.core.image.request.ImageRequest;
import cn.pelrino.leyogo.R;

import com.welvilio.agent.android.engine.external.MethodInfo;
import com.welvilio.agent.android.engine.external.Instrumented;

@Instrumented
public class GlobalLoadingStatusView extends FrameLayout implements View.OnClickListener {

    /**
     * May be null; onClick then only runs the hooks.
     */
    private final Runnable retryAction;
    private ImageView statusImage;
    private View emptyView;
    private View loadingView;

    public GlobalLoadingStatusView(Context context, Runnable retryAction) {
        super(context);
        setBackgroundResource(R.color.T0);
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.layout_global_loading_view, this, true);
        statusImage = findViewById(R.id.status_image);
        loadingView = findViewById(R.id.loading_layout);
        emptyView = findViewById(R.id.empty_layout);
        View retryBtn = findViewById(R.id.tv_retry);
        // The retry button is optional in the layout; without it, no click listener is set.
        if (retryBtn != null) {
            retryBtn.setOnClickListener(this);
        }
        this.retryAction = retryAction;
    }

    @Override public void onClick(View view) {
        MethodInfo.onClickEventEnter(view, GlobalLoadingStatusView.class);
        if (retryAction != null) {
            retryAction.run();
        }
        MethodInfo.onClickEventEnd(view, GlobalLoadingStatusView.class);
    }

    /**
     * Codes: 4 shows only the loading layout, 1 shows only the status image, 3 shows only the
     * empty layout, and 2 hides the whole view; any other value changes nothing.
     */
    public void setStatus(int status) {
        switch (status) {
            case 4:
                setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                emptyView.setVisibility(GONE);
                statusImage.setVisibility(GONE);
                break;
            case 1:
                setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                emptyView.setVisibility(GONE);
                statusImage.setVisibility(VISIBLE);
                ((ImageRequest) ImageLoader.newRequest()).load(Uri.parse(
                    new StringBuilder().append("android.resource://")
                        .append(getContext().getResources().getResourcePackageName(R.mipmap.ic_no_nerwork)).append("/")
                        .append(getContext().getResources().getResourceTypeName(R.mipmap.ic_no_nerwork)).append("/")
                        .append(getContext().getResources().getResourceEntryName(R.mipmap.ic_no_nerwork)).toString()),
                    statusImage);
                break;
            case 3:
                setVisibility(VISIBLE);
                emptyView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                statusImage.setVisibility(GONE);
                break;
            case 2:
                // Only the outer view is hidden; the children keep their visibility until the next
                // code other than 2 sets them again.
                setVisibility(GONE);
                break;
        }
    }
}
