/*
 * Shows the drug list of an order that arrives as a serialized OrderDetail under
 * "EXTRA_DRUG_LIST", as sent by OrderDetailActivity.openDrugList. The detail's wholesaleDrugVOS
 * list goes into a DrugListItemBinder, which is then attached to a vertical RecyclerView; no
 * request is made.
 */
package cn.pelrino.leyogo.home.component.orderdetail.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.order.detail.adapter.DrugListItemBinder;
import app.order.model.OrderDetail;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

public class OrderDrugListActivity extends BaseActivity {
    /**
     * Holds the whole OrderDetail, though only its wholesaleDrugVOS list is read.
     */
    public OrderDetail drugList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(OrderDrugListActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_drug_list_activity);

        if (getIntent() == null) {
            finish();
        } else {
            drugList = (OrderDetail) getIntent().getSerializableExtra("EXTRA_DRUG_LIST");
        }

        YSBNavigationBar navigationBar = findViewById(R.id.order_drug_list_nav);
        navigationBar.setTitle(getString(R.string.order_drug_list_title));

        RecyclerView recyclerView = findViewById(R.id.order_drug_list_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        DrugListItemBinder itemBinder = new DrugListItemBinder(this, R.layout.drug_list_item);
        // Items are assigned directly and notifyDataSetChanged is called before the adapter is
        // attached to the RecyclerView.
        itemBinder.items = drugList.wholesaleDrugVOS;
        itemBinder.notifyDataSetChanged();

        recyclerView.setAdapter(itemBinder);
        ActivityInfo.endTraceActivity(OrderDrugListActivity.class.getName());
    }

}
