/*
 * RecyclerView adapter that shows certificate rows from the certs list. Each bind fills in name
 * and note, sets or clears the row's CertificationLayout image, and attaches fresh click and
 * delete listeners. A content click reaches clickHandler through CertClickListener. A delete click
 * empties the item's imageUrl and refreshes the whole list. certs and clickHandler are public
 * fields that the owner sets directly.
 */
package auth.certification.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import auth.certification.model.CertificationItem;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.widget.CertificationLayout;

import java.util.List;

public class CertListAdapter extends RecyclerView.Adapter {
    /**
     * Must be a CertificationSelectHandler when a row is clicked, because CertClickListener casts
     * it to that type.
     */
    public CertClickHandler clickHandler;
    public Context context;
    /**
     * Read by getItemCount and onBindViewHolder. While it is null the count is 0, so no rows are
     * bound.
     */
    public List<CertificationItem> certs;

    public CertListAdapter(Context ctx) {
        this.context = ctx;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CertViewHolder(View.inflate(context, R.layout.auth_authority_verify_adapter, null));
    }

    @Override
    public int getItemCount() {
        return certs != null ? certs.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CertViewHolder viewHolder = (CertViewHolder) holder;
        CertificationItem certificationItem = certs.get(position);
        viewHolder.nameView.setText(certificationItem.certName);
        viewHolder.hintView.setText(certificationItem.note);
        // Only a non-empty URL sets an image. Items with no URL or an empty one go back to the
        // upload state, so a recycled row drops the picture it showed.
        if (ClickUtils.isNotEmpty(certificationItem.imageUrl)) {
            viewHolder.certLayout.setCertificationImg(certificationItem.imageUrl);
        } else {
            viewHolder.certLayout.setUploadState(0);
            viewHolder.certLayout.imageUrl = "";
        }
        // New listeners are attached on every bind, so a recycled holder always acts on the item
        // now bound to it and not on an earlier one.
        viewHolder.contentLayout.setOnClickListener(new CertClickListener(this,certificationItem,viewHolder));
        viewHolder.certLayout.setOnDeleteClickListener(new CertDeleteListener(this,certificationItem));
    }


    public class CertViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public CertificationLayout certLayout;
        public TextView nameView;
        public TextView hintView;

        public CertViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_auth_authority_verify_adapter_content);
            certLayout = itemView.findViewById(R.id.cl_auth_authority_verify_adapter);
            nameView = itemView.findViewById(R.id.tv_auth_authority_verify_adapter_name);
            hintView = itemView.findViewById(R.id.tv_auth_authority_verify_adapter_hint);
        }
    }

    /**
     * Row click callback that receives the item and its CertificationLayout.
     */
    public interface CertClickHandler{
        void selectCertification(CertificationItem certItem, CertificationLayout v);
    }


}
