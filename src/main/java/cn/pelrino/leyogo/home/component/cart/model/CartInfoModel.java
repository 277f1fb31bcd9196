/*
 * Holds one shopping-cart line: product, price, quantity, provider, validity and selection flags,
 * and tiered-pricing lists, all kept in public fields that callers read and write directly. Only
 * wholesaleId and drugAmount cross a Parcel. writeToParcel and CREATOR must keep the same order,
 * string then int. Every other field on the rebuilt copy comes back at its initializer or Java
 * default.
 */
package cn.pelrino.leyogo.home.component.cart.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.BaseModel;

import java.util.List;

public class CartInfoModel extends BaseModel implements Parcelable{

    public String cartId = "";
    public String wholesaleId = "-99"; // [+] 商品编号
    public String logo = ""; // [+] 商品缩略图
    public String drugName = ""; // [+] 商品标准名
    public String drugSpec = ""; // [+] 规格
    public String drugFactoryName = ""; // [+] 药品厂商名称
    public String providerName = "";
    public double unitPrice = 0f; // [+] 商品单价
    public String unit = ""; // [+] 计量单位
    public int drugAmount = 0; // [+] 商品数量
    public int drugMinAmount = 0; // [+] 商品最小数量
    public boolean isAmountOverflow = false; // [+] 是否超出配额
    public String providerLogo = "";//供货商头像
    public String provider = ""; // [+] 供货商名称
    public int providerSize = 0; // 供货商数量
    public String message = ""; // [+] 提示信息
    public int isChosen = 0; // [+] 用来标记当前商品是否被选中
    public boolean isFirstInValid = false;
    public boolean canSwipe = false;// 是否可滑动

    public int saleType;//销售类型
    public int step;

    public boolean isEditSelected;//是否编辑状态

    public String invalidReason;

    public long providerId;

    public String validDate;
    public int status;

    public int jumpingProviderId;
    public List<Integer> distributorProviderIds;
    public int maxAmount;
    public int wholesaleType;
    public int partnerType;
    public int listorder;
    public int couponTagId;
    public int subPayTagId;
    public int disType;
    public List<Integer> plateformCouponTypeGroupIds;
    public boolean isLastSubPay;
    public int deliveryProviderId;
    public List<Object> discountTags;
    public int providerType;

    public double deliveryFloor;// 最小起送金额

    public List<Integer> stepCnt;

    public List<Double> stepPrice;

    public boolean isValid, isSelected, isGlobal;

    public boolean canConfirm = true; // 是否可结算

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Also used by CREATOR, so a rebuilt object starts from the field initializers: logo stays "",
     * canConfirm stays true, and isSelected stays false.
     */
    public CartInfoModel() {
    }

    /**
     * Writes the product id and then the quantity. A field added here must be read at the same
     * position in createFromParcel, or every later read shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.wholesaleId);
        dest.writeInt(this.drugAmount);
    }

    /**
     * Declared with the raw Creator type, so both methods return Object. newArray still allocates
     * a CartInfoModel array, so the array it returns can be cast back to CartInfoModel[].
     */
    public static final Creator<CartInfoModel> CREATOR = new Creator() {
        public Object createFromParcel(Parcel source) {
            CartInfoModel cartInfoModel = new CartInfoModel();
            // Reads in write order: the string first, then the int. Swapping the two reads would
            // misalign the data.
            cartInfoModel.wholesaleId = source.readString();
            cartInfoModel.drugAmount = source.readInt();
            return cartInfoModel;
        }

        public Object[] newArray(int size) {
            return new CartInfoModel[size];
        }
    };
}
