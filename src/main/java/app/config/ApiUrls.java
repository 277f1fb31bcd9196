/*
 * Builds the client's server endpoint addresses as constants, each formed by appending a service
 * path to one base address read from configuration when the class loads. Java runs static field
 * initializers and static blocks in source order, so domainName is set before any concatenation
 * below, including the two URLs assigned inside static blocks. Because the fields are final, a
 * change to the configured base after loading is not reflected in any URL. If getConfig returns
 * its empty-string default, every URL is left as a bare relative path such as
 * commons-api/api/getSysConfV2.
 */
package app.config;

import lib.framework.config.ConfigManager;

/**
 * Holds only static constants, and each path is joined to domainName by plain string
 * concatenation, so no separator or encoding is added.
 */
public class ApiUrls {

    /**
     * Must end in a slash because every path below starts without one. A base of host/app/ plus
     * leyogo-api/api/cart/getCartItemsNum/v100 gives
     * host/app/leyogo-api/api/cart/getCartItemsNum/v100, while a base without the trailing slash
     * would fuse its last segment with the service name.
     */
    public static final String domainName = ConfigManager.getConfig("domainName", String.class, "");
    //通用接口
    public static final String sendVerificationCodeByCallUrl = domainName + "commons-api/api/security/sendVerificationCodeByCall/v4090";
    /**
     * Sibling of the by-call variant above it. Both live under commons-api and share the v4090
     * suffix. The trailing version segment is part of the path, so a server version change means
     * editing the literal.
     */
    public static final String sendVerificationCodeUrl = domainName + "commons-api/api/security/sendVerificationCode/v4090";
    //刷新token
    public static final String refreshTokenUrl = domainName + "leyogo-api/api/auth/refreshToken/v100";
    //app登录接口
    public static final String appLoginUrl = domainName + "leyogo-api/api/auth/lyAppLogin/v100";
    //获取门店信息接口
    public static final String getStoreInfoUrl = domainName + "leyogo-api/api/orders/getStoreInfo/v100";
    //订单详情物流信息接口
    public static final String getShippingInfoUrl = domainName + "leyogo-api/api/orders/getShippingInfo/v100";
    /**
     * This uses the plural orders segment, but some order endpoints, such as
     * loadPreferenceBeforeSubmit, getPaymentId and orderCancel, use the singular api/order/
     * instead. Copy paths exactly rather than deriving them from a pattern.
     */
    public static final String getMyOrdersDetailUrl = domainName + "leyogo-api/api/orders/getMyOrdersDetail/v100";
    //上传图片接口
    public static final String uploadImageUrl = domainName + "file-service/api/uploadImage/v4010";
    //获取当前认证信息
    public static final String getUserAuthenticationInfoUrl = domainName + "leyogo-api/authentication/getUserAuthenticationInfo/v100";
    /**
     * This group sits under leyogo-api/authentication/ without the api/ segment that most other
     * leyogo-api endpoints use.
     */
    public static final String getUserBindStatusUrl = domainName + "leyogo-api/authentication/getUserBindStatus/v100";
    public static final String getUserRealNameAuthStatusUrl = domainName + "leyogo-api/authentication/getUserRealNameAuthStatus/v100";
    public static final String getUserPurchaseStatusUrl = domainName + "leyogo-api/authentication/getUserPurchaseStatus/v100";
    public static final String getAuthCertsUrl = domainName + "leyogo-api/authentication/getAuthCerts/v100";
    public static final String bindStoreUrl = domainName + "leyogo-api/authentication/bindStore/v100";
    public static final String submitAuthCertsUrl = domainName + "leyogo-api/authentication/submitAuthCerts/v100";
    /**
     * The three-element and four-element checks are separate endpoints with different version
     * suffixes, v100 here and v110 on the next line.
     */
    public static final String submitThreeMetaAuthUrl = domainName + "leyogo-api/authentication/submitThreeMetaAuth/v100";
    /**
     * Unlike its neighbours, this endpoint carries the v110 suffix rather than v100.
     */
    public static final String submitFourMetaAuthUrl = domainName + "leyogo-api/authentication/submitFourMetaAuth/v110";
    /**
     * Listed with the authentication URLs but served from the singular api/order/ path.
     */
    public static final String loadPreferenceBeforeSubmitUrl = domainName + "leyogo-api/api/order/loadPreferenceBeforeSubmit/v100";
    //我的-收货地址
    public static final String getUserAddressUrl = domainName + "leyogo-api/api/order/getUserAddress/v100";
    //开票资料
    public static final String getStoreTaxNoInfoUrl = domainName + "leyogo-api/api/user/getStoreTaxNoInfo/v100";
    /**
     * Write counterpart of getStoreTaxNoInfoUrl; both use the api/user/ path.
     */
    public static final String saveOrUpdateStoreTaxNoInfoUrl = domainName + "leyogo-api/api/user/saveOrUpdateStoreTaxNoInfo/v100";

    /**
     * 首页-批发药品列表
     */
    public static final String wholesaleDrugListUrl = domainName
            + "leyogo-api/api/commodity/wholesaleDrugList/v100";

    /**
     * 首页-推荐药品列表
     */
    public static final String recommendWholesaleDrugListUrl = domainName
            + "leyogo-api/api/commodity/recommendWholesaleDrugList/v100";

    /**
     * 首页-主页轮播图
     */
    public static final String leyoAdListUrl = domainName
            + "leyogo-api/api/adverts/getLeyoAdList/v100";

    /**
     * 首页-厂家播报
     */
    public static final String providerBroadcastUrl = domainName
            + "leyogo-api/api/partner/getProviderBroadcast/v100";

    /**
     * 首页-商户列表
     */
    public static final String partnerWholesaleListUrl = domainName
            + "leyogo-api/api/partner/getPartnerWholesaleList/v100";

    /**
     * 首页 - 搜索 - 输入框下拉列表(自动补全联想)
     */
    public static final String autoCompleteUrl = domainName
            + "leyogo-api/api/commodity/autoComplete/v100";

    /**
     * 获取订单列表
     */
    public static final String getOrderListUrl = domainName
            + "leyogo-api/api/orders/getOrderList/v100";

    /**
     * 订单搜索
     */
    public static final String getOrderSearchUrl = domainName
            + "leyogo-api/api/orders/getOrderSearch/v100";

    /**
     * 药品列表/商品详情
     */
    public static final String drugDetailUrl = domainName
            + "leyogo-api/api/drugDetail/v100";

    /**
     * 基础 - 检查版本更新接口
     */
    public static final String checkVersionUpdateUrl = domainName
            + "commons-api/version/checkVersionUpdate/v100";

    /**
     * 支付 - 获取支付信息ID
     */
    public static final String getPaymentIdUrl = domainName
            + "leyogo-api/api/order/getPaymentId/v110";

    /**
     * 支付 - 获取支付基础信息
     */
    public static final String getPaymentInfoUrl = domainName
            + "leyogo-api/api/payment/getPaymentInfo/v100";

    /**
     * 支付 - 获取支付状态
     */
    public static final String getPaymentStateUrl = domainName
            + "leyogo-api/api/payment/getPaymentState/v100";

    /**
     * 支付 - 获取订单的剩余支付时间
     */
    public static final String getOrderRemainPayTimeUrl = domainName
            + "leyogo-api/api/payment/getOrderRemainPayTime/v100";

    /**
     * 订单 - 删除订单
     */
    public static final String delOrderUrl = domainName
            + "leyogo-api/api/orders/delOrder/v100";

    /**
     * 订单 - 确认收货
     */
    public static final String orderTakeoverUrl = domainName
            + "leyogo-api/api/orders/orderTakeover/v100";

    /**
     * 订单 - 取消订单
     */
    public static final String orderCancelUrl = domainName
            + "leyogo-api/api/order/orderCancel/v100";

    /**
     * 购物车-重新加入购物车
     */
    public static final String rejoinShoppingCartUrl = domainName
            + "leyogo-api/api/cart/rejoinShoppingCart/v100";

    /**
     * 购物车-解密加密的商品id
     */
    public static final String wholesaleIdDecryptUrl = domainName
            + "leyogo-api/api/commodity/wholesaleIdDecrypt/v100";

    /**
     * 购物车-购物车列表数据
     */
    public static final String getShoppingCartInfoUrl = domainName
            + "leyogo-api/api/cart/getShoppingCartInfo/v100";

    /**
     * 购物车-购物车添加商品
     */
    public static final String joinShoppingCartUrl = domainName
            + "leyogo-api/api/cart/joinShoppingCart/v100";

    /**
     * 购物车-修改购物车里的商品数量
     */
    public static final String updateCartItemsAmountUrl = domainName
            + "leyogo-api/api/cart/updateCartItemsAmount/v100";

    /**
     * 购物车-删除购物车里的商品
     */
    public static final String deleteCartItemsUrl = domainName
            + "leyogo-api/api/cart/deleteCartItems/v100";

    /**
     * 购物车-获取购物车内商品件数
     */
    public static final String getCartItemsNumUrl = domainName
            + "leyogo-api/api/cart/getCartItemsNum/v100";

    /**
     * 用户访问日志记录
     */
    public static final String recordUserVisitLogUrl = domainName
            + "leyogo-api/api/user/recordUserVisitLog/v100";

    /**
     * 我的-获取我的收藏列表（查询列表）
     */
    public static final String favorWholesaleDrugListUrl = domainName
            + "leyogo-api/api/favor/favorWholesaleDrugList/v110";

    /**
     * 我的-添加收藏
     */
    public static final String addFavorWholesaleDrugUrl = domainName
            + "leyogo-api/api/favor/addFavorWholesaleDrug/v110";

    /**
     * 我的-删除收藏
     */
    public static final String deleteFavorWholesaleDrugUrl = domainName
            + "leyogo-api/api/favor/deleteFavorWholesaleDrug/v110";

    /**
     * 药品分类 - 获取分类树
     */
    public static final String wholesaleClassifyTreeUrl = domainName
            + "leyogo-api/api/commodity/wholesaleClassifyTree/v110";

    /**
     * 我的-乐豆
     */
    public static final String leBeanConsumptionRecordsUrl = domainName
            + "leyogo-api/api/orders/leBeanConsumptionRecords/v111";

    /**
     * 浏览记录-获取浏览记录
     */
    public static final String wholesaleViewHistoryUrl = domainName
            + "leyogo-api/api/history/wholesaleViewHistory/v110";

    /**
     * Declared as a blank final and assigned exactly once in the static block that follows, which
     * runs after domainName is already set. The block must stay below domainName's declaration,
     * because reading it by simple name earlier is an illegal forward reference.
     */
    public static final String deleteViewHistoryUrl;
    static {
        // 浏览记录-删除浏览记录
        deleteViewHistoryUrl = domainName
                + "leyogo-api/api/history/deleteViewHistory/v110";
    }

    /**
     * 我的-获取Beans信息
     */
    public static final String getBeansInfoUrl = domainName
            + "leyogo-api/authentication/getBeansInfo/v110";


    /**
     * Versioned v4070 endpoint, also assigned in a static block. It differs from getSysConfUrl_v2
     * below, which has no version segment and is the one CacheRequest queries with ?keys=
     * appended.
     */
    public static final String getSysConfUrl;
    static {
        // 获取系统配置
        getSysConfUrl = domainName
                + "commons-api/api/getSysConf/v4070";
    }

    /**
     * 获取系统配置
     */
    public static final String getSysConfUrl_v2 = domainName
            + "commons-api/api/getSysConfV2";

    /**
     * 查询支付分享赚钱信息
     */
    public static final String getShareDetailUrl = domainName
            + "leyogo-api/api/payment/getShareDetail/v120";
    /**
     * 切换商户
     */
    public static final String switchPartnerUrl = domainName
            + "leyogo-api/authentication/switchPartner/v120";
    /**
     * 扫码切换商户
     */
    public static final String scanCodeChangeStoreUrl = domainName
            + "leyogo-api/authentication/scanCodeChangeStore/v120";
    /**
     * 我的CRM商户列表
     */
    public static final String getPartnerListUrl = domainName
            + "leyogo-api/authentication/getPartnerList/v120";
    /**
     * 首页推荐分类
     */
    public static final String recommendWholesaleDrugClassifyListUrl = domainName
            + "leyogo-api/api/commodity/recommendWholesaleDrugClassifyList/v120";
}
