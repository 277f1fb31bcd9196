/*
 * Loads the invoice data into the invoice page and, on success, wires up the page's controls. The
 * result is stored in the activity, and its invoice type decides which invoice form is set up
 * before the views are refreshed. Then the type views, checkbox, certification image, picture
 * popup, text fields, save and upload buttons and scroll view get listeners that all work on the
 * same activity. Failures show a reload button, and events show a toast.
 */
package app.order.confirm.listener;

import android.text.TextUtils;
import android.view.View;

import app.order.confirm.model2.InvoiceInfo;

import app.popup.ChoosePicturePopup;
import app.request.RequestListener;
import common.text.StringUtils;
import app.request.model.LoadRequest;

import cn.pelrino.leyogo.home.component.confirmorder.activity.InvoiceActivity;

import com.welvilio.agent.android.engine.external.MethodInfo;

import java.util.List;

/**
 * 发票回调
 */
public class InvoiceDataCallback implements RequestListener {

    public final InvoiceActivity activity;

    public InvoiceDataCallback(InvoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url, Object data, List list, String totalMoney,
            String error) {
        activity.invoiceInfo = (InvoiceInfo) data;
        activity.taxFlag = activity.invoiceInfo.taxFlag;
        // The type is turned into a string before the switch: "1" sets up the normal invoice, "2"
        // the specified one, and "3" only updates the fields. Any other value is treated as a
        // normal invoice, with isEInvoice set to 1.
        switch (StringUtils.concat(new StringBuilder(), activity.invoiceInfo.invoiceType, "")){
            case "1":
                InvoiceActivity.setNormalInvoice(activity,true);
                break;
            case "2":
                InvoiceActivity.setSpecifiedInvoice(activity,true);
                break;
            case "3":
                InvoiceActivity.updateInvoiceFields(activity);
                break;
                default:
                    activity.invoiceInfo.isEInvoice = 1;
                    InvoiceActivity.setNormalInvoice(activity,true);
                    break;
        }
        // The same string form is kept as the page's invoice type and passed on as the type code.
        activity.invoiceType = StringUtils.concat(new StringBuilder(), activity.invoiceInfo.invoiceType, "");
        InvoiceActivity.setInvoiceTypeCode(activity,activity.invoiceType);

        InvoiceActivity.refreshInvoiceView(activity);


        activity.navigationBar.setLeftListener(v->activity.onBackClick(v));

        //类型选择
        InvoiceTypeClickListener clickListener = new InvoiceTypeClickListener(activity);
        // One listener serves all three type views and tells them apart by view id.
        activity.noRequestView.setOnClickListener(clickListener);
        activity.normalInvoiceView.setOnClickListener(clickListener);
        activity.specifiedInvoiceView.setOnClickListener(clickListener);

        //绑定选择事件
        activity.invoiceCheckBox.setOnCheckedChangeListener((button, isChecked) -> activity.onInvoiceCheckChanged(button, isChecked));

        // 选择凭证
        activity.certificationView.setOnClickListener(new CertificationClickListener(activity));
        activity.certificationView.setOnDeleteClickListener(new ClearCertificationClickListener(activity));

        // 选择照片对话框
        activity.choosePicturePopup = new ChoosePicturePopup(activity);
        // Upload state 0 is used when there is no saved picture; otherwise the saved picture is
        // shown.
        if (TextUtils.isEmpty(activity.invoiceInfo.picUrl)) {
            activity.certificationView.setUploadState(0);
        } else {
            activity.certificationView.setCertificationImg(activity.invoiceInfo.picUrl);
        }
        activity.choosePicturePopup.setCallback(new InvoiceImagePickListener(activity));

        //监听文字变化
        InvoiceTextWatcher textWatcher = new InvoiceTextWatcher(activity);
        // A single watcher is shared by all nine fields, so a real text change in any of them
        // marks the invoice info as changed.
        activity.invoiceTitleEdit.addTextChangedListener(textWatcher);
        activity.specialTitleEdit.addTextChangedListener(textWatcher);
        activity.invoiceTaxNoEdit.addTextChangedListener(textWatcher);
        activity.invoiceAddressEdit.addTextChangedListener(textWatcher);
        activity.specialBankEdit.addTextChangedListener(textWatcher);
        activity.specialAccountEdit.addTextChangedListener(textWatcher);
        activity.normalTitleEdit.addTextChangedListener(textWatcher);
        activity.normalBankEdit.addTextChangedListener(textWatcher);
        activity.normalAccountEdit.addTextChangedListener(textWatcher);

        //保存按钮
        activity.saveView.setOnClickListener(view->activity.onSaveClick(view));

        //滚动事件
        activity.scrollView.setOnScrollChangeListener(new InvoiceScrollListener(activity));
        //上传图片
        activity.uploadView.setOnClickListener(v->activity.onUploadClick(v));
        activity.showNoData();

    }

    @Override
    public boolean handle(LoadRequest request) {
        activity.showNoData();
        return true;
    }

    @Override
    public void onError(String url) {
        activity.showErrorWithButton(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, InvoiceActivity.class);
                        InvoiceActivity.reloadInvoice(activity);
                        MethodInfo.onClickEventEnd();
                    }
                }
        );
    }

    @Override
    public void onEvent(String url, String event, String message) {
        // Only the event text is shown; the message argument is not used.
        activity.showToast(event);
    }


}
