// Replacement backend (stub server): camp orders and their comments, coupons (lists, picking one for a payment, redeeming a code), invitations by exchange code, and the profit from invited friends' orders.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * State section "orders" (seeded for users 10001 and 10003; buying adds to it), one object per order:
 * <pre>
 * orderNo, userId, campTypeId, campRecruitId, campType, slimCampId, campPackagesId, itemName,
 * itemPic (file key or URL), itemPrice, itemNum, recruitName, recruitCycle, rebate (taken off by
 * coupons and profit), paid, payPrice (to pay while unpaid, see PayEndpoints), status (A unpaid, B paid, C refunded, D done, E closed, F processing),
 * payType (Z, W, ...), buyTime, payTime, finishTime (epoch ms), contact {userName, userTel, userQq,
 * district "prov,city,area", address}, couponIds [], usedProfit (profit spent on it),
 * evaluation {evaluateId, content, evaluateListDto [{type, attitude}], customerId, nickname, pic, sex, time}
 * </pre>
 * Section "coupons": the coupons users hold {id, typeId, userId, type (1 青铜, 2 红包, 3 活动, 4 协议),
 * useType (1 over a threshold, 2 straight off, 3 discount in percent), useMall, condition, value,
 * isUse (1 unused, 0 used), startTime, endTime (epoch ms), inviteCodeId, inviteName, couponsName,
 * campTypeIds [] (empty: any camp), redeemCode, receiveTime}. Section "couponKinds": what a code
 * gives {typeId, couponsName, type, useType, useMall, condition, value, validDays, campTypeIds,
 * inviteName, and either code (a campaign code, once per user) or inviteGift true (given for a
 * friend's exchange code)}. Section "invites" [{inviterId, inviteeId, code, inviteTime}].
 * <p>
 * A user's exchange code is "BC" + codeid; redeeming a friend's code (once, never one's own) makes
 * that friend the inviter. The inviter's profit is PROFIT_RATE of each paid (B or D) order the
 * friend placed after the invite: under review (giveStatus 1) until the order is done (D), then
 * arrived (2). Profit spent (usedProfit of one's orders, unless refunded or closed) is an expense
 * entry; the balance (profitBalance) is arrived profit less expenses.
 * <p>
 * In the seed, times are given as "xxxDaysAgo" (negative: days ahead), made "xxxTime" at start.
 */
final class OrderEndpoints {

    static final int PAGE_SIZE = 20;
    static final double PROFIT_RATE = 0.1;
    /** Days from payment to the expected arrival of a share still under review. */
    static final int EXPECTED_DAYS = 30;
    static final long DAY_MS = 24L * 3600 * 1000;
    static final String CODE_PREFIX = "BC";
    static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    static final String MSG_NO_USER = "\u7528\u6237\u4e0d\u5b58\u5728"; // 用户不存在 (no such user)
    static final String MSG_NO_ORDER = "\u8ba2\u5355\u4e0d\u5b58\u5728"; // 订单不存在 (no such order)
    static final String MSG_NOT_YOURS = "\u53ea\u80fd\u8bc4\u4ef7\u81ea\u5df1\u7684\u8ba2\u5355"; // 只能评价自己的订单 (only one's own orders)
    static final String MSG_NOT_PAID = "\u8ba2\u5355\u672a\u5b8c\u6210\u652f\u4ed8\uff0c\u4e0d\u80fd\u8bc4\u4ef7"; // 订单未完成支付，不能评价 (order not paid)
    static final String MSG_EVALUATED = "\u8be5\u8ba2\u5355\u5df2\u8bc4\u4ef7\u8fc7\u4e86"; // 该订单已评价过了 (already commented)
    static final String MSG_NO_CONTENT = "\u8bc4\u4ef7\u4e0d\u80fd\u4e3a\u7a7a"; // 评价不能为空 (empty comment)
    static final String MSG_NO_EVALUATION = "\u8be5\u8ba2\u5355\u8fd8\u6ca1\u6709\u8bc4\u4ef7"; // 该订单还没有评价 (no comment yet)
    static final String MSG_EVALUATE_SAVED = "\u8bc4\u4ef7\u6210\u529f"; // 评价成功 (commented)
    static final String MSG_NO_CODE = "\u8bf7\u8f93\u5165\u9080\u8bf7\u7801"; // 请输入邀请码 (enter a code)
    static final String MSG_BAD_CODE = "\u5151\u6362\u7801\u4e0d\u5b58\u5728\uff0c\u8bf7\u6838\u5bf9\u540e\u91cd\u65b0\u8f93\u5165"; // 兑换码不存在，请核对后重新输入 (no such code)
    static final String MSG_CODE_USED = "\u60a8\u5df2\u5151\u6362\u8fc7\u8be5\u5151\u6362\u7801"; // 您已兑换过该兑换码 (code already redeemed)
    static final String MSG_OWN_CODE = "\u4e0d\u80fd\u5151\u6362\u81ea\u5df1\u7684\u9080\u8bf7\u7801"; // 不能兑换自己的邀请码 (own code)
    static final String MSG_INVITED = "\u60a8\u5df2\u5151\u6362\u8fc7\u597d\u53cb\u7684\u9080\u8bf7\u7801"; // 您已兑换过好友的邀请码 (already invited)
    static final String MSG_REDEEMED = "\u5151\u6362\u6210\u529f"; // 兑换成功 (redeemed)

    private OrderEndpoints() {
    }

    static void register(StubServer server) {
        State state = server.state();
        for (String section : new String[]{"orders", "coupons", "invites"}) {
            for (Object o : state.list(section)) {
                resolveDaysAgo((JSONObject) o);
            }
        }
        server.route("/ws/qm/pay/getorderlist", OrderEndpoints::orderList);
        server.route("/ws/qm/pay/getorderinfo", OrderEndpoints::orderInfo);
        server.route("/ws/qm/evaluate/saveorderevaluate", OrderEndpoints::saveEvaluate);
        server.route("/ws/qm/evaluate/getevaluatebyorderno", OrderEndpoints::evaluateByOrderNo);
        server.route("/ws/qm/customer/couponslist", OrderEndpoints::couponList);
        server.route("/ws/qm/coupons/mycouponsbytype", OrderEndpoints::couponsByType);
        server.route("/ws/qm/customer/redeemcoupon", OrderEndpoints::redeemCoupon);
        server.route("/ws/qm/coupons/getexchangecode", OrderEndpoints::exchangeCode);
        server.route("/ws/qm/customer/profitlist", OrderEndpoints::profitList);
    }

    // ---- orders ----

    /**
     * QMALL_GET_ORDER_LIST (GET userid, pageno): data = [order] of the user, newest first: orderNo,
     * buyDate, rebate, amonutPrice (paid, or to pay while unpaid), status, canEvaluate (paid and not yet
     * commented), campEvaluateId, share (paid), campPackagesId, itemName, itemPrice, itemPic,
     * itemNum, recruitName, recruitCycle, campTypeId, slimCampId, campType, campEvaluateUrl ("":
     * the app's own comment screen).
     */
    static Reply orderList(Call call) {
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        JSONArray list = new JSONArray();
        for (JSONObject o : page(ordersOf(call.state(), str(user, "serverId")), call.str("pageno"))) {
            JSONObject v = new JSONObject(true);
            v.put("orderNo", str(o, "orderNo"));
            v.put("buyDate", time(o, "buyTime"));
            v.put("rebate", o.getDoubleValue("rebate"));
            v.put("amonutPrice", amount(o));
            v.put("status", str(o, "status"));
            v.put("canEvaluate", isPaid(o) && o.getJSONObject("evaluation") == null);
            v.put("campEvaluateId", o.getJSONObject("evaluation") == null ? "" : str(o.getJSONObject("evaluation"), "evaluateId"));
            v.put("share", isPaid(o));
            for (String k : new String[]{"campPackagesId", "itemName", "recruitName", "recruitCycle", "campTypeId", "slimCampId"}) {
                v.put(k, str(o, k));
            }
            v.put("itemPrice", o.getDoubleValue("itemPrice"));
            v.put("itemPic", HomeEndpoints.fileUrl(call, str(o, "itemPic")));
            v.put("itemNum", Math.max(1, o.getIntValue("itemNum")));
            v.put("campType", o.getIntValue("campType"));
            v.put("campEvaluateUrl", "");
            list.add(v);
        }
        return Reply.ok(list);
    }

    /**
     * QMALL_GET_ORDER_INFO (GET orderno): data = {orderNo, buyDate, status, userName, userTel,
     * userQq, district (spaces for commas), address, rebate, paid (as amonutPrice), payTime ("" while unpaid),
     * payType, itemPic, itemName, price (the item's price)}.
     */
    static Reply orderInfo(Call call) {
        JSONObject o = findOrder(call.state(), call.str("orderno"));
        if (o == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_ORDER);
        }
        JSONObject contact = o.getJSONObject("contact");
        JSONObject v = new JSONObject(true);
        v.put("orderNo", str(o, "orderNo"));
        v.put("buyDate", time(o, "buyTime"));
        v.put("status", str(o, "status"));
        v.put("userName", str(contact, "userName"));
        v.put("userTel", str(contact, "userTel"));
        v.put("userQq", str(contact, "userQq"));
        v.put("district", str(contact, "district").replace(',', ' '));
        v.put("address", str(contact, "address"));
        v.put("rebate", o.getDoubleValue("rebate"));
        v.put("paid", amount(o));
        v.put("payTime", "A".equals(str(o, "status")) ? "" : time(o, "payTime"));
        v.put("payType", str(o, "payType"));
        v.put("itemPic", HomeEndpoints.fileUrl(call, str(o, "itemPic")));
        v.put("itemName", str(o, "itemName"));
        v.put("price", o.getDoubleValue("itemPrice"));
        return Reply.ok(v);
    }

    /**
     * QMALL_SAVE_ORDER_EVALUATE (POST data{orderNo, content, evaluateListDto [{attitude, type 0
     * overall / 1 supervise / 2 coach}] (array or JSON text), customerId, nickname, pic, sex, ...}):
     * one comment per paid order, by its buyer. data = {evaluateId}.
     */
    static Reply saveEvaluate(Call call) {
        JSONObject d = call.data();
        JSONObject o = findOrder(call.state(), d.getString("orderNo"));
        if (o == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_ORDER);
        }
        String author = trim(d.getString("customerId"));
        if (!author.isEmpty() && !author.equals(str(o, "userId"))) {
            return Reply.fail(Reply.RET_ERROR, MSG_NOT_YOURS);
        }
        if (!isPaid(o)) {
            return Reply.fail(Reply.RET_ERROR, MSG_NOT_PAID);
        }
        if (o.getJSONObject("evaluation") != null) {
            return Reply.fail(Reply.RET_ERROR, MSG_EVALUATED);
        }
        if (trim(d.getString("content")).isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CONTENT);
        }
        JSONArray scores = new JSONArray();
        for (Object s : ChatEndpoints.parseList(d.get("evaluateListDto"))) {
            if (!(s instanceof JSONObject)) {
                continue;
            }
            JSONObject score = (JSONObject) s;
            JSONObject kept = new JSONObject(true);
            kept.put("type", score.getIntValue("type"));
            kept.put("attitude", Math.max(0, Math.min(5, score.getDoubleValue("attitude"))));
            scores.add(kept);
        }
        JSONObject e = new JSONObject(true);
        e.put("evaluateId", "E" + str(o, "orderNo"));
        e.put("content", trim(d.getString("content")));
        e.put("evaluateListDto", scores);
        for (String k : new String[]{"customerId", "nickname", "pic", "sex"}) {
            e.put(k, str(d, k));
        }
        e.put("time", System.currentTimeMillis());
        o.put("evaluation", e);
        JSONObject data = new JSONObject(true);
        data.put("evaluateId", e.getString("evaluateId"));
        return Reply.ok(MSG_EVALUATE_SAVED, data);
    }

    /**
     * QMALL_GET_EVALUATE_BY_ORDERNO (GET orderno): data = {content, evaluateListDto [{type,
     * attitude (whole stars)}]}.
     */
    static Reply evaluateByOrderNo(Call call) {
        JSONObject o = findOrder(call.state(), call.str("orderno"));
        if (o == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_ORDER);
        }
        JSONObject e = o.getJSONObject("evaluation");
        if (e == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_EVALUATION);
        }
        JSONArray scores = new JSONArray();
        for (Object s : e.getJSONArray("evaluateListDto")) {
            JSONObject score = new JSONObject(true);
            score.put("type", ((JSONObject) s).getIntValue("type"));
            score.put("attitude", (int) Math.round(((JSONObject) s).getDoubleValue("attitude")));
            scores.add(score);
        }
        JSONObject data = new JSONObject(true);
        data.put("content", str(e, "content"));
        data.put("evaluateListDto", scores);
        return Reply.ok(data);
    }

    // ---- coupons ----

    /**
     * QMALL_GET_COUPONSLIST (GET userid, pageno, pagesize, overdue 0 / 1, malltype): the user's
     * coupons, newest first; overdue 0 gives the unused ones still valid, 1 the used or expired
     * ones. data = [coupon] (see couponView).
     */
    static Reply couponList(Call call) {
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        boolean overdue = ChatEndpoints.toInt(call.str("overdue")) == 1;
        long now = System.currentTimeMillis();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject c : couponsOf(call.state(), str(user, "serverId"))) {
            if (isUsable(c, null, now) != overdue) {
                mine.add(c);
            }
        }
        return Reply.ok(couponViews(mine, call, now));
    }

    /**
     * QMALL_GET_COUPONSLIST_BY_TYPE (GET userid, type, camptypeid, pageno, pagesize, malltype,
     * customercouponsid): the coupons the user may pick for a payment of that camp type, in the
     * pay screen's row: type 0 the 红包 and 协议 coupons (2 and 4), 1 the 青铜 ones, 3 the 活动 ones;
     * the one already applied (customercouponsid) is left out, as the app puts it on top itself.
     * data = [coupon].
     */
    static Reply couponsByType(Call call) {
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        int row = ChatEndpoints.toInt(call.str("type"));
        List<Integer> types = row == 0 ? Arrays.asList(2, 4) : Collections.singletonList(row);
        long now = System.currentTimeMillis();
        List<JSONObject> usable = new ArrayList<JSONObject>();
        for (JSONObject c : couponsOf(call.state(), str(user, "serverId"))) {
            if (types.contains(c.getIntValue("type")) && isUsable(c, trim(call.str("camptypeid")), now)
                    && !str(c, "id").equals(trim(call.str("customercouponsid")))) {
                usable.add(c);
            }
        }
        return Reply.ok(couponViews(usable, call, now));
    }

    /**
     * QMALL_EXCHANGE_COUPONSLIST (POST data{couponcode, userid, username, codeid}): a campaign code
     * gives its coupon kind (once per user); a friend's exchange code gives the invite gifts and
     * makes that friend the inviter (once, never one's own code). Any other code is refused.
     */
    static Reply redeemCoupon(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String userId = str(user, "serverId");
        String code = trim(call.str("couponcode")).toUpperCase(Locale.ROOT);
        if (code.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CODE);
        }
        for (Object k : state.list("couponKinds")) {
            JSONObject kind = (JSONObject) k;
            if (code.equalsIgnoreCase(str(kind, "code"))) {
                for (JSONObject c : couponsOf(state, userId)) {
                    if (code.equalsIgnoreCase(str(c, "redeemCode"))) {
                        return Reply.fail(Reply.RET_ERROR, MSG_CODE_USED);
                    }
                }
                giveCoupon(state, kind, userId, code, "", str(kind, "inviteName"));
                return Reply.ok(MSG_REDEEMED, null);
            }
        }
        JSONObject inviter = code.startsWith(CODE_PREFIX) ? userByCodeId(state, code.substring(CODE_PREFIX.length())) : null;
        if (inviter == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_CODE);
        }
        if (userId.equals(str(inviter, "serverId"))) {
            return Reply.fail(Reply.RET_ERROR, MSG_OWN_CODE);
        }
        for (Object i : state.list("invites")) {
            if (userId.equals(str((JSONObject) i, "inviteeId"))) {
                return Reply.fail(Reply.RET_ERROR, MSG_INVITED);
            }
        }
        JSONObject invite = new JSONObject(true);
        invite.put("inviterId", str(inviter, "serverId"));
        invite.put("inviteeId", userId);
        invite.put("code", code);
        invite.put("inviteTime", System.currentTimeMillis());
        state.list("invites").add(invite);
        for (Object k : state.list("couponKinds")) {
            JSONObject kind = (JSONObject) k;
            if (kind.getBooleanValue("inviteGift")) {
                giveCoupon(state, kind, userId, code, str(inviter, "codeid"), str(inviter, "nickName"));
            }
        }
        return Reply.ok(MSG_REDEEMED, null);
    }

    /**
     * QMALL_GET_EXCHANGE_CODE (POST data{userid, codeid, channel, from}): data = {exchangecode (the
     * user's code), url (the mall home page with the code, the link to share)}.
     */
    static Reply exchangeCode(Call call) {
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String code = CODE_PREFIX + str(user, "codeid");
        JSONObject data = new JSONObject(true);
        data.put("exchangecode", code);
        data.put("url", call.baseUrl() + "/h5/index.html?exchangecode=" + code);
        return Reply.ok(data);
    }

    // ---- profit ----

    /**
     * QMALL_GET_PROFIT_LIST (GET page, userid): the entries newest first, each {type (1 share of a
     * friend's order, 2 spent), price, giveStatus (1 under review, 2 arrived), name, pic, userId
     * (the friend, or the user for an expense), buyTime, profitLogList [{status (1 redeemed the
     * code, 2 ordered, 3 expected, 4 arrived), date}]}. Page 1: data = {profitNum (the balance),
     * list}; later pages: data = [entry].
     */
    static Reply profitList(Call call) {
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        List<JSONObject> entries = profitEntries(call, str(user, "serverId"));
        JSONArray list = new JSONArray();
        list.addAll(page(entries, call.str("page")));
        for (Object e : list) {
            ((JSONObject) e).remove("time");
        }
        if (Math.max(1, ChatEndpoints.toInt(trim(call.str("page")))) > 1) {
            return Reply.ok(list);
        }
        JSONObject data = new JSONObject(true);
        data.put("profitNum", profitBalance(entries));
        data.put("list", list);
        return Reply.ok(data);
    }

    /** The user's profit that may be spent: arrived shares less the profit spent. */
    static double profitBalance(Call call, String userId) {
        return profitBalance(profitEntries(call, userId));
    }

    private static double profitBalance(List<JSONObject> entries) {
        double sum = 0;
        for (JSONObject e : entries) {
            if (e.getIntValue("type") == 2) {
                sum -= e.getDoubleValue("price");
            } else if (e.getIntValue("giveStatus") == 2) {
                sum += e.getDoubleValue("price");
            }
        }
        return money(sum);
    }

    /** The user's profit entries, newest first, each with its "time" (epoch ms) for sorting. */
    private static List<JSONObject> profitEntries(Call call, String userId) {
        State state = call.state();
        List<JSONObject> entries = new ArrayList<JSONObject>();
        for (Object i : state.list("invites")) {
            JSONObject invite = (JSONObject) i;
            JSONObject friend = AccountEndpoints.findUser(state, str(invite, "inviteeId"));
            if (friend == null || !userId.equals(str(invite, "inviterId"))) {
                continue;
            }
            for (JSONObject o : ordersOf(state, str(friend, "serverId"))) {
                if (!isPaid(o) || o.getLongValue("buyTime") < invite.getLongValue("inviteTime")) {
                    continue;
                }
                boolean done = "D".equals(str(o, "status"));
                JSONArray logs = new JSONArray();
                logs.add(log(1, invite.getLongValue("inviteTime")));
                logs.add(log(2, o.getLongValue("buyTime")));
                logs.add(done ? log(4, o.containsKey("finishTime") ? o.getLongValue("finishTime") : o.getLongValue("payTime"))
                        : log(3, o.getLongValue("payTime") + EXPECTED_DAYS * DAY_MS));
                JSONObject e = entry(1, o.getDoubleValue("paid") * PROFIT_RATE, done ? 2 : 1, friend, o);
                e.put("pic", HomeEndpoints.fileUrl(call, str(friend, "pic")));
                e.put("profitLogList", logs);
                entries.add(e);
            }
        }
        JSONObject me = AccountEndpoints.findUser(state, userId);
        for (JSONObject o : ordersOf(state, userId)) {
            String status = str(o, "status");
            if (o.getDoubleValue("usedProfit") > 0 && !"C".equals(status) && !"E".equals(status)) {
                JSONObject e = entry(2, o.getDoubleValue("usedProfit"), 2, me, o);
                e.put("pic", HomeEndpoints.fileUrl(call, str(me, "pic")));
                e.put("profitLogList", new JSONArray());
                entries.add(e);
            }
        }
        Collections.sort(entries, (a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        return entries;
    }

    private static JSONObject entry(int type, double price, int giveStatus, JSONObject who, JSONObject order) {
        JSONObject e = new JSONObject(true);
        e.put("type", type);
        e.put("price", money(price));
        e.put("giveStatus", giveStatus);
        e.put("name", str(who, "nickName"));
        e.put("userId", str(who, "serverId"));
        e.put("buyTime", time(order, "buyTime"));
        e.put("time", order.getLongValue("buyTime"));
        return e;
    }

    private static JSONObject log(int status, long time) {
        JSONObject log = new JSONObject(true);
        log.put("status", status);
        log.put("date", ChatEndpoints.format(time, TIME_PATTERN));
        return log;
    }

    // ---- helpers ----

    static JSONObject findOrder(State state, String orderNo) {
        for (Object o : state.list("orders")) {
            if (trim(orderNo).equals(str((JSONObject) o, "orderNo"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A user's orders, newest first. */
    static List<JSONObject> ordersOf(State state, String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : state.list("orders")) {
            if (userId.equals(str((JSONObject) o, "userId"))) {
                out.add((JSONObject) o);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("buyTime"), a.getLongValue("buyTime")));
        return out;
    }

    /** A user's coupons, the latest received first. */
    static List<JSONObject> couponsOf(State state, String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object c : state.list("coupons")) {
            if (userId.equals(str((JSONObject) c, "userId"))) {
                out.add((JSONObject) c);
            }
        }
        Collections.sort(out, (a, b) -> Long.compare(b.getLongValue("receiveTime"), a.getLongValue("receiveTime")));
        return out;
    }

    /**
     * Unused and within its dates; with a camp type also limited to it (a coupon without
     * campTypeIds fits every camp).
     */
    static boolean isUsable(JSONObject coupon, String campTypeId, long now) {
        JSONArray camps = coupon.getJSONArray("campTypeIds");
        return coupon.getIntValue("isUse") == 1
                && coupon.getLongValue("startTime") <= now && now <= coupon.getLongValue("endTime")
                && (campTypeId == null || camps == null || camps.isEmpty() || camps.contains(campTypeId));
    }

    /**
     * A coupon as the app reads it: id, typeId, userId, codeId, type, useType, useMall, condition,
     * value, isUse, effectiveStartDate, effectiveEndDate, inviteCodeId, inviteName, couponsName,
     * isOverdue ("Y" / "N").
     */
    static JSONObject couponView(JSONObject c, long now) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "typeId", "userId", "useMall", "inviteCodeId", "inviteName", "couponsName"}) {
            v.put(k, str(c, k));
        }
        v.put("codeId", 0);
        v.put("type", c.getIntValue("type"));
        v.put("useType", c.getIntValue("useType"));
        v.put("condition", c.getDoubleValue("condition"));
        v.put("value", c.getDoubleValue("value"));
        v.put("isUse", c.getIntValue("isUse"));
        v.put("effectiveStartDate", time(c, "startTime"));
        v.put("effectiveEndDate", time(c, "endTime"));
        v.put("isOverdue", now > c.getLongValue("endTime") ? "Y" : "N");
        return v;
    }

    private static JSONArray couponViews(List<JSONObject> coupons, Call call, long now) {
        JSONArray out = new JSONArray();
        for (JSONObject c : page(coupons, call.str("pageno"))) {
            out.add(couponView(c, now));
        }
        return out;
    }

    private static void giveCoupon(State state, JSONObject kind, String userId, String code, String inviteCodeId, String inviteName) {
        long now = System.currentTimeMillis();
        long id = 50000;
        for (Object o : state.list("coupons")) {
            id = Math.max(id, ChatEndpoints.toInt(str((JSONObject) o, "id")));
        }
        JSONObject c = new JSONObject(true);
        c.put("id", String.valueOf(id + 1));
        c.put("userId", userId);
        for (String k : new String[]{"typeId", "couponsName", "type", "useType", "useMall", "condition", "value", "campTypeIds"}) {
            if (kind.containsKey(k)) {
                c.put(k, kind.get(k));
            }
        }
        c.put("isUse", 1);
        c.put("startTime", now);
        c.put("endTime", now + Math.max(1, kind.getIntValue("validDays")) * DAY_MS);
        c.put("inviteCodeId", inviteCodeId);
        c.put("inviteName", inviteName);
        c.put("redeemCode", code);
        c.put("receiveTime", now);
        state.list("coupons").add(c);
    }

    private static JSONObject userByCodeId(State state, String codeId) {
        for (Object o : state.list("users")) {
            if (!codeId.isEmpty() && codeId.equals(str((JSONObject) o, "codeid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** What the order costs: the amount paid, or while unpaid the amount to pay (payPrice). */
    private static double amount(JSONObject order) {
        return "A".equals(str(order, "status")) && order.containsKey("payPrice") ? order.getDoubleValue("payPrice") : order.getDoubleValue("paid");
    }

    /** Paid orders: B (paid) and D (done). */
    private static boolean isPaid(JSONObject order) {
        String status = str(order, "status");
        return "B".equals(status) || "D".equals(status);
    }

    /** One page (1-based number, PAGE_SIZE items) of a list; a missing number is page 1. */
    private static List<JSONObject> page(List<JSONObject> all, String pageNo) {
        int from = (Math.max(1, ChatEndpoints.toInt(trim(pageNo))) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    /** "xxxDaysAgo": n becomes "xxxTime": now less n days (to the minute). */
    private static void resolveDaysAgo(JSONObject o) {
        long now = System.currentTimeMillis() / 60000 * 60000;
        for (String key : new ArrayList<String>(o.keySet())) {
            if (key.endsWith("DaysAgo")) {
                double days = o.getDoubleValue(key);
                o.put(key.substring(0, key.length() - "DaysAgo".length()) + "Time", now - (long) (days * DAY_MS));
                o.remove(key);
            }
        }
    }

    private static String time(JSONObject o, String key) {
        return o.containsKey(key) ? ChatEndpoints.format(o.getLongValue(key), TIME_PATTERN) : "";
    }

    private static double money(double value) {
        return ChatEndpoints.round(value, 2).doubleValue();
    }

    private static String str(JSONObject o, String name) {
        return ChatEndpoints.str(o, name);
    }

    private static String trim(String s) {
        return ChatEndpoints.trim(s);
    }
}
