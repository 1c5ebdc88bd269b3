package com.callelia.beautycamp.ui.pay.view;

import com.callelia.beautycamp.ui.pay.vo.PayOrderInfoVO;

/**
 * What D28PayViewPresenter asks of the camp-package order screen (D28PayActivity).
 */
public interface D28PayView {

    void showToast(String msg);

    /** Whether the user has ticked the purchase agreement. */
    boolean isAgreementCheck();

    void showProgressDialog(String msg);

    void disProgressDialog();

    /** Fills the screen from the loaded order preview. */
    void updateViewData(PayOrderInfoVO payOrderInfoVO);
}
