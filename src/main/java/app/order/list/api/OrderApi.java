/*
 * Static request helpers for the order, store and 乐豆 screens. Each one builds a fresh
 * RequestParams map, fills in its endpoint's keys and hands the map to a new ApiClient. The
 * request call also takes a result class (or null), an ApiUrls endpoint and the caller's listener.
 * Calls share no state, so they can be issued in any order. Paging is driven by the caller's page
 * number and size, except searchOrders, which fixes its size.
 */
package app.order.list.api;

import app.request.ApiClient;
import app.request.RequestParams;
import app.config.ApiUrls;
import app.drug.catalog.WholesaleListResult;
import app.order.list.model.LeBeanInfo;
import app.order.list.model.OperationResult;
import app.order.list.model.OrderBean;
import app.order.list.model.StoreInfo;

import app.request.RequestListener;

import java.util.HashMap;

/**
 * 服务型API
 */
public class OrderApi extends ApiClient {

    /**
     * 订单应用-列表
     */
    public static void getOrderPage(int operationCode, int pageIndex, int pageSize, RequestListener<OrderBean> llsr){
        // RequestParams is assigned to a HashMap<String, Object>, so it is a HashMap subtype, and
        // each call gets its own map.
        HashMap<String, Object> params = new RequestParams();
        // OrderPageListener passes the fragment's tab index here: 0 for all, 1 for unpaid, 2 for
        // receiving and 3 for delivered orders.
        params.put("operationCode", operationCode);//操作类型
        // Page numbers come from OrderPageListener and start at 1: with 0 rows loaded and a size
        // of 10, page 1 is requested.
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        // The rows are treated as OrderBean, because OrderItemClickListener casts adapter items
        // back to that type.
        new ApiClient().request(OrderBean.class, ApiUrls.getOrderListUrl, params, llsr);
    }

    /**
     * 订单应用-商品列表
     */
    public static void getWholesaleDrugPage(int pageIndex, int pageSize, RequestListener<WholesaleListResult.WholesaleDrugLite> llsr){
        HashMap<String, Object> params = new RequestParams();
        // This endpoint takes "pageNo", not the "page" key used by the order list.
        params.put("pageNo", pageIndex);
        params.put("pageSize", pageSize);
        new ApiClient().request(WholesaleListResult.WholesaleDrugLite.class, ApiUrls.wholesaleViewHistoryUrl, params, llsr);
    }

    /**
     * 订单应用-订单额外信息检测
     */
    public static void getOrderExtra(int orderId, RequestListener responseCallBack) {
        HashMap<String, Object> params = new RequestParams();
        // businessType is always sent as the fixed value 18, whatever the order.
        params.put("businessType", 18);
        params.put("orderId", orderId);
        // Null is passed where the other methods pass a model class, and the listener is
        // raw-typed.
        new ApiClient().request(null, ApiUrls.orderCancelUrl, params, responseCallBack);
    }

    /**
     * 门店应用-门店首页摘要信息
     */
    public static void getStoreSummary(RequestListener<StoreInfo> llsr){
        // No keys are added, so an empty parameter map is sent.
        RequestParams params = new RequestParams();
        new ApiClient().request(StoreInfo.class, ApiUrls.getStoreInfoUrl, params, llsr);
    }

    /**
     * 订单应用-商品详情
     */
    public static void getWholesaleDetail(String wholesaleId, RequestListener responseCallBack) {
        HashMap<String, Object> params = new RequestParams();
        params.put("wholesaleId", wholesaleId);
        // Only wholesaleId is sent, with no result class.
        new ApiClient().request(null, ApiUrls.addFavorWholesaleDrugUrl, params, responseCallBack);
    }

    /**
     * 订单应用-搜索订单列表
     */
    public static void searchOrders(String keyword, int searchClass, int pageIndex, RequestListener<OrderBean> llsr){
        HashMap<String, Object> params = new RequestParams();
        params.put("searchKey", keyword);
        params.put("searchClass", searchClass);
        params.put("page", pageIndex);
        // The page size is fixed at 10, the same size OrderListFragment sets on its list.
        params.put("pageSize", 10);
        new ApiClient().request(OrderBean.class, ApiUrls.getOrderSearchUrl, params, llsr);
    }

    /**
     * 订单应用-商品搜索
     */
    public static void searchWholesale(String keyword, RequestListener<WholesaleListResult.WholesaleDrugLite> llsr){
        HashMap<String, Object> params = new RequestParams();
        params.put("searchKey", keyword);
        // No paging keys are sent, so only the keyword shapes the request.
        new ApiClient().request(WholesaleListResult.WholesaleDrugLite.class, ApiUrls.favorWholesaleDrugListUrl, params, llsr);
    }

    /**
     * 订单应用-操作结果查询
     */
    public static void buyAgain(int orderId, RequestListener<OperationResult> llsr){
        HashMap<String, Object> params = new RequestParams();
        params.put("orderId", orderId);
        // The reply is read as an OperationResult (store-switch flags, message, partial-success
        // flag).
        new ApiClient().request(OperationResult.class, ApiUrls.rejoinShoppingCartUrl, params, llsr);
    }

    /**
     * 订单应用-订单当前状态查询
     */
    public static void getOrderStatus(int orderId, RequestListener responseCallBack) {
        HashMap<String, Object> params = new RequestParams();
        params.put("orderId", orderId);
        // Only orderId is sent, and null stands in the result-class position.
        new ApiClient().request(null, ApiUrls.delOrderUrl, params, responseCallBack);
    }

    /**
     * 订单应用-订单流程
     */
    public static void getOrderFlow(int orderId, RequestListener responseCallBack) {
        HashMap<String, Object> params = new RequestParams();
        params.put("orderId", orderId);
        new ApiClient().request(null, ApiUrls.orderTakeoverUrl, params, responseCallBack);
    }

    /**
     * 乐豆应用-乐豆流水
     */
    public static void getLeBeanPage(int pageIndex, int pageSize, RequestListener<LeBeanInfo> llsr){
        HashMap<String, Object> params = new RequestParams();
        params.put("page", pageIndex);
        params.put("pageSize", pageSize);
        // Uses the same "page" and "pageSize" keys as the order list.
        new ApiClient().request(LeBeanInfo.class, ApiUrls.leBeanConsumptionRecordsUrl, params, llsr);
    }

    /**
     * Sends the wholesaleId alone to ApiUrls.deleteFavorWholesaleDrugUrl, with no result class and
     * a raw listener.
     */
    public static void getWholesaleExtra(String wholesaleId, RequestListener responseCallBack) {
        HashMap<String, Object> params = new RequestParams();
        params.put("wholesaleId", wholesaleId);
        new ApiClient().request(null, ApiUrls.deleteFavorWholesaleDrugUrl, params, responseCallBack);
    }

}
