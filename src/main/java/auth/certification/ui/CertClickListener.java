/*
 * Click handler for a certificate row. It casts the adapter's clickHandler to
 * CertificationSelectHandler and passes the row's item and image layout to selectCertification.
 * The MethodInfo enter and end calls bracket that dispatch. The cast throws ClassCastException if
 * the handler is of another type.
 */
package auth.certification.ui;

import android.view.View;

import app.auth.ui.CertificationSelectHandler;

import auth.certification.model.CertificationItem;

import com.welvilio.agent.android.engine.external.Instrumented;
import com.welvilio.agent.android.engine.external.MethodInfo;

@Instrumented
public class CertClickListener implements View.OnClickListener {
    public final CertListAdapter adapter;
    public final CertificationItem cert;
    public final CertListAdapter.CertViewHolder holder;

    public CertClickListener(CertListAdapter adapter, CertificationItem cert, CertListAdapter.CertViewHolder holder) {
        this.adapter = adapter;
        this.cert = cert;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CertListAdapter.class);
        ((CertificationSelectHandler) adapter.clickHandler).selectCertification(cert, holder.certLayout);
        MethodInfo.onClickEventEnd();
    }
}
