/*
 * Lists the suppliers of an order being confirmed, one row each. getView fills a possibly recycled
 * row from a ProviderInfo: the name, a DrugListView of its items, counts and prices, the message
 * box and the bean row. Edits flow back into that same ProviderInfo through a MessageTextWatcher.
 * The bean switch writes back through a ProviderSwitchListener, which then calls
 * notifyDataSetChanged so rows are bound again from the data. Every element of items must be a
 * ProviderInfo, because getView casts it.
 */
package app.order.confirm.adapter;

import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.order.confirm.model2.ConfirmOrderData;
import app.order.confirm.widget.DrugListView;
import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.R;

import com.suke.widget.SwitchButton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProviderAdapter<T> extends BaseAdapter {

    public List<T> items = new ArrayList<T>();
    public LayoutInflater inflater;
    public Context context;

    public ProviderAdapter(Context context) {

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches a row's views so a recycled row, found through its tag, needs no new lookups.
     * messageWatcher remembers the watcher last attached, so the next binding can detach it.
     */
    public class ViewHolder {

        //供应商订单列表
        public LinearLayout drugListLayout;
        //供应商配送和配送规则
        public TextView deliveryInfoText, deliveryHintText;
        //订单总共数量
        public TextView salesNumText;
        // 总价
        public TextView salesPriceText;
        //运费
        public TextView freightText;
        //留言编辑
        public EditText messageEdit;
        //布局
        public RelativeLayout leLayout;
        //乐友豆余额
        public TextView leRemainText;
        //使用乐友豆开关
        public SwitchButton leSwitch;
        //留言监听
        public TextWatcher messageWatcher;


        public ViewHolder(View v) {

            drugListLayout = (LinearLayout) v.findViewById(R.id.ll_drugList);
            deliveryInfoText = (TextView) v.findViewById(R.id.tv_deliveryInfo);
            deliveryHintText = (TextView) v.findViewById(R.id.tv_deliveryHint);
            salesNumText = (TextView) v.findViewById(R.id.tv_provider_sales_num);
            salesPriceText = (TextView) v.findViewById(R.id.tv_provider_sales_price);
            LinearLayout freightLayout = (LinearLayout) v.findViewById(R.id.ll_ycg_confirmorder_freight);
            TextView freightItemLabelText = (TextView) v.findViewById(R.id.tv_freight_item_label);
            freightText = (TextView) v.findViewById(R.id.tv_item_freight);
            LinearLayout lineLayout = (LinearLayout) v.findViewById(R.id.ll_order_layout_sign);
            TextView messageText = (TextView) v.findViewById(R.id.tv_message);
            messageEdit = (EditText) v.findViewById(R.id.yaocaigou_et_leave_message);
            leLayout = (RelativeLayout) v.findViewById(R.id.rl_confirm_order_use_le);
            leRemainText = (TextView) v.findViewById(R.id.tv_confirm_order_use_le_remain);
            leSwitch = (SwitchButton) v.findViewById(R.id.sb_confirm_order_use_le);
        }

    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 禁止输入emoji
     */
    public InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Any surrogate char, such as half of most emoji, makes the whole inserted chunk be
            // replaced by nothing, while null keeps the input as typed. For example, pasting 'ok😀'
            // in one go inserts nothing at all.
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                if (type == Character.SURROGATE) {
                    return "";
                }
            }
            return null;
        }
    };

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        ViewHolder holder = null;
        // A new row is inflated and tagged only once; a recycled row carries its holder in the
        // tag, so holder is always read back from the tag.
        if (v == null) {
            v = inflater.inflate(R.layout.confirmorder_provider_drug_item_layout, null);
            holder = new ViewHolder(v);
            v.setTag(holder);
        }
        final ConfirmOrderData.ProviderInfo providerInfo = (ConfirmOrderData.ProviderInfo) items.get(i);
        holder = (ViewHolder) v.getTag();
        holder.deliveryInfoText.setText(new StringBuilder("供应商：").append(providerInfo.deliveryName).toString());
        // The old list view is removed first; otherwise each rebinding of a recycled row would
        // stack one more DrugListView.
        holder.drugListLayout.removeAllViews();
        DrugListView orderListView = new DrugListView(context);
        orderListView.setData(providerInfo.wholesaleDrugList);
        holder.drugListLayout.addView(orderListView);

        holder.deliveryHintText.setText(providerInfo.deliveryPolicy);//配送规则内容
        // Html.fromHtml lets the count alone take the colour. For example, 3 gives '共3件' with only
        // the 3 coloured.
        holder.salesNumText.setText(Html.fromHtml(new StringBuilder("共<font color='#f78429'>").append(providerInfo.providerTotalAmount).append("</font>件").toString()));
        holder.salesPriceText.setText(context.getString(R.string.symbol_of_RMB) + providerInfo.providerTotalPrice);//总价
        holder.freightText.setText(context.getString(R.string.symbol_of_RMB) + ClickUtils.formatPrice(providerInfo.providerDeliverFee));//运费

        // setFilters replaces the box's whole filter array, so this is its only input filter; the
        // 255 limit is kept by MessageTextWatcher instead.
        holder.messageEdit.setFilters(new InputFilter[]{emojiFilter});

        // The old watcher is still bound to the supplier this row showed before. It is detached
        // before setText so it does not copy this supplier's message into that other supplier's
        // msg.
        if (holder.messageWatcher != null) {
            holder.messageEdit.removeTextChangedListener(holder.messageWatcher);
        }
        holder.messageEdit.setText(providerInfo.msg);
        holder.messageWatcher = new MessageTextWatcher(this,holder,providerInfo);
        holder.messageEdit.addTextChangedListener(holder.messageWatcher);

        //乐友豆
        if (!ClickUtils.isEmpty(providerInfo.providerLeyoBeans))
        {
            // providerLeyoBeans must parse as a number here, or Double.valueOf throws. '0' or
            // '0.00' parse to 0.0, whose BigDecimal equals new BigDecimal(0), so the row is
            // hidden; '12.5' shows it.
            if(new BigDecimal(Double.valueOf(providerInfo.providerLeyoBeans)).equals(new BigDecimal(0)))
            {
                holder.leLayout.setVisibility(View.GONE);
            }else
            {
                holder.leLayout.setVisibility(View.VISIBLE);
                holder.leRemainText.setText(context.getString(R.string.text_confirm_order_remain_ledou, providerInfo.providerLeyoBeans));
                //使用乐友豆开关
                // setChecked does not call the listener, so the row shows this supplier's choice.
                holder.leSwitch.setChecked(ClickUtils.isNotEmpty(providerInfo.useLeyoBeansNumber) && Double.valueOf(providerInfo.useLeyoBeansNumber) > 0);
                // A new listener on each binding makes a toggle update the supplier now shown, not
                // the one this recycled row held before.
                holder.leSwitch.setOnCheckedChangeListener(new ProviderSwitchListener(this,providerInfo));
            }
        } else {
            holder.leLayout.setVisibility(View.GONE);
        }
        return v;
    }

}
