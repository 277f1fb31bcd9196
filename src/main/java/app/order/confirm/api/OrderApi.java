/*
 * Static entry points for the order-confirmation calls. Each builds a fresh RequestParams map and
 * adds the model's fields where there are any. It then hands the map, an ApiUrls endpoint and the
 * listener to a new ApiClient, whose first argument names the class the reply is parsed into.
 */
package app.order.confirm.api;

import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;
import app.order.confirm.model2.AddressInfo;
import app.order.confirm.model2.ConfirmOrderData;
import app.order.confirm.model2.InvoiceInfo;
import app.order.confirm.model2.WholesaleCart;
import app.request.RequestListener;

import java.util.Map;

public class OrderApi extends ApiClient {

    /**
     * 获取确认订单信息
     *
     * @param cart     品规列表
     * @param listener 信息列表数据回调接口
     */
    public static void createOrder(WholesaleCart cart, RequestListener<ConfirmOrderData> listener) {
        Map<String, Object> params = new RequestParams();
        params.putAll(cart.toLinkedHashMap());
        // The reply is parsed as ConfirmOrderData, which carries the suppliers and totals.
        new ApiClient().request(ConfirmOrderData.class, ApiUrls.loadPreferenceBeforeSubmitUrl, params, listener);
    }

    /**
     * 保存或者更新发票
     *
     * @param listener 信息列表数据回调接口
     */
    public static void saveInvoice(InvoiceInfo invoiceInfo, RequestListener listener) {
        Map<String, Object> params = new RequestParams();
        params.putAll(invoiceInfo.toMap());
        // null is passed as the reply class, so no model type is given for the save result.
        new ApiClient().request(null, ApiUrls.saveOrUpdateStoreTaxNoInfoUrl, params, listener);
    }

    /**
     * 查询发票信息
     *
     * @param listener 信息列表数据回调接口
     */
    public static void getInvoiceInfo(RequestListener<InvoiceInfo> listener) {
        RequestParams params = new RequestParams();
        // Nothing is added to params for this call.
        new ApiClient().request(InvoiceInfo.class, ApiUrls.getStoreTaxNoInfoUrl, params, listener);
    }

    /**
     * 获取用户收货地址
     *
     * @param listener 信息列表数据回调接口
     */
    public static void getAddressInfo(RequestListener<AddressInfo> listener) {
        RequestParams params = new RequestParams();
        new ApiClient().request(AddressInfo.class, ApiUrls.getUserAddressUrl, params, listener);
    }
}
