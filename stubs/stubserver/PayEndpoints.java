// Replacement backend (stub server): buying camps and shop items: order previews (with the usable coupons and the profit balance), orders, the payment record, contact details and the camp-info photos.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Money is kept as numbers with two decimals and sent as text ("299.00") where the app parses text.
 * A picture value starting with "/" or a file key is made absolute against the address the app
 * used (HomeEndpoints.fileUrl).
 * <p>
 * State section "campTypes" (seeded), one object per camp package on sale:
 * <pre>
 * campTypeId, campTypeName, campType (0 standard, 3 cooperation; see D28Contants.QMallPayContants),
 * campTypePic, price (number), skuSpecList [text], serviceItemDto [{itemId, itemPic, itemName, count,
 * description}], showPage (offer the camp-info page after paying), citysAreaMap (optional:
 * {province: {city: [district]}}, the only areas the camp serves), recruits [{campRecruitId,
 * recruitName, recruitCycle, startDate (epoch ms; the seed gives startInDays, negative = begun),
 * open (on sale), slimCampId (the camp of section "camps" it fills, or "")}]
 * </pre>
 * State section "shopItems" (seeded): [{itemId, itemName, iconUrl, price (number), attributes [text],
 * description}]. Shop orders have campType 1 (mall).
 * <p>
 * State section "orderAddresses" (seeded): {userId: {name, phone, wechat, district
 * ("province,city,district"), address}}, the contact details last saved (updateaddress); the
 * previews start from them.
 * <p>
 * Sections "orders", "coupons" and the profit balance are those of OrderEndpoints (see there). An
 * order made here has OrderEndpoints' fields: orderNo ("QM" + yyyyMMddHHmmss + serial), userId,
 * campTypeId (a shop order: its first item id), campRecruitId, campType (shop: 1), slimCampId,
 * campPackagesId (= campTypeId), itemName, itemPic, itemPrice, itemNum, recruitName (the coach),
 * recruitCycle, rebate (coupons + profit), paid (0 until paid), status ("A" unpaid, "B" paid, "E"
 * closed: replaced by a newer unpaid order of the same thing), payType ("Z" / "W" as asked; "O" for
 * an order that cost nothing), buyTime, payTime (epoch ms; payTime only once paid), contact
 * {userName, userTel, userQq, district, address}, couponIds [id], usedProfit (0 until paid); and
 * also: kind ("camp" | "shop"), items (shop: [{itemId, itemName, iconUrl, count, price}]), price
 * (before deductions), couponRebate, profitPlanned (the profit to spend), payPrice (to pay),
 * isUseProfit, startDate (the recruit's, epoch ms or 0), showPage, channel, paySystem, tradeNo.
 * <p>
 * An order is priced when it is made: the server's price, less each chosen coupon (checked again:
 * the user's, unused, in its dates, good for the camp type / item, its threshold reached, one per
 * slot with types 2 and 4 sharing one), less the profit balance when isUseProfit is 0, never below
 * 0. Its status changes only when a payment is recorded (markPaid): an order of price 0 at once,
 * others on the payment provider's notification, which this build never gets (billing is not
 * available; the pay stand-ins answer unpaid). POST /stub/paynotify {orderNo, amount, payType,
 * tradeNo} records such a notification for tests. Coupons (isUse 0, usedOrderNo, useTime) and
 * profit (usedProfit) are spent when the order is paid.
 */
public final class PayEndpoints {

    static final String STATUS_UNPAID = "A";
    static final String STATUS_PAID = "B";
    static final String STATUS_CLOSED = "E";
    static final int CAMP_TYPE_MALL = 1;

    static final String MSG_NO_USER = "\u7528\u6237\u4e0d\u5b58\u5728"; // 用户不存在 (no such user)
    static final String MSG_NO_CAMP = "\u8be5\u8bad\u7ec3\u8425\u4e0d\u5b58\u5728\u6216\u5df2\u4e0b\u67b6"; // 该训练营不存在或已下架 (no such camp)
    static final String MSG_NO_RECRUIT = "\u8be5\u8bad\u7ec3\u8425\u6682\u672a\u5f00\u653e\u62a5\u540d"; // 该训练营暂未开放报名 (no recruit open)
    static final String MSG_BOUGHT = "\u60a8\u5df2\u62a5\u540d\u8be5\u671f\u8bad\u7ec3\u8425\uff0c\u8bf7\u52ff\u91cd\u590d\u8d2d\u4e70"; // 您已报名该期训练营，请勿重复购买 (already bought)
    static final String MSG_NO_ITEMS = "\u8bf7\u9009\u62e9\u5546\u54c1"; // 请选择商品 (no items)
    static final String MSG_NO_ITEM = "\u5546\u54c1\u4e0d\u5b58\u5728\u6216\u5df2\u4e0b\u67b6"; // 商品不存在或已下架 (no such item)
    static final String MSG_BAD_COUNT = "\u5546\u54c1\u6570\u91cf\u4e0d\u6b63\u786e"; // 商品数量不正确 (bad count)
    static final String MSG_NO_CONTACT = "\u8bf7\u5148\u5b8c\u5584\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f"; // 请先完善您的个人信息 (contact details missing)
    static final String MSG_NO_DISTRICT = "\u8bf7\u5148\u9009\u62e9\u60a8\u7684\u57ce\u5e02"; // 请先选择您的城市 (no district)
    static final String MSG_AREA_CLOSED = "\u60a8\u6240\u5728\u7684\u5730\u533a\u6682\u672a\u5f00\u901a\u8be5\u8bad\u7ec3\u8425"; // 您所在的地区暂未开通该训练营 (area not served)
    static final String MSG_NO_PAY_TYPE = "\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f"; // 请选择支付方式 (no payment method)
    static final String MSG_BAD_COUPON = "\u4f18\u60e0\u5238\u4e0d\u53ef\u7528\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9"; // 优惠券不可用，请重新选择 (coupon not usable)
    static final String MSG_COUPON_SLOT = "\u540c\u7c7b\u4f18\u60e0\u5238\u53ea\u80fd\u4f7f\u7528\u4e00\u5f20"; // 同类优惠券只能使用一张 (one coupon per kind)
    static final String MSG_COUPON_LIMIT = "\u4f18\u60e0\u91d1\u989d\u5df2\u8fbe\u4e0a\u9650\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\uff01"; // 优惠金额已达上限，请重新选择！ (coupons over the price)
    static final String MSG_NO_ORDER = "\u8ba2\u5355\u4e0d\u5b58\u5728"; // 订单不存在 (no such order)
    static final String MSG_NOT_PAID = "\u8ba2\u5355\u5c1a\u672a\u652f\u4ed8\u6210\u529f"; // 订单尚未支付成功 (order not paid)
    static final String MSG_ORDER_CLOSED = "\u8ba2\u5355\u5df2\u5173\u95ed"; // 订单已关闭 (order closed)
    static final String MSG_BAD_AMOUNT = "\u652f\u4ed8\u91d1\u989d\u4e0e\u8ba2\u5355\u4e0d\u7b26"; // 支付金额与订单不符 (amount differs)
    static final String MSG_NO_NAME = "\u8bf7\u5148\u586b\u5199\u60a8\u7684\u59d3\u540d"; // 请先填写您的姓名 (no name)
    static final String MSG_BAD_PHONE = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801"; // 请输入正确的手机号码 (bad phone)
    static final String MSG_NO_PHOTO = "\u8bf7\u5148\u4e0a\u4f20\u7167\u7247"; // 请先上传照片 (no photo)
    static final String MSG_SAVED = "\u4fdd\u5b58\u6210\u529f"; // 保存成功 (saved)

    static final String ROW_NAME_1 = "\u4f18\u60e0\u5238"; // 优惠券 (row 1: types 2 and 4)
    static final String ROW_NAME_2 = "\u8f7b\u5238"; // 轻券 (row 2: type 1)
    static final String ROW_NAME_3 = "\u6d3b\u52a8\u5238"; // 活动券 (row 3: type 3)

    /** WeChat Pay parameters carry this app id (the app's placeholder). */
    static final String WX_APP_ID = "YOUR_WX_APP_ID";
    static final String WX_PARTNER_ID = "1900000000";
    static final String ALI_PARTNER = "2088000000000000";

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final SecureRandom RANDOM = new SecureRandom();

    private PayEndpoints() {
    }

    static void register(StubServer server) {
        resolveSeedTimes(server.state());
        server.route("/ws/qm/pay/getpayorderinfo", PayEndpoints::payOrderInfo);
        server.route("/mall/v1/pay/getprevieworderinfo", PayEndpoints::shoppingOrderInfo);
        server.route("/ws/qm/pay/buycamp", PayEndpoints::buyCamp);
        server.route("/mall/v1/pay/buyitems", PayEndpoints::buyItems);
        server.route("/ws/qm/pay/updateorderstatus", PayEndpoints::updateOrderStatus);
        server.route("/ws/qm/customer/updateaddress", PayEndpoints::updateAddress);
        server.route("/ws/qm/customer/setcustomerarchivespic", PayEndpoints::setArchivePics);
        server.route("/stub/paynotify", PayEndpoints::payNotify);
    }

    /**
     * QMALL_GET_PAY_ORDER_INFO (GET camptypeid, userid, [body]): data = {campTypeId, campTypeName,
     * campType, campTypePic, price "0.00", skuSpecList, serviceItemDto [{itemId, itemPic, itemName,
     * count, description}], citysAreaMap (when limited), profitNum, customerCouponsNum,
     * chooseCustomerCouponsMap, userName, userTel, userQq, address, district}.
     */
    static Reply payOrderInfo(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        JSONObject campType = findCampType(state, call.str("camptypeid"));
        if (campType == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CAMP);
        }
        String userId = str(user, "serverId");
        BigDecimal price = money(campType.get("price"));

        JSONObject data = new JSONObject(true);
        data.put("campTypeId", str(campType, "campTypeId"));
        data.put("campTypeName", str(campType, "campTypeName"));
        data.put("campType", campType.getIntValue("campType"));
        data.put("campTypePic", HomeEndpoints.fileUrl(call, str(campType, "campTypePic")));
        data.put("price", text(price));
        data.put("skuSpecList", array(campType.getJSONArray("skuSpecList")));
        JSONArray items = new JSONArray();
        for (Object o : array(campType.getJSONArray("serviceItemDto"))) {
            JSONObject item = (JSONObject) o;
            JSONObject view = new JSONObject(true);
            view.put("itemId", str(item, "itemId"));
            view.put("itemPic", HomeEndpoints.fileUrl(call, str(item, "itemPic")));
            view.put("itemName", str(item, "itemName"));
            view.put("count", item.getIntValue("count"));
            view.put("description", str(item, "description"));
            items.add(view);
        }
        data.put("serviceItemDto", items);
        JSONObject areas = campType.getJSONObject("citysAreaMap");
        if (areas != null && !areas.isEmpty()) {
            data.put("citysAreaMap", areas);
        }
        List<String> scope = new ArrayList<String>();
        scope.add(str(campType, "campTypeId"));
        putBuyerPart(call, data, userId, scope, price);
        return Reply.ok(data);
    }

    /**
     * QMALL_GET_SHOPPING_PAY_ORDER_INFO (POST data{items: [{itemId, count, price}], userId}; the
     * server's prices count): data = {price "0.00" (the items' total), campType 1, shopItemListVO
     * [{itemId, iconUrl, itemName, count, price "0.00", attributes [text], description}],
     * profitNum, customerCouponsNum, chooseCustomerCouponsMap, userName, userTel, userQq, address,
     * district}.
     */
    static Reply shoppingOrderInfo(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        List<Line> lines = new ArrayList<Line>();
        String error = resolveLines(state, call.data().get("items"), lines);
        if (error != null) {
            return Reply.fail(Reply.RET_ERROR, error);
        }
        String userId = str(user, "serverId");
        BigDecimal price = total(lines);

        JSONObject data = new JSONObject(true);
        data.put("price", text(price));
        data.put("campType", CAMP_TYPE_MALL);
        JSONArray items = new JSONArray();
        for (Line line : lines) {
            items.add(lineView(call, line));
        }
        data.put("shopItemListVO", items);
        putBuyerPart(call, data, userId, itemIds(lines), price);
        return Reply.ok(data);
    }

    /**
     * QMALL_BUY_CAMP (POST data{userName, userQq, userTel, userAddress, customerCouponsIds
     * (JSON text {couponId: type}), payType "Z"/"W", paySystem, channel, userId, district,
     * campTypeId, campRecruitId (empty: the first recruit on sale), isUseProfit (0 deducts profit),
     * app, ...}): makes an unpaid order (an order of price 0 is paid at once) and answers data =
     * {orderNum, price "0.00" (to pay), payInfo (Alipay order text, "Z"), wxAppJson {appid,
     * noncestr, package, partnerid, prepayid, sgin, timestamp} ("W"), showPage}.
     */
    static Reply buyCamp(Call call) {
        State state = call.state();
        JSONObject data = call.data();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String userId = str(user, "serverId");
        JSONObject campType = findCampType(state, data.getString("campTypeId"));
        if (campType == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CAMP);
        }
        JSONObject recruit = findRecruit(campType, trim(data.getString("campRecruitId")));
        if (recruit == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_RECRUIT);
        }
        String error = checkBuyer(data, false);
        if (error != null) {
            return Reply.fail(Reply.RET_ERROR, error);
        }
        if (!served(campType.getJSONObject("citysAreaMap"), trim(data.getString("district")))) {
            return Reply.fail(Reply.RET_ERROR, MSG_AREA_CLOSED);
        }
        String campTypeId = str(campType, "campTypeId");
        String recruitId = str(recruit, "campRecruitId");
        for (JSONObject order : OrderEndpoints.ordersOf(state, userId)) {
            String status = str(order, "status");
            if (("B".equals(status) || "D".equals(status)) && campTypeId.equals(str(order, "campTypeId"))
                    && recruitId.equals(str(order, "campRecruitId"))) {
                return Reply.fail(Reply.RET_ERROR, MSG_BOUGHT);
            }
        }

        BigDecimal price = money(campType.get("price"));
        List<String> scope = new ArrayList<String>();
        scope.add(campTypeId);
        Pricing pricing = new Pricing();
        error = price(call, userId, scope, price, data, pricing);
        if (error != null) {
            return Reply.fail(Reply.RET_ERROR, error);
        }

        JSONObject order = newOrder(state, user, data, "camp", pricing);
        order.put("campType", campType.getIntValue("campType"));
        order.put("campTypeId", campTypeId);
        order.put("campPackagesId", campTypeId);
        order.put("campRecruitId", recruitId);
        order.put("recruitName", str(recruit, "recruitName"));
        order.put("recruitCycle", str(recruit, "recruitCycle"));
        order.put("startDate", recruit.getLongValue("startDate"));
        order.put("slimCampId", str(recruit, "slimCampId"));
        order.put("itemName", str(campType, "campTypeName"));
        order.put("itemPic", str(campType, "campTypePic"));
        order.put("itemPrice", price.doubleValue());
        order.put("itemNum", 1);
        order.put("items", new JSONArray());
        order.put("showPage", campType.getBooleanValue("showPage"));
        return placeOrder(call, order);
    }

    /**
     * QMALL_GET_SHOPPING_BUY_ITEMS (POST as buycamp plus shopItems [{itemId, count, price}]; the
     * server's prices count; campTypeId is the H5 page's id): answers as buycamp; showPage false.
     */
    static Reply buyItems(Call call) {
        State state = call.state();
        JSONObject data = call.data();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String userId = str(user, "serverId");
        List<Line> lines = new ArrayList<Line>();
        String error = resolveLines(state, data.get("shopItems"), lines);
        if (error == null) {
            error = checkBuyer(data, true);
        }
        if (error != null) {
            return Reply.fail(Reply.RET_ERROR, error);
        }
        BigDecimal price = total(lines);
        Pricing pricing = new Pricing();
        error = price(call, userId, itemIds(lines), price, data, pricing);
        if (error != null) {
            return Reply.fail(Reply.RET_ERROR, error);
        }

        JSONObject order = newOrder(state, user, data, "shop", pricing);
        JSONObject first = lines.get(0).item;
        int count = 0;
        JSONArray items = new JSONArray();
        for (Line line : lines) {
            count += line.count;
            JSONObject item = new JSONObject(true);
            item.put("itemId", str(line.item, "itemId"));
            item.put("itemName", str(line.item, "itemName"));
            item.put("iconUrl", str(line.item, "iconUrl"));
            item.put("count", line.count);
            item.put("price", money(line.item.get("price")).doubleValue());
            items.add(item);
        }
        String name = str(first, "itemName");
        if (lines.size() > 1) {
            name += "\u7b49" + count + "\u4ef6"; // 等N件 (and others, N pieces)
        }
        order.put("campType", CAMP_TYPE_MALL);
        order.put("campTypeId", str(first, "itemId"));
        order.put("campPackagesId", str(first, "itemId"));
        order.put("campRecruitId", "");
        order.put("recruitName", "");
        order.put("recruitCycle", "");
        order.put("startDate", 0L);
        order.put("slimCampId", "");
        order.put("itemName", name);
        order.put("itemPic", str(first, "iconUrl"));
        order.put("itemPrice", money(first.get("price")).doubleValue());
        order.put("itemNum", count);
        order.put("items", items);
        order.put("showPage", false);
        return placeOrder(call, order);
    }

    /**
     * QMALL_UPDATE_ORDER_STATUS (GET ordernum), asked after the app saw a successful payment:
     * OK {orderNo, status} when the server has recorded the payment, else a failure.
     */
    static Reply updateOrderStatus(Call call) {
        JSONObject order = OrderEndpoints.findOrder(call.state(), trim(call.str("ordernum")));
        if (order == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_ORDER);
        }
        String status = str(order, "status");
        if (STATUS_UNPAID.equals(status)) {
            return Reply.fail(Reply.RET_ERROR, MSG_NOT_PAID);
        }
        if (!STATUS_PAID.equals(status) && !"D".equals(status)) {
            return Reply.fail(Reply.RET_ERROR, MSG_ORDER_CLOSED);
        }
        JSONObject data = new JSONObject(true);
        data.put("orderNo", str(order, "orderNo"));
        data.put("status", status);
        return Reply.ok(data);
    }

    /**
     * QMALL_GET_SHOP_UPDATE_ADDRESS (POST data{userId, name, phone, wechat, district, address}):
     * keeps them as the user's contact details when the name and phone are valid.
     */
    static Reply updateAddress(Call call) {
        JSONObject data = call.data();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String name = trim(data.getString("name"));
        String phone = trim(data.getString("phone"));
        if (name.length() < 2) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_NAME);
        }
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_PHONE);
        }
        JSONObject address = new JSONObject(true);
        address.put("name", name);
        address.put("phone", phone);
        address.put("wechat", trim(data.getString("wechat")));
        address.put("district", trim(data.getString("district")));
        address.put("address", trim(data.getString("address")));
        call.state().obj("orderAddresses").put(str(user, "serverId"), address);
        return Reply.ok(MSG_SAVED, null);
    }

    /**
     * QMALL_POST_SET_CUSTOMEREXTPIC (POST data{userid, frontalpic?, sidepic?}, keys or URLs of the
     * uploaded photos): keeps them as the user's archivePics {frontal, side} (HomeEndpoints reads
     * them).
     */
    static Reply setArchivePics(Call call) {
        JSONObject data = call.data();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String frontal = trim(data.getString("frontalpic"));
        String side = trim(data.getString("sidepic"));
        if (frontal.isEmpty() && side.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_PHOTO);
        }
        JSONObject pics = user.getJSONObject("archivePics");
        if (pics == null) {
            pics = new JSONObject(true);
            user.put("archivePics", pics);
        }
        if (!frontal.isEmpty()) {
            pics.put("frontal", frontal);
        }
        if (!side.isEmpty()) {
            pics.put("side", side);
        }
        return Reply.ok(MSG_SAVED, null);
    }

    /**
     * POST /stub/paynotify {orderNo, amount, payType "Z"/"W", tradeNo}: the payment provider's
     * notification that an order was paid (tests only; nothing in the app sends it). The amount
     * must be the order's payPrice. Answers {orderNo, status}; a paid order answers again as is.
     */
    static Reply payNotify(Call call) {
        JSONObject data = call.data();
        JSONObject order = OrderEndpoints.findOrder(call.state(), trim(data.getString("orderNo")));
        if (order == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_ORDER);
        }
        if (STATUS_UNPAID.equals(str(order, "status"))) {
            String payType = trim(data.getString("payType"));
            if (!"Z".equals(payType) && !"W".equals(payType)) {
                return Reply.fail(Reply.RET_ERROR, MSG_NO_PAY_TYPE);
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(trim(data.getString("amount"))).setScale(2, RoundingMode.HALF_UP);
            } catch (NumberFormatException e) {
                return Reply.fail(Reply.RET_ERROR, MSG_BAD_AMOUNT);
            }
            if (amount.compareTo(money(order.get("payPrice"))) != 0) {
                return Reply.fail(Reply.RET_ERROR, MSG_BAD_AMOUNT);
            }
            String tradeNo = trim(data.getString("tradeNo"));
            markPaid(call.state(), order, payType, tradeNo.isEmpty() ? "T" + str(order, "orderNo") : tradeNo);
            call.log("payment recorded: order " + str(order, "orderNo") + " " + text(amount) + " by " + payType);
        } else if (!STATUS_PAID.equals(str(order, "status"))) {
            return Reply.fail(Reply.RET_ERROR, MSG_ORDER_CLOSED);
        }
        JSONObject reply = new JSONObject(true);
        reply.put("orderNo", str(order, "orderNo"));
        reply.put("status", str(order, "status"));
        return Reply.ok(reply);
    }

    // ---- helpers for other endpoints ----

    /** The coupon with this id, or null. */
    public static JSONObject findCoupon(State state, String couponId) {
        for (Object o : state.list("coupons")) {
            JSONObject coupon = (JSONObject) o;
            if (couponId != null && couponId.equals(coupon.getString("id"))) {
                return coupon;
            }
        }
        return null;
    }

    /**
     * Whether a user can use the coupon on an order of these camp type / shop item ids at this
     * price: the user's, usable for one of the ids (OrderEndpoints.isUsable: unused, within its
     * dates) and, for a threshold coupon, the price reaches its condition.
     */
    public static boolean couponUsable(JSONObject coupon, String userId, List<String> scope, BigDecimal price) {
        if (!userId.equals(str(coupon, "userId"))) {
            return false;
        }
        long now = System.currentTimeMillis();
        boolean fits = false;
        for (String id : scope) {
            fits |= OrderEndpoints.isUsable(coupon, id, now);
        }
        return fits && (coupon.getIntValue("useType") != 1 || price.compareTo(money(coupon.get("condition"))) >= 0);
    }

    /**
     * What the coupon takes off this price, computed in doubles exactly as the pay screens do
     * (their getPayPrice and parseTwoDecimal, cutting to cents), so the server charges what the
     * screen showed: e.g. 85% of 299 is cut to 254.14, which takes off 44.86.
     */
    public static BigDecimal couponDiscount(JSONObject coupon, BigDecimal price) {
        double p = price.doubleValue();
        double value = coupon.getDoubleValue("value");
        double pay;
        switch (coupon.getIntValue("useType")) {
            case 1:
                if (p < coupon.getDoubleValue("condition")) {
                    return BigDecimal.ZERO.setScale(2);
                }
                pay = Math.max(0, price.subtract(BigDecimal.valueOf(value)).doubleValue());
                break;
            case 2:
                pay = Math.max(0, price.subtract(BigDecimal.valueOf(value)).doubleValue());
                break;
            case 3:
                pay = cut((value / 100) * p);
                break;
            default:
                return BigDecimal.ZERO.setScale(2);
        }
        return BigDecimal.valueOf(cut(p - pay)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The pay screens' parseTwoDecimal: cut (not rounded) to cents. */
    private static double cut(double value) {
        return (double) ((int) (value * 100)) / 100;
    }

    /**
     * Records the payment of an unpaid order: status "B", paid, payType, payTime, tradeNo; its
     * coupons become used (a coupon another paid order used already stays as it is) and its
     * planned profit becomes usedProfit.
     */
    public static void markPaid(State state, JSONObject order, String payType, String tradeNo) {
        long now = System.currentTimeMillis();
        order.put("status", STATUS_PAID);
        order.put("paid", order.getDoubleValue("payPrice"));
        order.put("payType", payType);
        order.put("payTime", now);
        order.put("tradeNo", tradeNo);
        order.put("usedProfit", order.getDoubleValue("profitPlanned"));
        for (Object id : array(order.getJSONArray("couponIds"))) {
            JSONObject coupon = findCoupon(state, String.valueOf(id));
            if (coupon != null && coupon.getIntValue("isUse") == 1) {
                coupon.put("isUse", 0);
                coupon.put("usedOrderNo", str(order, "orderNo"));
                coupon.put("useTime", now);
            }
        }
    }

    // ---- internals ----

    /** An order line: a shop item and how many. */
    private static final class Line {
        final JSONObject item;
        final int count;

        Line(JSONObject item, int count) {
            this.item = item;
            this.count = count;
        }
    }

    /** How an order is priced. */
    private static final class Pricing {
        BigDecimal price;
        BigDecimal couponRebate = BigDecimal.ZERO.setScale(2);
        BigDecimal profitUsed = BigDecimal.ZERO.setScale(2);
        BigDecimal payPrice;
        JSONArray couponIds = new JSONArray();
        int isUseProfit = 1;
    }

    /** Turns seeded recruits' startInDays into startDate (local midnight, epoch ms). */
    static void resolveSeedTimes(State state) {
        long today = ChatEndpoints.midnight(System.currentTimeMillis());
        for (Object o : state.list("campTypes")) {
            for (Object r : array(((JSONObject) o).getJSONArray("recruits"))) {
                JSONObject recruit = (JSONObject) r;
                if (recruit.containsKey("startInDays")) {
                    recruit.put("startDate", today + recruit.getIntValue("startInDays") * ChatEndpoints.DAY_MS);
                    recruit.remove("startInDays");
                }
            }
        }
    }

    /**
     * The coupon, profit and contact part of both previews: profitNum, customerCouponsNum {row:
     * {name, count}} for rows 1 (types 2 and 4), 2 (type 1) and 3 (type 3), chooseCustomerCouponsMap
     * {row: coupon} (each row's largest usable discount, while the rows together stay within the
     * price) and the saved contact details.
     */
    private static void putBuyerPart(Call call, JSONObject data, String userId, List<String> scope, BigDecimal price) {
        State state = call.state();
        data.put("profitNum", OrderEndpoints.profitBalance(call, userId));
        JSONObject counts = new JSONObject(true);
        JSONObject chosen = new JSONObject(true);
        BigDecimal taken = BigDecimal.ZERO;
        String[] names = {ROW_NAME_1, ROW_NAME_2, ROW_NAME_3};
        for (int row = 1; row <= 3; row++) {
            int count = 0;
            JSONObject best = null;
            BigDecimal bestDiscount = BigDecimal.ZERO;
            for (Object o : state.list("coupons")) {
                JSONObject coupon = (JSONObject) o;
                if (row(coupon.getIntValue("type")) != row || !couponUsable(coupon, userId, scope, price)) {
                    continue;
                }
                count++;
                BigDecimal discount = couponDiscount(coupon, price);
                if (discount.compareTo(bestDiscount) > 0) {
                    best = coupon;
                    bestDiscount = discount;
                }
            }
            JSONObject num = new JSONObject(true);
            num.put("name", names[row - 1]);
            num.put("count", count);
            counts.put(String.valueOf(row), num);
            if (best != null && taken.add(bestDiscount).compareTo(price) <= 0) {
                taken = taken.add(bestDiscount);
                chosen.put(String.valueOf(row), OrderEndpoints.couponView(best, System.currentTimeMillis()));
            }
        }
        data.put("customerCouponsNum", counts);
        data.put("chooseCustomerCouponsMap", chosen);

        JSONObject address = state.obj("orderAddresses").getJSONObject(userId);
        data.put("userName", str(address, "name"));
        data.put("userTel", str(address, "phone"));
        data.put("userQq", str(address, "wechat"));
        data.put("address", str(address, "address"));
        data.put("district", str(address, "district"));
    }

    /** The pay screens' coupon row of a coupon type: 1 for types 2 and 4, 2 for 1, 3 for 3. */
    private static int row(int type) {
        switch (type) {
            case 2:
            case 4:
                return 1;
            case 1:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Prices an order: the chosen coupons (data.customerCouponsIds, JSON text or object {id: type})
     * checked and taken off, then the profit balance when data.isUseProfit is 0. Null when fine,
     * else the failure message.
     */
    private static String price(Call call, String userId, List<String> scope, BigDecimal price, JSONObject data, Pricing pricing) {
        State state = call.state();
        pricing.price = price;
        Object ids = data.get("customerCouponsIds");
        JSONObject chosen = new JSONObject(true);
        if (ids instanceof JSONObject) {
            chosen = (JSONObject) ids;
        } else if (ids instanceof String && ((String) ids).trim().startsWith("{")) {
            try {
                chosen = JSON.parseObject((String) ids);
            } catch (RuntimeException e) {
                return MSG_BAD_COUPON;
            }
        }
        boolean[] slots = new boolean[4];
        BigDecimal rebate = BigDecimal.ZERO;
        for (String id : chosen.keySet()) {
            JSONObject coupon = findCoupon(state, id);
            if (coupon == null || !couponUsable(coupon, userId, scope, price)) {
                return MSG_BAD_COUPON;
            }
            int row = row(coupon.getIntValue("type"));
            if (row == 0) {
                return MSG_BAD_COUPON;
            }
            if (slots[row]) {
                return MSG_COUPON_SLOT;
            }
            slots[row] = true;
            rebate = rebate.add(couponDiscount(coupon, price));
            pricing.couponIds.add(id);
        }
        if (rebate.compareTo(price) > 0) {
            return MSG_COUPON_LIMIT;
        }
        pricing.couponRebate = rebate.setScale(2, RoundingMode.HALF_UP);
        BigDecimal left = price.subtract(rebate);
        pricing.isUseProfit = data.containsKey("isUseProfit") ? data.getIntValue("isUseProfit") : 1;
        if (pricing.isUseProfit == 0) {
            BigDecimal balance = money(OrderEndpoints.profitBalance(call, userId)).max(BigDecimal.ZERO);
            pricing.profitUsed = balance.min(left).setScale(2, RoundingMode.HALF_UP);
            left = left.subtract(pricing.profitUsed);
        }
        pricing.payPrice = left.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        return null;
    }

    /** Checks the buyer's form: contact, district (camps), pay type. Null when fine. */
    private static String checkBuyer(JSONObject data, boolean shop) {
        if (trim(data.getString("userName")).isEmpty() || trim(data.getString("userTel")).isEmpty()) {
            return MSG_NO_CONTACT;
        }
        if (!shop && trim(data.getString("district")).isEmpty()) {
            return MSG_NO_DISTRICT;
        }
        String payType = trim(data.getString("payType"));
        if (!"Z".equals(payType) && !"W".equals(payType)) {
            return MSG_NO_PAY_TYPE;
        }
        return null;
    }

    /** Whether "province,city,..." lies in the areas ({province: {city: [...]}}); no areas = all. */
    private static boolean served(JSONObject areas, String district) {
        if (areas == null || areas.isEmpty()) {
            return true;
        }
        String[] parts = district.split(",");
        JSONObject cities = parts.length > 0 ? areas.getJSONObject(parts[0].trim()) : null;
        return cities != null && parts.length > 1 && cities.containsKey(parts[1].trim());
    }

    /** The order fields every order has, from the buyer's form and the pricing; status unpaid. */
    private static JSONObject newOrder(State state, JSONObject user, JSONObject data, String kind, Pricing pricing) {
        long now = System.currentTimeMillis();
        JSONObject order = new JSONObject(true);
        order.put("orderNo", newOrderNo(state, now));
        order.put("userId", str(user, "serverId"));
        order.put("kind", kind);
        order.put("status", STATUS_UNPAID);
        order.put("price", pricing.price.doubleValue());
        order.put("couponRebate", pricing.couponRebate.doubleValue());
        order.put("profitPlanned", pricing.profitUsed.doubleValue());
        order.put("rebate", pricing.couponRebate.add(pricing.profitUsed).doubleValue());
        order.put("payPrice", pricing.payPrice.doubleValue());
        order.put("paid", 0.0);
        order.put("usedProfit", 0.0);
        order.put("payType", trim(data.getString("payType")));
        order.put("couponIds", pricing.couponIds);
        order.put("isUseProfit", pricing.isUseProfit);
        JSONObject contact = new JSONObject(true);
        contact.put("userName", trim(data.getString("userName")));
        contact.put("userTel", trim(data.getString("userTel")));
        contact.put("userQq", trim(data.getString("userQq")));
        contact.put("district", trim(data.getString("district")));
        contact.put("address", trim(data.getString("userAddress")));
        order.put("contact", contact);
        order.put("channel", trim(data.getString("channel")));
        order.put("paySystem", trim(data.getString("paySystem")));
        order.put("buyTime", now);
        order.put("tradeNo", "");
        return order;
    }

    /**
     * Stores the order (closing the user's older unpaid orders of the same thing), pays it at once
     * when it costs nothing, and answers what the chosen payment needs.
     */
    private static Reply placeOrder(Call call, JSONObject order) {
        State state = call.state();
        for (JSONObject old : OrderEndpoints.ordersOf(state, str(order, "userId"))) {
            if (STATUS_UNPAID.equals(str(old, "status")) && old.getIntValue("campType") == order.getIntValue("campType")
                    && str(old, "campTypeId").equals(str(order, "campTypeId"))
                    && str(old, "campRecruitId").equals(str(order, "campRecruitId"))) {
                old.put("status", STATUS_CLOSED);
            }
        }
        state.list("orders").add(order);
        BigDecimal pay = money(order.get("payPrice"));
        String orderNo = str(order, "orderNo");

        JSONObject data = new JSONObject(true);
        data.put("orderNum", orderNo);
        data.put("price", text(pay));
        data.put("showPage", order.getBooleanValue("showPage"));
        if (pay.signum() == 0) {
            markPaid(state, order, "O", "F" + orderNo);
            call.log("order " + orderNo + " costs nothing: paid at once");
        } else if ("Z".equals(str(order, "payType"))) {
            data.put("payInfo", alipayOrder(call, order, pay));
        } else {
            data.put("wxAppJson", wxPrepay(order));
        }
        return Reply.ok(data);
    }

    /** The Alipay order text of an order (the old mobile pay order string). */
    private static String alipayOrder(Call call, JSONObject order, BigDecimal pay) {
        String content = "partner=\"" + ALI_PARTNER + "\"&seller_id=\"" + ALI_PARTNER + "\""
                + "&out_trade_no=\"" + str(order, "orderNo") + "\""
                + "&subject=\"" + str(order, "itemName") + "\""
                + "&body=\"" + str(order, "itemName") + "\""
                + "&total_fee=\"" + text(pay) + "\""
                + "&notify_url=\"" + call.baseUrl() + "/stub/paynotify\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        return content + "&sign=\"" + AccountEndpoints.sha256(content) + "\"&sign_type=\"RSA\"";
    }

    /** The WeChat Pay parameters of an order. */
    private static JSONObject wxPrepay(JSONObject order) {
        JSONObject wx = new JSONObject(true);
        wx.put("appid", WX_APP_ID);
        wx.put("partnerid", WX_PARTNER_ID);
        wx.put("prepayid", "wx" + str(order, "orderNo"));
        wx.put("noncestr", Long.toHexString(RANDOM.nextLong()));
        wx.put("package", "Sign=WXPay");
        wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder signed = new StringBuilder();
        for (String key : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) {
            signed.append(key).append('=').append(wx.getString(key)).append('&');
        }
        wx.put("sgin", AccountEndpoints.sha256(signed.toString()).substring(0, 32).toUpperCase());
        return wx;
    }

    /** "QM" + yyyyMMddHHmmss + a 3-digit serial, unique among the orders. */
    private static String newOrderNo(State state, long now) {
        String stamp = ChatEndpoints.format(now, "yyyyMMddHHmmss");
        int serial = state.list("orders").size() + 1;
        String no;
        do {
            no = "QM" + stamp + String.format("%03d", serial++ % 1000);
        } while (OrderEndpoints.findOrder(state, no) != null);
        return no;
    }

    private static JSONObject findCampType(State state, String campTypeId) {
        String id = trim(campTypeId);
        for (Object o : state.list("campTypes")) {
            JSONObject campType = (JSONObject) o;
            if (!id.isEmpty() && id.equals(campType.getString("campTypeId"))) {
                return campType;
            }
        }
        return null;
    }

    /** The recruit on sale with this id, or the first one on sale when the id is empty; else null. */
    private static JSONObject findRecruit(JSONObject campType, String recruitId) {
        for (Object o : array(campType.getJSONArray("recruits"))) {
            JSONObject recruit = (JSONObject) o;
            if (recruit.getBooleanValue("open") && (recruitId.isEmpty() || recruitId.equals(recruit.getString("campRecruitId")))) {
                return recruit;
            }
        }
        return null;
    }

    /**
     * Resolves [{itemId, count, ...}] (a JSON array, or its text) against "shopItems" into lines.
     * Null when fine, else the failure message.
     */
    private static String resolveLines(State state, Object raw, List<Line> lines) {
        JSONArray items = null;
        if (raw instanceof JSONArray) {
            items = (JSONArray) raw;
        } else if (raw instanceof String && ((String) raw).trim().startsWith("[")) {
            items = JSON.parseArray((String) raw);
        }
        if (items == null || items.isEmpty()) {
            return MSG_NO_ITEMS;
        }
        Map<String, JSONObject> shop = new LinkedHashMap<String, JSONObject>();
        for (Object o : state.list("shopItems")) {
            JSONObject item = (JSONObject) o;
            shop.put(str(item, "itemId"), item);
        }
        for (Object o : items) {
            if (!(o instanceof JSONObject)) {
                return MSG_NO_ITEMS;
            }
            JSONObject wanted = (JSONObject) o;
            JSONObject item = shop.get(str(wanted, "itemId"));
            if (item == null) {
                return MSG_NO_ITEM;
            }
            int count = ChatEndpoints.toInt(str(wanted, "count"));
            if (count < 1 || count > 99) {
                return MSG_BAD_COUNT;
            }
            lines.add(new Line(item, count));
        }
        return null;
    }

    private static BigDecimal total(List<Line> lines) {
        BigDecimal sum = BigDecimal.ZERO.setScale(2);
        for (Line line : lines) {
            sum = sum.add(money(line.item.get("price")).multiply(new BigDecimal(line.count)));
        }
        return sum;
    }

    private static List<String> itemIds(List<Line> lines) {
        List<String> ids = new ArrayList<String>();
        for (Line line : lines) {
            ids.add(str(line.item, "itemId"));
        }
        return ids;
    }

    private static JSONObject lineView(Call call, Line line) {
        JSONObject view = new JSONObject(true);
        view.put("itemId", str(line.item, "itemId"));
        view.put("iconUrl", HomeEndpoints.fileUrl(call, str(line.item, "iconUrl")));
        view.put("itemName", str(line.item, "itemName"));
        view.put("count", line.count);
        view.put("price", text(money(line.item.get("price"))));
        view.put("attributes", array(line.item.getJSONArray("attributes")));
        view.put("description", str(line.item, "description"));
        return view;
    }

    /** A JSON number or numeric text as money (two decimals); anything else 0. */
    static BigDecimal money(Object value) {
        try {
            if (value instanceof BigDecimal) {
                return ((BigDecimal) value).setScale(2, RoundingMode.HALF_UP);
            }
            if (value != null) {
                return new BigDecimal(value.toString().trim()).setScale(2, RoundingMode.HALF_UP);
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        return BigDecimal.ZERO.setScale(2);
    }

    private static String text(BigDecimal money) {
        return money.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static JSONArray array(JSONArray a) {
        return a == null ? new JSONArray() : a;
    }

    private static String str(JSONObject o, String name) {
        return ChatEndpoints.str(o, name);
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
