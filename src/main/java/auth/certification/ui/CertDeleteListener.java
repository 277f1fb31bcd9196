package auth.certification.ui;

import android.view.View;

import auth.certification.model.CertificationItem;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class CertDeleteListener implements View.OnClickListener {
    public final CertListAdapter adapter;
    public final CertificationItem cert;

    public CertDeleteListener(CertListAdapter adapter, CertificationItem cert) {
        this.adapter = adapter;
        this.cert = cert;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CertListAdapter.class);
        // The row is kept and only its URL is emptied. An empty URL makes onBindViewHolder show
        // the upload state on the next bind.
        cert.imageUrl = "";
        adapter.notifyDataSetChanged();
        MethodInfo.onClickEventEnd();
    }
}
