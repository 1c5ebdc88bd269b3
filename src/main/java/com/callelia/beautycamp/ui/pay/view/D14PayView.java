package com.callelia.beautycamp.ui.pay.view;

import com.callelia.beautycamp.ui.pay.vo.ShoppingPayOrderInfoVO;

/**
 * What D14PayViewPresenter asks of the shop-item order screen (D14PayActivity).
 */
public interface D14PayView {

    void showToast(String msg);

    /** Whether the user has ticked the purchase agreement. */
    boolean isAgreementCheck();

    void showProgressDialog(String msg);

    void disProgressDialog();

    /** Fills the screen from the loaded order preview. */
    void updateViewData(ShoppingPayOrderInfoVO payOrderInfoVO);
}
