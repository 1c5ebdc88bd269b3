/*
 * Holds the single-letter pay type codes used by the payment flow and the OrderPayType enum, which
 * pairs each code with a display label. getPayInfo turns a code into its label by comparing it
 * against each enum constant in turn. distributePayActivityClass picks which pay screen to open
 * for a package type. The nested classes hold integer codes, and a static map keyed by string can
 * hold Activity references for shared access.
 */
package com.callelia.beautycamp.ui.pay.contants;

import android.app.Activity;
import android.content.Context;

import com.callelia.beautycamp.ui.pay.D14PayActivity;
import com.callelia.beautycamp.ui.pay.D28PayActivity;
import com.callelia.beautycamp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class D28Contants {

    //支付类型
    public static final String ORDER_PAY_TYPE_Z = "Z";
    public static final String ORDER_PAY_TYPE_W = "W";
    public static final String ORDER_PAY_TYPE_O = "O";
    public static final String ORDER_PAY_TYPE_T = "T";
    public static final String ORDER_PAY_TYPE_Y = "Y";
    public static final String ORDER_PAY_TYPE_JD = "J";
    public static final String ORDER_PAY_TYPE_TEST = "TEST";


    public static String mQMallMainActStr = "QMallMainActivity";
    public static Map<String, Activity> mQMallMainActmap = new HashMap<String, Activity>();
    public static String mQMallPayActivityStr = "QMallPayActivity";

    /**
     * Returns the label only for an exact, case-sensitive match. A null or empty code and any
     * unmatched code both return an empty string, so callers never receive null. For example, "W"
     * returns the WECHAT label and "w" returns "".
     */
    public static String getPayInfo(String orderType) {

        if (StringUtils.isEmpty(orderType)) {

            return "";
        }

        if (orderType.equals(OrderPayType.ALIPAY.getPayType())) {

            return OrderPayType.ALIPAY.getPayInfo();

        } else if (orderType.equals(OrderPayType.WECHAT.getPayType())) {

            return OrderPayType.WECHAT.getPayInfo();

        } else if (orderType.equals(OrderPayType.TAOBAO.getPayType())) {

            return OrderPayType.TAOBAO.getPayInfo();

        } else if (orderType.equals(OrderPayType.YOUZAN.getPayType())) {

            return OrderPayType.YOUZAN.getPayInfo();

        } else if (orderType.equals(OrderPayType.JD.getPayType())) {

            return OrderPayType.JD.getPayInfo();

        } else if (orderType.equals(OrderPayType.OTHER.getPayType())) {

            return OrderPayType.OTHER.getPayInfo();

        } else if (orderType.equals(OrderPayType.TEST.getPayType())) {
            return OrderPayType.TEST.getPayInfo();

        } else {

            return "";
        }

    }

    public static class QMallPayContants {

        public static final int PAY_STABDARD = 0;

        public static int PAY_MALL = 1;

        public static final int PAY_BDMK = 2;

        public static int PAY_COOPERATION = 3;

        public static int PAY_M7 = 4;
    }

    public static class QMallAgreementContants {
        public static final int AGREEMENT_QMALL = 0;
        public static final int AGREEMENT_SHOP = 1;
    }

    /**
     * Each constant reuses one of the ORDER_PAY_TYPE codes declared above, which keeps the codes
     * and the comparisons in getPayInfo in step. ORDER_PAY_TYPE_TEST is the only multi-letter
     * code.
     */
    public enum OrderPayType {
        ALIPAY(ORDER_PAY_TYPE_Z, "支付宝"), WECHAT(ORDER_PAY_TYPE_W, "微信"), TAOBAO(ORDER_PAY_TYPE_T, "淘宝"), YOUZAN(ORDER_PAY_TYPE_Y, "有赞"), JD(ORDER_PAY_TYPE_JD, "京东"), OTHER(ORDER_PAY_TYPE_O, "其它"), TEST(ORDER_PAY_TYPE_TEST, "测试");

        public String payType;
        public String payInfo;

        OrderPayType(String payType, String payInfo) {

            this.payType = payType;
            this.payInfo = payInfo;
        }

        public String getPayInfo() {
            return payInfo;
        }

        public String getPayType() {
            return payType;
        }
    }

    /**
     * Package types 0 and 3 both open D28PayActivity with id, name and body. Type 1 wraps the
     * arguments in a single-item list of maps and opens D14PayActivity. Any other type opens
     * nothing. The timeType and elemid arguments are never read, and dateCounts and packagesPrice
     * are read only for type 1.
     */
    public static void distributePayActivityClass(Context ctx, String id, String name, String body, int packgeType, int dateCounts, double packagesPrice, String timeType, String elemid) {

        switch (packgeType) {

            case 0:
                D28PayActivity.launchActivity(ctx, id, name, body);
                break;
            case 3:
                D28PayActivity.launchActivity(ctx, id, name, body);
                break;
            case 1:
                // These keys must match what D14PayViewPresenter reads back: it takes itemId from
                // each map to build itemIds and forwards the whole list as the order's items.
                List<Map<String, Object>> itemsList = new ArrayList<>();
                Map<String, Object> item = new HashMap<>();
                item.put("itemId", id);
                item.put("count", dateCounts);
                item.put("price", packagesPrice);
                itemsList.add(item);

                D14PayActivity.launchActivity(ctx, itemsList, id, body);

                break;
        }
    }
}
