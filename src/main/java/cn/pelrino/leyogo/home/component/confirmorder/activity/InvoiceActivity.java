/*
 * Invoice settings screen for the confirm-order flow. It loads saved invoice info, lets the user
 * choose no invoice, an ordinary invoice or a special VAT invoice, shows the matching inputs and
 * saves them back. Most logic sits in static helpers that take the activity and change its shared
 * fields invoiceInfo, taxFlag and infoChanged, so callback classes can drive the same state. The
 * type is held twice, as invoiceType (int) and invoice_type (string), and the view and save code
 * read only the string. A successful save hands type, taxFlag, isEInvoice and taxNo back through
 * setResult and closes the page.
 */
package cn.pelrino.leyogo.home.component.confirmorder.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.base.BaseActivity;
import app.order.confirm.api.OrderApi;
import app.order.confirm.listener.InvoiceDataCallback;
import app.order.confirm.listener.InvoiceUploadCallback;
import app.order.confirm.model2.InvoiceInfo;
import app.order.confirm.widget.ConfirmDialog;
import app.popup.ChoosePicturePopup;
import app.request.RequestListener;
import app.request.model.LoadRequest;
import app.utils.AppUtils;

import auth.certification.api.CertificationApi;

import cn.pelrino.leyogo.R;
import cn.pelrino.leyogo.auth.login.widget.CertificationLayout;
import cn.pelrino.leyogo.base.common.YSBNavigationBar;

import com.welvilio.agent.android.engine.external.ActivityInfo;

import java.util.List;

/**
 * 发票信息（确认订单页的发票入口，startActivityForResult 请求码 1）
 * <p>
 * 发票类型：1 普通发票，2 增值税专用发票，3 无开票需求；保存后把类型等回传给确认订单页。
 */
public class InvoiceActivity extends BaseActivity {
    // View
    public YSBNavigationBar navigationBar; // 标题栏
    public NestedScrollView scrollView; // 整体布局
    public TextView noRequestView; // 无开票需求
    public TextView normalInvoiceView; // 增值税普通发票
    public TextView specifiedInvoiceView; // 增值税专用发票
    public View normalLayout; // 普通发票布局
    public View specifiedLayout; // 专用发票布局
    public View taxNoLayout; // 税号布局
    public CheckBox invoiceCheckBox; // 是否需要税号
    public EditText normalTitleEdit; // 普通发票：抬头
    public EditText normalBankEdit; // 普通发票：开户银行
    public EditText normalAccountEdit; // 普通发票：银行账号
    public EditText invoiceTaxNoEdit; // 税号
    public EditText specialTitleEdit; // 专用发票：单位名称
    public EditText specialBankEdit; // 专用发票：开户银行
    public EditText specialAccountEdit; // 专用发票：银行账号
    public EditText invoiceTitleEdit; // 专用发票：收票人
    public EditText invoicePhoneEdit; // 专用发票：收票人电话
    public EditText invoiceAddressEdit; // 专用发票：收票地址
    public CertificationLayout certificationView; // 开票资料图片
    public TextView uploadView; // 上传图片
    public TextView saveView; // 保存
    public ChoosePicturePopup choosePicturePopup; // 选择照片

    // Data
    public InvoiceInfo invoiceInfo = new InvoiceInfo(); // 发票信息
    public String invoiceType = ""; // 进入页面时的发票类型
    public String selectedInvoiceType = ""; // 当前选中的发票类型
    /**
     * Copied into invoiceInfo.taxFlag by the checkbox handler and again on save. A value of 1
     * shows the tax number row for ordinary invoices.
     */
    public int taxFlag; // 是否需要税号 1是 0否
    /**
     * Decides what back does: true makes onBackClick ask whether to save. A successful save clears
     * it.
     */
    public boolean infoChanged = false; // 信息是否有改动

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Pairs with the endTraceActivity call at the bottom, so the trace covers the whole of
        // onCreate.
        ActivityInfo.startTraceActivity(InvoiceActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_invoice_activity);

        // Views are bound before reloadInvoice runs, because the static helpers later dereference
        // these fields.
        navigationBar = findViewById(R.id.nav);
        scrollView = findViewById(R.id.sv_invoice);
        noRequestView = findViewById(R.id.tv_no_request);
        normalInvoiceView = findViewById(R.id.tv_normal_invoice);
        specifiedInvoiceView = findViewById(R.id.tv_specified_invoice);
        normalLayout = findViewById(R.id.ll_normal_invoice);
        specifiedLayout = findViewById(R.id.ll_specified_invoice);
        taxNoLayout = findViewById(R.id.ll_invoice_tax_no);
        invoiceCheckBox = findViewById(R.id.cb_invoice_tax);
        normalTitleEdit = findViewById(R.id.et_normal_title);
        normalBankEdit = findViewById(R.id.et_normal_bank);
        normalAccountEdit = findViewById(R.id.et_normal_account);
        invoiceTaxNoEdit = findViewById(R.id.et_invoice_tax_no);
        specialTitleEdit = findViewById(R.id.et_special_title);
        specialBankEdit = findViewById(R.id.et_special_bank);
        specialAccountEdit = findViewById(R.id.et_special_account);
        invoiceTitleEdit = findViewById(R.id.et_invoice_receiver);
        invoicePhoneEdit = findViewById(R.id.et_invoice_phone);
        invoiceAddressEdit = findViewById(R.id.et_invoice_address);
        certificationView = findViewById(R.id.v_invoice_certification);
        uploadView = findViewById(R.id.tv_invoice_upload);
        saveView = findViewById(R.id.tv_invoice_save);

        navigationBar.setTitle(getString(R.string.invoice_title));
        // 数据返回前只能关闭页面，InvoiceDataCallback 再换成 onBackClick
        navigationBar.setLeftListener(view -> finish());

        // Starts the async load; the loading state set inside reloadInvoice stays until
        // InvoiceDataCallback handles the reply.
        reloadInvoice(this);
        ActivityInfo.endTraceActivity(InvoiceActivity.class.getName());
    }

    /**
     * 请求发票信息
     */
    public static void reloadInvoice(InvoiceActivity activity) {
        // Loading is shown before the request starts, so the user cannot edit stale fields while
        // it runs.
        activity.showLoading();
        OrderApi.getInvoiceInfo(new InvoiceDataCallback(activity));
    }

    /**
     * 发票类型文字，如 "1"、1 得 "电子普通发票"
     */
    public static String getInvoiceTypeText(String type, int isEInvoice) {
        // For example, type "1" with isEInvoice 1 gives the electronic ordinary text, and any
        // other isEInvoice gives paper. Types "2" and "3" ignore isEInvoice. Null or unknown types
        // give an empty string, since the literal-first equals is null-safe.
        if ("1".equals(type)) {
            return isEInvoice == 1 ? "电子普通发票" : "纸质普通发票";
        } else if ("2".equals(type)) {
            return "增值税专用发票";
        } else if ("3".equals(type)) {
            return "不开发票";
        }
        return "";
    }

    /**
     * 选中普通发票；init 为 true 时是页面数据回填，不算改动
     */
    public static void setNormalInvoice(InvoiceActivity activity, boolean init) {
        // Both type fields are set together, because refreshInvoiceView and onSaveClick read
        // invoice_type while invoiceType is the int form.
        activity.invoiceInfo.invoiceType = 1;
        activity.invoiceInfo.invoice_type = "1";
        // With init true, filling from loaded data leaves infoChanged as it was, so back does not
        // prompt just because the page loaded.
        if (!init) {
            activity.infoChanged = true;
        }
    }

    /**
     * 选中增值税专用发票；init 为 true 时是页面数据回填，不算改动
     */
    public static void setSpecifiedInvoice(InvoiceActivity activity, boolean init) {
        // Same pattern as setNormalInvoice, with type 2.
        activity.invoiceInfo.invoiceType = 2;
        activity.invoiceInfo.invoice_type = "2";
        if (!init) {
            activity.infoChanged = true;
        }
    }

    /**
     * 选中无开票需求
     */
    public static void updateInvoiceFields(InvoiceActivity activity) {
        // Unlike the other two selectors, this never touches infoChanged, so switching to no
        // invoice alone does not make back ask to save.
        activity.invoiceInfo.invoiceType = 3;
        activity.invoiceInfo.invoice_type = "3";
    }

    /**
     * 记下进入页面时的发票类型，并把已保存的发票信息填入输入框
     */
    public static void setInvoiceTypeCode(InvoiceActivity activity, String type) {
        // Only selectedInvoiceType is written here; invoiceInfo's type fields are left to the
        // selector helpers.
        activity.selectedInvoiceType = type;
        InvoiceInfo info = activity.invoiceInfo;
        // storeTitle, bankName and bankCardNum fill both the ordinary and the special form, so
        // both show the same saved values whatever the type.
        activity.normalTitleEdit.setText(info.storeTitle);
        activity.normalBankEdit.setText(info.bankName);
        activity.normalAccountEdit.setText(info.bankCardNum);
        activity.invoiceTaxNoEdit.setText(info.taxNo);
        activity.specialTitleEdit.setText(info.storeTitle);
        activity.specialBankEdit.setText(info.bankName);
        activity.specialAccountEdit.setText(info.bankCardNum);
        activity.invoiceTitleEdit.setText(info.picName);
        activity.invoicePhoneEdit.setText(info.picPhone);
        activity.invoiceAddressEdit.setText(info.picAddress);
        // The box follows the activity's taxFlag, not invoiceInfo.taxFlag, so taxFlag should
        // already hold the loaded value or the box shows unchecked.
        activity.invoiceCheckBox.setChecked(activity.taxFlag == 1);
    }

    /**
     * 按当前发票类型显示对应的输入项
     */
    public static void refreshInvoiceView(InvoiceActivity activity) {
        // Every selector and layout is keyed off the string type. An empty or unknown type
        // deselects all three options and hides both forms and the tax row.
        String type = activity.invoiceInfo.invoice_type;
        activity.noRequestView.setSelected("3".equals(type));
        activity.normalInvoiceView.setSelected("1".equals(type));
        activity.specifiedInvoiceView.setSelected("2".equals(type));
        activity.normalLayout.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
        activity.specifiedLayout.setVisibility("2".equals(type) ? View.VISIBLE : View.GONE);
        // 专用发票必须填税号，普通发票勾选后才填
        boolean showTaxNo = "2".equals(type) || ("1".equals(type) && activity.taxFlag == 1);
        // For example, type "1" with taxFlag 0 hides the row, type "1" with taxFlag 1 shows it,
        // and type "2" shows it whatever taxFlag is.
        activity.taxNoLayout.setVisibility(showTaxNo ? View.VISIBLE : View.GONE);
    }

    /**
     * 图片上传后记下发票信息有改动，返回时提示保存
     */
    public static void setInvoiceSaved(InvoiceActivity activity, boolean changed) {
        // Sets infoChanged to exactly the given value; true makes onBackClick show the save
        // prompt.
        activity.infoChanged = changed;
    }

    public static void hideKeyboard(InvoiceActivity activity) {
        AppUtils.hideSoftInput(activity);
    }

    /**
     * 上传选中的开票资料图片
     */
    public static void uploadInvoiceImage(InvoiceActivity activity, Uri uri) {
        // The image view enters upload state 1 before the image is read and sent.
        activity.certificationView.setUploadState(1);
        // The picked image is read and Base64-encoded on the calling thread, then sent under the
        // fixed tag LEYOGO_INVOICE; InvoiceUploadCallback handles the reply.
        String image = ChoosePicturePopup.encodeToBase64(activity, uri);
        CertificationApi.uploadImage(image, "LEYOGO_INVOICE", new InvoiceUploadCallback(activity));
    }

    /**
     * 是否需要税号
     */
    public void onInvoiceCheckChanged(CompoundButton button, boolean isChecked) {
        // Keeps the field and invoiceInfo.taxFlag in step, then refreshes so the tax row appears
        // or hides at once. It does not set infoChanged.
        taxFlag = isChecked ? 1 : 0;
        invoiceInfo.taxFlag = taxFlag;
        refreshInvoiceView(this);
    }

    /**
     * 上传图片
     */
    public void onUploadClick(View v) {
        // The keyboard is hidden before the picker popup is shown, anchored at the image view.
        hideKeyboard(this);
        choosePicturePopup.showAt(certificationView);
    }

    /**
     * 返回：有改动时先问是否保存
     */
    public void onBackClick(View v) {
        hideKeyboard(this);
        // Unchanged info exits at once; otherwise a dialog offers either leaving without saving or
        // saving.
        if (!infoChanged) {
            finish();
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.addButton("不保存", 2, (dialog1, which) -> {
            dialog1.dismiss();
            finish();
        });
        dialog.addButton("保存", 1, (dialog1, which) -> {
            dialog1.dismiss();
            // The dialog's which argument is passed as the view. The page closes only if that save
            // succeeds, so a failed save leaves the user on the page.
            onSaveClick(which);
        });
        dialog.show();
    }

    /**
     * 保存发票信息，成功后回传给确认订单页
     */
    public void onSaveClick(View v) {
        hideKeyboard(this);
        // Only the shown form is copied. Type "1" reads the ordinary fields and keeps taxNo only
        // when taxFlag is 1. Type "2" reads the special fields plus recipient details. Type "3" or
        // anything else sends invoiceInfo as already held.
        if ("1".equals(invoiceInfo.invoice_type)) {
            invoiceInfo.storeTitle = normalTitleEdit.getText().toString();
            invoiceInfo.bankName = normalBankEdit.getText().toString();
            invoiceInfo.bankCardNum = normalAccountEdit.getText().toString();
            invoiceInfo.taxNo = taxFlag == 1 ? invoiceTaxNoEdit.getText().toString() : "";
        } else if ("2".equals(invoiceInfo.invoice_type)) {
            invoiceInfo.storeTitle = specialTitleEdit.getText().toString();
            invoiceInfo.bankName = specialBankEdit.getText().toString();
            invoiceInfo.bankCardNum = specialAccountEdit.getText().toString();
            invoiceInfo.taxNo = invoiceTaxNoEdit.getText().toString();
            invoiceInfo.picName = invoiceTitleEdit.getText().toString();
            invoiceInfo.picPhone = invoicePhoneEdit.getText().toString();
            invoiceInfo.picAddress = invoiceAddressEdit.getText().toString();
            // For special invoices, the store address is set to the recipient's address.
            invoiceInfo.storeAddress = invoiceInfo.picAddress;
        }
        // taxFlag is copied whatever the type, including no invoice.
        invoiceInfo.taxFlag = taxFlag;
        showLoadingWithBackground();
        OrderApi.saveInvoice(invoiceInfo, new RequestListener() {
            @Override
            public boolean handle(LoadRequest req) {
                // Hides the loading state; the request's outcome then arrives in one of the
                // handlers below.
                showContent();
                return true;
            }

            @Override
            public void onSuccess(String url, Object data, List list, String message, String raw) {
                // infoChanged is cleared before the result is set and the page finishes.
                infoChanged = false;
                Intent intent = new Intent();
                intent.putExtra("type", invoiceInfo.invoice_type);
                intent.putExtra("taxFlag", invoiceInfo.taxFlag);
                intent.putExtra("isEInvoice", invoiceInfo.isEInvoice);
                intent.putExtra("taxNo", invoiceInfo.taxNo);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onEvent(String code, String message, String raw) {
                // A business failure shows the server's message; the page stays open with the
                // inputs kept.
                showToast(message);
            }

            @Override
            public void onError(String error) {
                // A request error shows its text the same way, without closing the page.
                showToast(error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照、相册、裁剪的结果交给选择照片弹窗
        if (choosePicturePopup != null) {
            // Camera, gallery and crop results are forwarded only when the popup exists; otherwise
            // they are dropped.
            choosePicturePopup.onActivityResult(requestCode, resultCode, data);
        }
    }
}
