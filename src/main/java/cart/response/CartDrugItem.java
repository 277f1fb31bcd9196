/*
 * One cart line as received from the cart endpoints, plus local fields for selection and display.
 * The constructor fills defaults, and its default wholesaleId "-99" is the value the cart managers
 * treat as a non-product row. Parceling carries only wholesaleId and drugAmount, so an item read
 * back from a Parcel has every other field at its constructor default.
 */
package cart.response;

import android.os.Parcel;
import android.os.Parcelable;

import app.core.BaseModel;

import java.util.List;

/**
 * 进销货购物车商品信息
 * */
public class CartDrugItem extends BaseModel implements Parcelable{

    public CartDrugItem(){
        cartId = "";
        // Any row built here and never given a real id keeps "-99", and the selection,
        // modification and delete code skip it.
        wholesaleId = "-99";
        drugName = "";
        unitPrice = 0.00;
        isChosen =0;
        message = "";
        unit = "";
        logo = "";
        drugSpec = "";
        drugFactoryName = "";
        maxAmount = 0;
        providerName = "";
        drugAmount = 0;
        wholesaleStatus = 0;
        drugMinAmount = 0;
        // canConfirm defaults to true, so new rows count as confirmable unless something clears
        // it.
        canConfirm = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {//写出对象
        // The write order must match createFromParcel: the string first, then the int.
        dest.writeString(wholesaleId);
        dest.writeInt(drugAmount);
    }

    public static final Parcelable.Creator<CartDrugItem> CREATOR = new Parcelable.Creator() {
        public CartDrugItem createFromParcel(Parcel source) {//读取CartDrugItem
            CartDrugItem mCartDrugItem = new CartDrugItem();
            mCartDrugItem.wholesaleId = source.readString();
            mCartDrugItem.drugAmount = source.readInt();
            return mCartDrugItem;
        }
        public CartDrugItem[] newArray(int size) {
            return new CartDrugItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     *  是否为普通商品
     * @param type  商品类型
     * @return type 为 0 或 1 时返回 true
     * **/
    public static boolean isNormalDrug(int type) {
        if(type == 0 || type == 1) {
            return true;
        } else {
            return false;
        }
    }


    public String cartId;
    /**
     * 商品ID
     **/
    public String wholesaleId;

    /**
     * 商品logo
     **/
    public String logo;

    /**
     * 商品名
     **/
    public String drugName;

    /**
     * 商品规格
     **/
    public String drugSpec;

    /**
     * 商品厂家
     **/
    public String drugFactoryName;

    public String providerName;


    /**
     * 单价
     */
    public double unitPrice;

    /**
     * 单位
     */
    public String unit;

    /**
     * 数量
     **/
    public int drugAmount;

    /**
     * 商品起售数量
     **/
    public int drugMinAmount;

    /**
     * 描述信息
     */
    public String message;

    /**
     * 选中情况
     */
    public int isChosen;

    /**
     * 上下架状态
     */
    public int wholesaleStatus;

    public String recommendedPrice;

    /**
     * 商品到期时间
     */
    public String validDate;
    /**
     * 商品毛利百分比
     */
    public String grossMargin;
    /**
     * 商品最大购买数量
     */
    public int maxAmount;
    public String recommendedPriceStr;


    /**
     * 以下是本地数据
     * **/
    //------------------------------- 本地数据------------------------------

    /**
     * 记录该商品是否被选中
     * **/
    public boolean isSelected;//普通状态下
    /**
     * Kept separate from isSelected, so ticks made in edit mode don't change the checkout
     * selection.
     */
    public boolean isEditSelected;//编辑状态下

    /**
     * 是否可提交
     */
    public boolean canConfirm;

    /**
     * Quantity thresholds and matching prices read by getStepPrice; stepPrice[0] is the base
     * price, and stepPrice[i + 1] applies once stepCnt[i] is reached.
     */
    public List<Integer> stepCnt;
    public List<Double> stepPrice;
    public int step;
    public List<Object> discountTags;
    /**
     * 视图显示类型
     */
    public int viewType;


}
