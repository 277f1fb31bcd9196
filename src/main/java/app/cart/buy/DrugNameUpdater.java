/*
 * Runnable posted by bindDrug with a 100 ms delay; it copies drug.drugName into the name text.
 */
package app.cart.buy;

/**
 *  更新购买弹框药品名称
 */
public class DrugNameUpdater implements Runnable {
    public final BuyPopupWindow buyPopup;

    public DrugNameUpdater(BuyPopupWindow buyPopup) {
        this.buyPopup = buyPopup;
    }

    @Override
    public void run() {
        this.buyPopup.nameText.setText("" + buyPopup.drug.drugName);
    }
}
