/*
 * Data holder for a wholesale drug's detail fields, from label text such as ingredient and dosage
 * to purchase price, stock, batch and validity, plus the cart totals object addCartOut.
 */
package app.wholesale.model;

import cart.response.CartTotalInfo;

import app.core.BaseModel;

import java.util.List;

public class DrugDetail extends BaseModel {
    public String drugName;
    public String startUp;
    public String approvalNumber;
    public String mainIngredient;
    public String dosage;
    public String indication;
    public String adverse_reactions;
    public String forbidden;
    public String manufacturer;
    public String standard;

    public int wholesaleId;

    public String briefly;

    public String purchasePrice;

    public String suggestedPrice;

    public String purchaseUnit;

    public String packagingNum;

    public int wholePiecesNum;

    public String batchId;

    public String productionDate;

    public String guideMess;

    public String validityPeriod;

    public List<String> logos;

    public int wholesaleStatus;

    public boolean favorFlag;

    /**
     * Boxed Integer, so it can be null when no value is present, unlike the int fields, which
     * default to zero.
     */
    public Integer haveInvoice;

    @Deprecated
    public String grossMargin;

    public CartTotalInfo addCartOut;
}
