/*
 * Reacts to NumberSelector events in the purchase popup. Limit callbacks reset the value and show
 * a toast. Every change reprices the popup and switches the selector's background style around the
 * minimum order. A commit flagged invalid is snapped to the step and capped at the maximum.
 */
package app.cart.buy;

import app.base.BaseActivity;

import lib.ui.common.view.ClickUtils;

import cn.pelrino.leyogo.base.common.NumberSelector;

/**
 * 购买数量被用户所改变时 的监听
 */
public class NumberChangeListener implements NumberSelector.OnNumberChangeListener {
    public final BuyPopupWindow buyPopup;
    public final int step;

    public NumberChangeListener(BuyPopupWindow buyPopup, int step) {
        this.buyPopup = buyPopup;
        this.step = step;

    }

    @Override
    public void onMinLimit(boolean isMin) {
        // On reaching the minimum, toasts the minimum with its unit and resets the value to
        // drugMinAmount.
        if (isMin) {
            ((BaseActivity) buyPopup.context).showToast("" + buyPopup.drug.drugMinAmount + buyPopup.drug.unit + "");
            this.buyPopup.numberSelector.setNumber(buyPopup.drug.drugMinAmount);
        }

    }

    @Override
    public void onMaxLimit(boolean isMax) {
        if (isMax) {
            ((BaseActivity) buyPopup.context).showToast(buyPopup.drug.message);
            // The reset value is maxAmount passed through alignToStep, not the raw maximum.
            this.buyPopup.numberSelector.setNumber(ClickUtils.alignToStep(buyPopup.drug.maxAmount, step));
        }
    }

    @Override
    public void onNumberChanged(int number) {
        // Repricing runs first. Style 1 is used above drugMinAmount and style 0 at or below it,
        // and it is set only when the current style differs.
        this.buyPopup.updatePrice(buyPopup.drug, number);
        //根据购买数量是否大于起购数量调整NumberSelector的背景样式
        if (buyPopup.numberSelector.getNumber() > buyPopup.drug.drugMinAmount
                && buyPopup.numberSelector.getCurrentBackgroundStyle() != 1) {
            buyPopup.numberSelector.setBackgroundStyle(1);
        } else if (buyPopup.numberSelector.getNumber() <= buyPopup.drug.drugMinAmount
                && buyPopup.numberSelector.getCurrentBackgroundStyle() != 0) {
            buyPopup.numberSelector.setBackgroundStyle(0);
        }
    }

    @Override
    public void onNumberCommitted(boolean isValid, int committedNumber, int oldNumber) {
        // Valid commits need nothing. For invalid ones, both checks below test the original
        // committedNumber in order. For example, with step 5 and max 50, committing 63 first sets
        // alignToStep(63, 5) and then alignToStep(50, 5).
        if (isValid) {
            return;
        }
        //购买数量须为步长的整数倍
        if (committedNumber % this.step != 0) {
            ((BaseActivity) buyPopup.context).showToast(this.buyPopup.drug.step + "");
            // The toast shows drug.step while the alignment uses the captured step; both come from
            // the same item in bindDrug.
            this.buyPopup.numberSelector.setNumber(ClickUtils.alignToStep(committedNumber, step));
        }
        //判断最大值
        if (committedNumber > buyPopup.drug.maxAmount) {
            ((BaseActivity) buyPopup.context).showToast(buyPopup.drug.message);
            // The cap overrides any step alignment done just above.
            this.buyPopup.numberSelector.setNumber(ClickUtils.alignToStep(buyPopup.drug.maxAmount, buyPopup.drug.step));
        }

    }
}
