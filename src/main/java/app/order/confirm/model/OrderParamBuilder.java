/*
 * Builds the create-order request from the shared confirm-order data, read at build time. Its
 * delivery contact becomes the customer info. Each provider becomes one provider order with its
 * message, bean-use flag and wholesale items.
 */
package app.order.confirm.model;

import app.order.confirm.model2.ConfirmOrderData;
import app.order.confirm.model2.CreateOrderParam;

import lib.ui.common.view.ClickUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 构造创建订单的参数
 */
public class OrderParamBuilder {
    /**
     * This is a shared instance, and the order data it reads is static, so every caller builds
     * from the same order.
     */
    public static final OrderParamBuilder INSTANCE = new OrderParamBuilder();
    public static ConfirmOrderData confirmOrderInfo = new ConfirmOrderData();

    public CreateOrderParam buildOrderParam() {
        CreateOrderParam orderParam = null;
        // Returns null when the static order is null; takeOverInfo, providers and each wholesale
        // list must be non-null or the build throws.
        if (confirmOrderInfo != null) {
            orderParam = new CreateOrderParam();

            // The business type is fixed at 18 for every order built here.
            orderParam.businessType = 18;
            orderParam.leyoOrderParam = new CreateOrderParam.LeyoOrderParam();
            orderParam.leyoOrderParam.customerInfo = new CreateOrderParam.CustomerInfo();
            orderParam.leyoOrderParam.customerInfo.address = confirmOrderInfo.takeOverInfo.address;
            orderParam.leyoOrderParam.customerInfo.phone = confirmOrderInfo.takeOverInfo.phone;
            orderParam.leyoOrderParam.customerInfo.customerName = confirmOrderInfo.takeOverInfo.consignee;
            orderParam.leyoOrderParam.providerWholesaleOrderList = new ArrayList<>();

            CreateOrderParam.ProviderOrderParam param = new CreateOrderParam.ProviderOrderParam();
            CreateOrderParam.WholesaleAmount price;
            List<CreateOrderParam.WholesaleAmount> values = new ArrayList<>();
            for(int i=0; i< confirmOrderInfo.providers.size(); i++){

                ConfirmOrderData.ProviderInfo pInfo = confirmOrderInfo.providers.get(i);

                param = new CreateOrderParam.ProviderOrderParam();
                param.message = pInfo.msg;
                param.providerId = pInfo.providerId;
                // useLeyoBeans is set only for a bean count above zero: "5" sets it, while "0"
                // leaves it as the new object made it.
                if(ClickUtils.isNotEmpty(pInfo.useLeyoBeansNumber)){
                    if(new BigDecimal(Double.valueOf(pInfo.useLeyoBeansNumber)).compareTo(new BigDecimal(0))>0 ){
                        param.useLeyoBeans = true;
                    }
                }
                param.wholesaleIds=new ArrayList<>();
                param.wholesaleOrderList = new ArrayList<>();
                // Each drug adds one amount entry and one id, so wholesaleIds and
                // wholesaleOrderList keep the same length and order.
                for(int j=0;j<pInfo.wholesaleDrugList.size();j++){
                    ConfirmOrderData.WholesaleDrug wDrug = pInfo.wholesaleDrugList.get(j);
                    price = new CreateOrderParam.WholesaleAmount();
                    price.wholesaleId = wDrug.wholesaleId;
                    price.amount = wDrug.amount;
                    param.wholesaleOrderList.add(price);
                    param.wholesaleIds.add(wDrug.wholesaleId);
                }
                orderParam.leyoOrderParam.providerWholesaleOrderList.add(param);

            }

        }
        return orderParam;
    }
}
