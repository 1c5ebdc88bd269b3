// Replacement backend (stub server): the camp clock-ins (diet, weight, exercise, week report, leave), the staff's lists of a camp's clock-ins by type and of the campers not clocked in, comments on clock-ins, and the week-report detail page.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Every clock-in is one object of the "clocks" state section, in the layout HomeEndpoints
 * documents (its helpers newClockId, findClock, clocksOf and clockView are used here), so a new
 * clock-in at once counts in the owner's homeinfo achievements and personal list, in the camp's
 * getcampiminfo counts and in the weight PK ranks.
 * <p>
 * Posting rules: the owner is baseClockDto.customerId (else the auth_token user, else the last
 * login) and must be in the camp's group; the camp (baseClockDto.slimCampId) must be underway.
 * Diet, weight and exercise clock-ins carry the card picture the app uploaded
 * (baseClockDto.messageCardPic, a file key); the app itself then posts that card to the camp
 * group's chat through the IM SDK, so nothing is sent to the chat here. A second week report for
 * the same week replaces the first (its comments kept); one leave per camp and day.
 * <p>
 * Wire quirk: baseClockDto and exerciseClockVoList arrive as strings holding JSON (the app puts
 * fastjson objects into org.json); the nested form is accepted too.
 * <p>
 * Week-report detail page (GET /h5/weekreport/&lt;clockId&gt;, a plain HTML page): the report's
 * text, measurements and photos; it is the week clock-ins' detailUrl.
 */
public final class ClockEndpoints {

    static final int EXERCISE_TYPE = 3;
    static final int WEIGHT_TYPE = 4;
    static final int WEEK_BASE_TYPE = 10;
    static final int MAX_WEEKS = 4;
    static final String REPORT_PAGE = "/h5/weekreport/";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    // user-readable messages
    static final String MSG_NO_USER = "\u7528\u6237\u4e0d\u5b58\u5728"; // 用户不存在 (no such user)
    static final String MSG_NO_CAMP = "\u8bad\u7ec3\u8425\u4e0d\u5b58\u5728"; // 训练营不存在 (no such camp)
    static final String MSG_NO_CLOCK_INFO = "\u6253\u5361\u4fe1\u606f\u4e0d\u5b8c\u6574\uff0c\u8bf7\u91cd\u65b0\u6253\u5361"; // 打卡信息不完整，请重新打卡 (clock-in data missing)
    static final String MSG_NOT_MEMBER = "\u4f60\u4e0d\u5728\u8be5\u8bad\u7ec3\u8425\u4e2d\uff0c\u65e0\u6cd5\u6253\u5361"; // 你不在该训练营中，无法打卡 (not in this camp)
    static final String MSG_NOT_UNDERWAY = "\u8bad\u7ec3\u8425\u5c1a\u672a\u5f00\u59cb\u6216\u5df2\u7ecf\u7ed3\u675f\uff0c\u65e0\u6cd5\u6253\u5361"; // 训练营尚未开始或已经结束，无法打卡 (camp not underway)
    static final String MSG_CONTENT_TOO_LONG = "\u6253\u5361\u5185\u5bb9\u4e0d\u5f97\u8d85\u8fc7300\u5b57"; // 打卡内容不得超过300字 (text over 300)
    static final String MSG_SUMMARY_TOO_LONG = "\u5468\u5c0f\u7ed3\u5185\u5bb9\u4e0d\u5f97\u8d85\u8fc71200\u5b57"; // 周小结内容不得超过1200字 (summary over 1200)
    static final String MSG_NO_CARD = "\u6253\u5361\u5361\u7247\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u53d1\u5e03"; // 打卡卡片上传失败，请重新发布 (no card picture)
    static final String MSG_BAD_MEAL = "\u8bf7\u9009\u62e9\u65e9\u9910\u3001\u5348\u9910\u6216\u665a\u9910"; // 请选择早餐、午餐或晚餐 (pick a meal)
    static final String MSG_BAD_WEIGHT = "\u4f53\u91cd\u8303\u56f4\u5fc5\u987b\u572820~220kg\u4e4b\u95f4"; // 体重范围必须在20~220kg之间 (weight range)
    static final String MSG_BAD_GIRTH = "\u56f4\u5ea6\u8303\u56f4\u5fc5\u987b\u572820~220cm\u4e4b\u95f4"; // 围度范围必须在20~220cm之间 (girth range)
    static final String MSG_NO_SPORT = "\u8bf7\u6dfb\u52a0\u8fd0\u52a8\u8bb0\u5f55"; // 请添加运动记录 (add exercise records)
    static final String MSG_BAD_SPORT = "\u8fd0\u52a8\u8bb0\u5f55\u6709\u8bef\uff0c\u8bf7\u91cd\u65b0\u6dfb\u52a0"; // 运动记录有误，请重新添加 (bad exercise record)
    static final String MSG_BAD_WEEK = "\u8bf7\u9009\u62e9\u5468\u6b21"; // 请选择周次 (pick a week)
    static final String MSG_WEEK_NOT_BEGUN = "\u8be5\u5468\u8fd8\u672a\u5f00\u59cb\uff0c\u4e0d\u80fd\u63d0\u4ea4\u5468\u5c0f\u7ed3"; // 该周还未开始，不能提交周小结 (week not begun)
    static final String MSG_NO_REASON = "\u8bf7\u586b\u5199\u8bf7\u5047\u539f\u56e0"; // 请填写请假原因 (give a reason)
    static final String MSG_REASON_TOO_LONG = "\u8bf7\u5047\u539f\u56e0\u4e0d\u5f97\u8d85\u8fc7300\u5b57"; // 请假原因不得超过300字 (reason over 300)
    static final String MSG_LEAVE_TAKEN = "\u4eca\u5929\u5df2\u7ecf\u8bf7\u8fc7\u5047\u4e86"; // 今天已经请过假了 (leave already taken today)
    static final String MSG_LEAVE_OK = "\u8bf7\u5047\u6210\u529f"; // 请假成功 (leave taken)
    static final String MSG_CLOCK_OK = "\u6253\u5361\u6210\u529f"; // 打卡成功 (clocked in)
    static final String MSG_BAD_TYPE = "\u6253\u5361\u7c7b\u578b\u9519\u8bef"; // 打卡类型错误 (bad clock type)
    static final String MSG_NO_CLOCK = "\u6253\u5361\u8bb0\u5f55\u4e0d\u5b58\u5728"; // 打卡记录不存在 (no such clock-in)
    static final String MSG_NO_COMMENT_RIGHT = "\u6ca1\u6709\u8bc4\u8bba\u6743\u9650"; // 没有评论权限 (may not comment)
    static final String MSG_NO_COMMENT = "\u8bf7\u586b\u5199\u8bc4\u8bba\u5185\u5bb9"; // 请填写评论内容 (write a comment)
    static final String MSG_COMMENT_TOO_LONG = "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u5f97\u8d85\u8fc7500\u5b57"; // 评论内容不得超过500字 (comment over 500)
    static final String MSG_COMMENT_OK = "\u70b9\u8bc4\u6210\u529f"; // 点评成功 (commented)

    private ClockEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/ws/qm/v4/clock/publishdietclock", ClockEndpoints::dietClock);
        server.route("/ws/qm/v4/clock/publishweightclock", ClockEndpoints::weightClock);
        server.route("/ws/qm/v4/clock/publishexerciseclock", ClockEndpoints::exerciseClock);
        server.route("/ws/qm/v4/clock/publishweekreport", ClockEndpoints::weekReport);
        server.route("/ws/qm/v7/slim/getweekreportitems", ClockEndpoints::weekReportItems);
        server.route("/ws/qm/v4/clock/leaveclock", ClockEndpoints::leaveClock);
        server.route("/ws/qm/v4/clock/getcampclocklist", ClockEndpoints::campClockList);
        server.route("/ws/qm/v4/clock/getnotclock", ClockEndpoints::notClockList);
        server.route("/ws/qm/v4/clock/commentclockfeed", ClockEndpoints::comment);
        final StubServer s = server;
        server.routeRaw(REPORT_PAGE, exchange -> reportPage(s, exchange));
    }

    /**
     * V1_DIET_SIGN (POST data{baseClockDto, mealTime 0 breakfast / 1 lunch / 2 dinner}): a diet
     * clock-in of clockType = mealTime. data = {clockId}.
     */
    static Reply dietClock(Call call) {
        Posting p = posting(call, 300, MSG_CONTENT_TOO_LONG, true);
        if (p.refusal != null) {
            return p.refusal;
        }
        Integer meal = toInteger(call.data().get("mealTime"));
        if (meal == null || meal < 0 || meal > 2) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_MEAL);
        }
        JSONObject clock = newClock(call, p, meal);
        clock.put("mealTime", meal);
        keep(call, clock);
        JSONObject data = new JSONObject(true);
        data.put("clockId", clock.getString("clockId"));
        return Reply.ok(MSG_CLOCK_OK, data);
    }

    /**
     * V1_WEIGHT_SIGN (POST data{baseClockDto, weight kg 20..220}): a weight clock-in (type 4); the
     * owner's currentWeight and bmi follow it. data = {clockId, weight, desc (shown to others after
     * the owner's nickname), mydesc (shown to the owner after "你")}, comparing with the owner's
     * last weighing in the camp.
     */
    static Reply weightClock(Call call) {
        Posting p = posting(call, 300, MSG_CONTENT_TOO_LONG, true);
        if (p.refusal != null) {
            return p.refusal;
        }
        Double given = toDouble(call.data().get("weight"));
        if (given == null || given < 20 || given > 220) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_WEIGHT);
        }
        double weight = ChatEndpoints.round(given, 1).doubleValue();
        String userId = str(p.user, "serverId");
        List<double[]> before = ChatEndpoints.weighings(call.state(), userId, str(p.camp, "slimCampId"));
        JSONObject clock = newClock(call, p, WEIGHT_TYPE);
        clock.put("weight", weight);
        keep(call, clock);
        setCurrentWeight(p.user, weight);

        String desc;
        String mydesc;
        if (before.isEmpty()) {
            desc = "\u5b8c\u6210\u4e86\u7b2c\u4e00\u6b21\u4f53\u91cd\u6253\u5361"; // 完成了第一次体重打卡
            mydesc = desc + "\uff0c\u8bb0\u5f55\u597d\u8d77\u59cb\u4f53\u91cd\u5566"; // ，记录好起始体重啦
        } else {
            double diff = ChatEndpoints.round(before.get(before.size() - 1)[1] - weight, 1).doubleValue();
            desc = "\u5b8c\u6210\u4e86\u4f53\u91cd\u6253\u5361\uff0c" + compare(diff, "\u6bd4\u4e0a\u6b21"); // 完成了体重打卡，比上次..
            mydesc = desc + (diff >= 0 ? "\uff0c\u7ee7\u7eed\u52a0\u6cb9\uff01" // ，继续加油！
                    : "\uff0c\u4e0d\u8981\u7070\u5fc3\uff0c\u575a\u6301\u5c31\u6709\u6536\u83b7\uff01"); // ，不要灰心，坚持就有收获！
        }
        JSONObject data = new JSONObject(true);
        data.put("clockId", clock.getString("clockId"));
        data.put("weight", weight);
        data.put("desc", desc);
        data.put("mydesc", mydesc);
        return Reply.ok(MSG_CLOCK_OK, data);
    }

    /**
     * V1_SPORT_SIGN (POST data{baseClockDto, exerciseClockVoList [{sportId, sportName, calorie,
     * time (s), sportDay, ...}]}): an exercise clock-in (type 3) of the recorded sessions. data =
     * {clockId, messageCardPic (the card's full URL, which the app sends to the group),
     * totalCalorie}.
     */
    static Reply exerciseClock(Call call) {
        Posting p = posting(call, 300, MSG_CONTENT_TOO_LONG, true);
        if (p.refusal != null) {
            return p.refusal;
        }
        JSONArray records;
        try {
            records = ChatEndpoints.parseList(call.data().get("exerciseClockVoList"));
        } catch (RuntimeException e) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_SPORT);
        }
        if (records == null || records.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_SPORT);
        }
        JSONArray exercises = new JSONArray();
        double total = 0;
        for (Object o : records) {
            if (!(o instanceof JSONObject)) {
                return Reply.fail(Reply.RET_ERROR, MSG_BAD_SPORT);
            }
            JSONObject r = (JSONObject) o;
            Double calorie = toDouble(r.get("calorie"));
            Double time = toDouble(r.get("time"));
            if (str(r, "sportName").isEmpty() || calorie == null || calorie < 0 || (time != null && time < 0)) {
                return Reply.fail(Reply.RET_ERROR, MSG_BAD_SPORT);
            }
            JSONObject e = new JSONObject(true);
            e.put("sportId", str(r, "sportId"));
            e.put("sportName", str(r, "sportName"));
            e.put("calorie", ChatEndpoints.round(calorie, 1).doubleValue());
            e.put("time", time == null ? 0L : time.longValue());
            e.put("sportDay", r.getIntValue("sportDay"));
            exercises.add(e);
            total += calorie;
        }
        JSONObject clock = newClock(call, p, EXERCISE_TYPE);
        clock.put("exercises", exercises);
        keep(call, clock);
        JSONObject data = new JSONObject(true);
        data.put("clockId", clock.getString("clockId"));
        data.put("messageCardPic", HomeEndpoints.fileUrl(call, str(clock, "messageCardPic")));
        data.put("totalCalorie", ChatEndpoints.round(total, 1).doubleValue());
        return Reply.ok(MSG_CLOCK_OK, data);
    }

    /**
     * V1_GET_WEEK_REPORT (POST data{baseClockDto, weight, arm, hipline, waist, crus, thigh,
     * frontalPic?, sidePic? (file keys), weeks 1..totalWeek, 0 = the current week}): the week
     * report of that week (type 10 + weeks), which replaces an earlier one of the same week; the
     * owner's currentWeight and bmi follow its weight. data = {clockId, weeks, detailUrl, desc,
     * mydesc}.
     */
    static Reply weekReport(Call call) {
        Posting p = posting(call, 1200, MSG_SUMMARY_TOO_LONG, false);
        if (p.refusal != null) {
            return p.refusal;
        }
        JSONObject in = call.data();
        long now = System.currentTimeMillis();
        int current = ChatEndpoints.campWeek(p.camp, now);
        Integer asked = toInteger(in.get("weeks"));
        int weeks = asked == null || asked == 0 ? current : asked;
        if (weeks < 1 || weeks > weekCount(p.camp)) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_WEEK);
        }
        if (weeks > current) {
            return Reply.fail(Reply.RET_ERROR, MSG_WEEK_NOT_BEGUN);
        }
        Double weight = toDouble(in.get("weight"));
        if (weight == null || weight < 20 || weight > 220) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_WEIGHT);
        }
        JSONObject report = new JSONObject(true);
        report.put("weight", ChatEndpoints.round(weight, 1).doubleValue());
        for (String girth : new String[]{"arm", "hipline", "waist", "crus", "thigh"}) {
            Double value = toDouble(in.get(girth));
            if (value == null || value < 20 || value > 220) {
                return Reply.fail(Reply.RET_ERROR, MSG_BAD_GIRTH);
            }
            report.put(girth, ChatEndpoints.round(value, 1).doubleValue());
        }
        String frontal = trim(in.getString("frontalPic"));
        String side = trim(in.getString("sidePic"));
        report.put("frontalPic", frontal);
        report.put("sidePic", side);
        report.put("weeks", weeks);

        String userId = str(p.user, "serverId");
        String slimCampId = str(p.camp, "slimCampId");
        int type = WEEK_BASE_TYPE + weeks;
        JSONObject previous = weekReportOf(call.state(), userId, slimCampId, weeks - 1);
        JSONObject clock = weekReportOf(call.state(), userId, slimCampId, weeks);
        boolean replaced = clock != null;
        if (clock == null) {
            clock = newClock(call, p, type);
        } else {
            JSONObject fresh = newClock(call, p, type);
            fresh.put("clockId", str(clock, "clockId"));
            fresh.put("comments", clock.getJSONArray("comments") == null ? new JSONArray() : clock.getJSONArray("comments"));
            clock.clear();
            clock.putAll(fresh);
        }
        JSONArray pics = new JSONArray();
        for (String pic : new String[]{frontal, side}) {
            if (!pic.isEmpty()) {
                pics.add(pic);
            }
        }
        clock.put("pics", pics);
        clock.put("messageCardPic", pics.isEmpty() ? "" : pics.getString(0));
        clock.put("title", "\u7b2c" + weeks + "\u5468\u5c0f\u7ed3"); // 第N周小结
        clock.put("weekReport", report);
        clock.put("weight", report.getDoubleValue("weight"));
        clock.put("detailUrl", REPORT_PAGE + str(clock, "clockId"));
        if (replaced) {
            call.log("week report " + str(clock, "clockId") + " of week " + weeks + " by user " + userId + " replaced");
        } else {
            keep(call, clock);
        }
        setCurrentWeight(p.user, report.getDoubleValue("weight"));

        String desc = "\u63d0\u4ea4\u4e86\u7b2c" + weeks + "\u5468\u7684\u5468\u5c0f\u7ed3"; // 提交了第N周的周小结
        String mydesc = desc;
        if (previous != null && previous.getJSONObject("weekReport") != null
                && previous.getJSONObject("weekReport").getDoubleValue("weight") > 0) {
            double diff = ChatEndpoints.round(previous.getJSONObject("weekReport").getDoubleValue("weight")
                    - report.getDoubleValue("weight"), 1).doubleValue();
            mydesc = desc + "\uff0c" + compare(diff, "\u6bd4\u4e0a\u5468"); // ，比上周..
        }
        JSONObject data = new JSONObject(true);
        data.put("clockId", str(clock, "clockId"));
        data.put("weeks", weeks);
        data.put("detailUrl", ChatEndpoints.absolute(call, str(clock, "detailUrl")));
        data.put("desc", desc);
        data.put("mydesc", mydesc);
        return Reply.ok(MSG_CLOCK_OK, data);
    }

    /**
     * GET_WEEK_REPORT_ITEMS (GET slim_id, user_id): the camp's weeks in order, [{name "第N周",
     * weeks, isCurrentWeek (0 = the camp's current week, else 1), isDone (1 = the week has begun,
     * so a report can be written for it; 0 = still to come), submitted (1 = the user has a report
     * of that week)}]. At most 4 weeks (clock types 11..14).
     */
    static Reply weekReportItems(Call call) {
        State state = call.state();
        JSONObject camp = ChatEndpoints.campById(state, trim(call.str("slim_id")));
        if (camp == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CAMP);
        }
        String userId = trim(call.str("user_id"));
        JSONObject user = userId.isEmpty() ? viewer(call) : AccountEndpoints.findUser(state, userId);
        int current = ChatEndpoints.campWeek(camp, System.currentTimeMillis());
        JSONArray out = new JSONArray();
        for (int w = 1; w <= weekCount(camp); w++) {
            JSONObject item = new JSONObject(true);
            item.put("name", "\u7b2c" + w + "\u5468"); // 第N周
            item.put("weeks", w);
            item.put("isCurrentWeek", w == current ? 0 : 1);
            item.put("isDone", w <= current ? 1 : 0);
            item.put("submitted", user != null && weekReportOf(state, str(user, "serverId"), str(camp, "slimCampId"), w) != null ? 1 : 0);
            out.add(item);
        }
        return Reply.ok(out);
    }

    /**
     * LEAVE_CLOCK (POST data{baseClockDto with content = the reason}): a leave clock-in (type 21)
     * for today, at most one per camp and day; the day then does not count against the
     * attendance rate. data = {clockId}.
     */
    static Reply leaveClock(Call call) {
        Posting p = posting(call, 300, MSG_REASON_TOO_LONG, false);
        if (p.refusal != null) {
            return p.refusal;
        }
        if (p.content.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_REASON);
        }
        long today = ChatEndpoints.midnight(System.currentTimeMillis());
        for (JSONObject c : HomeEndpoints.clocksOf(call.state(), str(p.user, "serverId"))) {
            if (c.getIntValue("clockType") == HomeEndpoints.LEAVE_TYPE && str(p.camp, "slimCampId").equals(str(c, "slimCampId"))
                    && ChatEndpoints.midnight(c.getLongValue("time")) == today) {
                return Reply.fail(Reply.RET_ERROR, MSG_LEAVE_TAKEN);
            }
        }
        JSONObject clock = newClock(call, p, HomeEndpoints.LEAVE_TYPE);
        keep(call, clock);
        JSONObject data = new JSONObject(true);
        data.put("clockId", clock.getString("clockId"));
        return Reply.ok(MSG_LEAVE_OK, data);
    }

    /**
     * QMALL_GET_CAMP_CLOCK_LIST (GET campid, clocktype, pageno 1-based, pagesize (20), userid = the
     * viewer): data = [clock] of that camp and type, newest first (HomeEndpoints.clockView), with
     * canComment 0 for a staff viewer and 1 for a camper; a camper does not get other campers'
     * weight and week-report clock-ins.
     */
    static Reply campClockList(Call call) {
        State state = call.state();
        JSONObject camp = ChatEndpoints.campById(state, trim(call.str("campid")));
        if (camp == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CAMP);
        }
        Integer type = toInteger(call.str("clocktype"));
        if (type == null || !knownType(type)) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_TYPE);
        }
        String viewerId = trim(call.str("userid"));
        JSONObject viewer = viewerId.isEmpty() ? viewer(call) : AccountEndpoints.findUser(state, viewerId);
        boolean staff = viewer != null && viewer.getIntValue("type") >= 1;
        String me = viewer == null ? "" : str(viewer, "serverId");

        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : state.list("clocks")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("clockType") != type || !str(camp, "slimCampId").equals(str(c, "slimCampId"))) {
                continue;
            }
            if (!staff && HomeEndpoints.isPrivate(type) && !me.equals(str(c, "userId"))) {
                continue;
            }
            rows.add(c);
        }
        rows.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        int page = Math.max(1, ChatEndpoints.toInt(trim(call.str("pageno"))));
        int size = ChatEndpoints.toInt(trim(call.str("pagesize")));
        size = size <= 0 ? HomeEndpoints.PAGE_SIZE : Math.min(size, 100);
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JSONObject view = HomeEndpoints.clockView(call, rows.get(i));
            view.put("canComment", staff ? 0 : 1);
            out.add(view);
        }
        return Reply.ok(out);
    }

    /**
     * QMALL_GET_NO_CLOCK_LIST (GET campid, clocktype): the campers of the camp (group members of
     * type 0) without that clock-in: for a daily type (0..4) today, campers on leave today left
     * out; for a week type (11..14) in that week's report, once the week has begun. data =
     * [{userId, nickName, userPic, imAccount}] in group order; [] for leave, or while the camp or
     * the week has not begun.
     */
    static Reply notClockList(Call call) {
        State state = call.state();
        JSONObject camp = ChatEndpoints.campById(state, trim(call.str("campid")));
        if (camp == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CAMP);
        }
        Integer type = toInteger(call.str("clocktype"));
        if (type == null || !knownType(type)) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_TYPE);
        }
        long now = System.currentTimeMillis();
        long today = ChatEndpoints.midnight(now);
        boolean week = type > WEEK_BASE_TYPE && type <= WEEK_BASE_TYPE + MAX_WEEKS;
        JSONArray out = new JSONArray();
        if (type == HomeEndpoints.LEAVE_TYPE
                || (week && type - WEEK_BASE_TYPE > ChatEndpoints.campWeek(camp, now))
                || (!week && !ChatEndpoints.campUnderway(camp, now))) {
            return Reply.ok(out);
        }
        String slimCampId = str(camp, "slimCampId");
        for (JSONObject user : ChatEndpoints.campersOf(state, camp)) {
            boolean clocked = false;
            boolean onLeave = false;
            for (JSONObject c : HomeEndpoints.clocksOf(state, str(user, "serverId"))) {
                if (!slimCampId.equals(str(c, "slimCampId"))) {
                    continue;
                }
                int t = c.getIntValue("clockType");
                boolean isToday = ChatEndpoints.midnight(c.getLongValue("time")) == today;
                if (t == type && (week || isToday)) {
                    clocked = true;
                }
                if (t == HomeEndpoints.LEAVE_TYPE && isToday) {
                    onLeave = true;
                }
            }
            if (clocked || (!week && onLeave)) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", str(user, "serverId"));
            row.put("nickName", str(user, "nickName"));
            row.put("userPic", str(user, "pic"));
            row.put("imAccount", str(user, "emUserName"));
            out.add(row);
        }
        return Reply.ok(out);
    }

    /**
     * QMALL_POST_COMMENT_CLOCK_FEED (POST data{clockId, clockType, commentUserId, commentName,
     * commentPic, content, customerId, slimCampId, nickName, userPic}): a staff member's comment
     * (commenter type 1..9; observers, type 10, and campers may not) under the clock-in, listed in
     * its clockCommentListDto. data = {clockId, commentId, commentName, content, createtime}.
     */
    static Reply comment(Call call) {
        State state = call.state();
        JSONObject in = call.data();
        JSONObject clock = HomeEndpoints.findClock(state, trim(in.getString("clockId")));
        if (clock == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CLOCK);
        }
        String commenterId = trim(in.getString("commentUserId"));
        JSONObject commenter = commenterId.isEmpty() ? viewer(call) : AccountEndpoints.findUser(state, commenterId);
        if (commenter == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        int role = commenter.getIntValue("type");
        if (role < 1 || role >= 10) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_COMMENT_RIGHT);
        }
        String content = trim(in.getString("content"));
        if (content.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_COMMENT);
        }
        if (content.length() > 500) {
            return Reply.fail(Reply.RET_ERROR, MSG_COMMENT_TOO_LONG);
        }
        JSONArray comments = clock.getJSONArray("comments");
        if (comments == null) {
            comments = new JSONArray();
            clock.put("comments", comments);
        }
        long now = System.currentTimeMillis();
        JSONObject c = new JSONObject(true);
        c.put("commentId", newCommentId(state));
        c.put("clockId", str(clock, "clockId"));
        c.put("commentUserId", str(commenter, "serverId"));
        c.put("commentName", str(commenter, "nickName").isEmpty() ? trim(in.getString("commentName")) : str(commenter, "nickName"));
        c.put("commentPic", str(commenter, "pic").isEmpty() ? trim(in.getString("commentPic")) : str(commenter, "pic"));
        c.put("content", content);
        c.put("time", now);
        comments.add(c);
        call.log("comment " + c.getString("commentId") + " by user " + str(commenter, "serverId") + " on clock-in " + str(clock, "clockId") + ": " + content);

        JSONObject data = new JSONObject(true);
        data.put("clockId", str(clock, "clockId"));
        data.put("commentId", c.getString("commentId"));
        data.put("commentName", c.getString("commentName"));
        data.put("content", content);
        data.put("createtime", ChatEndpoints.format(now, "yyyy-MM-dd HH:mm:ss"));
        return Reply.ok(MSG_COMMENT_OK, data);
    }

    /** GET /h5/weekreport/&lt;clockId&gt;: the week report as a plain HTML page (404 page when unknown). */
    static void reportPage(StubServer server, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String clockId = path.substring(REPORT_PAGE.length());
        JSONObject clock = HomeEndpoints.findClock(server.state(), clockId);
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + server.port());
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">")
                .append("<style>body{font-family:sans-serif;margin:16px;color:#333}h1{font-size:20px}")
                .append(".meta{color:#999;font-size:13px}table{border-collapse:collapse;width:100%;margin:12px 0}")
                .append("td{border:1px solid #eee;padding:8px}img{width:48%;margin:1%}</style>");
        int status = 200;
        if (clock == null || clock.getJSONObject("weekReport") == null) {
            status = 404;
            html.append("<title>\u5468\u5c0f\u7ed3</title></head><body><p>\u5468\u5c0f\u7ed3\u4e0d\u5b58\u5728</p>"); // 周小结不存在
        } else {
            JSONObject owner = AccountEndpoints.findUser(server.state(), str(clock, "userId"));
            JSONObject camp = ChatEndpoints.campById(server.state(), str(clock, "slimCampId"));
            JSONObject r = clock.getJSONObject("weekReport");
            String name = owner != null && !str(owner, "nickName").isEmpty() ? str(owner, "nickName") : str(clock, "nickName");
            html.append("<title>").append(escape(str(clock, "title"))).append("</title></head><body>");
            html.append("<h1>").append(escape(name)).append(" \u00b7 ").append(escape(str(clock, "title"))).append("</h1>");
            html.append("<p class=\"meta\">").append(escape(camp == null ? "" : str(camp, "campName"))).append(" ")
                    .append(ChatEndpoints.format(clock.getLongValue("time"), "yyyy-MM-dd HH:mm")).append("</p>");
            html.append("<p>").append(escape(str(clock, "content"))).append("</p><table>");
            String[][] rows = {{"weight", "\u4f53\u91cd", "kg"}, {"arm", "\u81c2\u56f4", "cm"}, {"waist", "\u8170\u56f4", "cm"},
                    {"hipline", "\u81c0\u56f4", "cm"}, {"thigh", "\u5927\u817f\u56f4", "cm"}, {"crus", "\u5c0f\u817f\u56f4", "cm"}};
            for (String[] row : rows) {
                html.append("<tr><td>").append(row[1]).append("</td><td>").append(number(r.getDoubleValue(row[0])))
                        .append(row[2]).append("</td></tr>");
            }
            html.append("</table>");
            for (String key : new String[]{"frontalPic", "sidePic"}) {
                String pic = str(r, key);
                if (!pic.isEmpty()) {
                    String url = pic.startsWith("http://") || pic.startsWith("https://") ? pic
                            : base + (pic.startsWith("/") ? pic : "/files/" + pic);
                    html.append("<img src=\"").append(escape(url)).append("\">");
                }
            }
        }
        html.append("</body></html>");
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        StubServer.sendBytes(exchange, status, html.toString().getBytes(UTF_8));
        server.log("GET " + path + " -> " + status);
    }

    // ---- internals ----

    /** What every clock-in post carries, checked: the owner, the camp, baseClockDto and its text. */
    private static final class Posting {
        JSONObject user;
        JSONObject camp;
        JSONObject dto;
        String content;
        Reply refusal;
    }

    private static Posting posting(Call call, int maxContent, String tooLong, boolean cardNeeded) {
        Posting p = new Posting();
        State state = call.state();
        p.dto = baseClockDto(call.data().get("baseClockDto"));
        if (p.dto == null) {
            p.refusal = Reply.fail(Reply.RET_ERROR, MSG_NO_CLOCK_INFO);
            return p;
        }
        String customerId = trim(p.dto.getString("customerId"));
        p.user = customerId.isEmpty() ? viewer(call) : AccountEndpoints.findUser(state, customerId);
        if (p.user == null) {
            p.refusal = Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
            return p;
        }
        String slimCampId = trim(p.dto.getString("slimCampId"));
        if (slimCampId.isEmpty()) {
            slimCampId = trim(call.str("slimCampId"));
        }
        p.camp = ChatEndpoints.campById(state, slimCampId);
        if (p.camp == null) {
            p.refusal = Reply.fail(Reply.RET_ERROR, MSG_NO_CAMP);
            return p;
        }
        if (!ChatEndpoints.campsOfUser(state, p.user).contains(p.camp)) {
            p.refusal = Reply.fail(Reply.RET_ERROR, MSG_NOT_MEMBER);
            return p;
        }
        if (!ChatEndpoints.campUnderway(p.camp, System.currentTimeMillis())) {
            p.refusal = Reply.fail(Reply.RET_ERROR, MSG_NOT_UNDERWAY);
            return p;
        }
        p.content = trim(p.dto.getString("content"));
        if (p.content.length() > maxContent) {
            p.refusal = Reply.fail(Reply.RET_ERROR, tooLong);
            return p;
        }
        if (cardNeeded && trim(p.dto.getString("messageCardPic")).isEmpty()) {
            p.refusal = Reply.fail(Reply.RET_ERROR, MSG_NO_CARD);
        }
        return p;
    }

    /** baseClockDto as an object, whether it came nested or as a string holding JSON; else null. */
    static JSONObject baseClockDto(Object value) {
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String && ((String) value).trim().startsWith("{")) {
            try {
                return JSON.parseObject((String) value);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    /** A clock-in of the posting (not yet kept), now. */
    private static JSONObject newClock(Call call, Posting p, int clockType) {
        JSONObject clock = new JSONObject(true);
        clock.put("clockId", HomeEndpoints.newClockId(call.state()));
        clock.put("slimCampId", str(p.camp, "slimCampId"));
        clock.put("userId", str(p.user, "serverId"));
        clock.put("clockType", clockType);
        clock.put("time", System.currentTimeMillis());
        clock.put("content", p.content);
        clock.put("title", "");
        JSONArray pics = new JSONArray();
        Object given = p.dto.get("pic");
        JSONArray list = given == null ? new JSONArray() : ChatEndpoints.parseList(given);
        for (Object o : list) {
            if (o != null && !String.valueOf(o).trim().isEmpty()) {
                pics.add(String.valueOf(o).trim());
            }
        }
        clock.put("pics", pics);
        clock.put("messageCardPic", trim(p.dto.getString("messageCardPic")));
        clock.put("nickName", trim(p.dto.getString("nickName")));
        clock.put("userPic", trim(p.dto.getString("userPic")));
        clock.put("comments", new JSONArray());
        return clock;
    }

    private static void keep(Call call, JSONObject clock) {
        call.state().list("clocks").add(clock);
        call.log("clock-in " + str(clock, "clockId") + " type " + clock.getIntValue("clockType") + " by user "
                + str(clock, "userId") + " in camp " + str(clock, "slimCampId"));
    }

    /** The user's report of that week in the camp, or null. */
    private static JSONObject weekReportOf(State state, String userId, String slimCampId, int weeks) {
        if (weeks < 1) {
            return null;
        }
        for (JSONObject c : HomeEndpoints.clocksOf(state, userId)) {
            if (c.getIntValue("clockType") == WEEK_BASE_TYPE + weeks && slimCampId.equals(str(c, "slimCampId"))) {
                return c;
            }
        }
        return null;
    }

    /** The camp's weeks that can have a report: totalWeek, at most 4. */
    private static int weekCount(JSONObject camp) {
        int total = camp.getIntValue("totalWeek");
        return Math.max(0, Math.min(total, MAX_WEEKS));
    }

    private static boolean knownType(int type) {
        return (type >= 0 && type <= WEIGHT_TYPE) || (type > WEEK_BASE_TYPE && type <= WEEK_BASE_TYPE + MAX_WEEKS)
                || type == HomeEndpoints.LEAVE_TYPE;
    }

    /** The user's currentWeight, and bmi from the height (cm) when known. */
    private static void setCurrentWeight(JSONObject user, double weight) {
        user.put("currentWeight", weight);
        double height = user.getDoubleValue("height");
        if (height > 0) {
            user.put("bmi", ChatEndpoints.round(weight / (height / 100.0) / (height / 100.0), 1).doubleValue());
        }
    }

    /** "比上次减轻了0.4kg" / "..增加了.." / "..持平" for a loss (positive) or a gain (negative). */
    private static String compare(double lost, String than) {
        if (lost > 0) {
            return than + "\u51cf\u8f7b\u4e86" + number(lost) + "kg"; // 减轻了
        }
        if (lost < 0) {
            return than + "\u589e\u52a0\u4e86" + number(-lost) + "kg"; // 增加了
        }
        return "\u4f53\u91cd\u548c" + than.substring(1) + "\u6301\u5e73"; // 体重和上次持平
    }

    private static String newCommentId(State state) {
        long max = 0;
        for (Object o : state.list("clocks")) {
            JSONArray comments = ((JSONObject) o).getJSONArray("comments");
            for (int i = 0; comments != null && i < comments.size(); i++) {
                String id = str(comments.getJSONObject(i), "commentId");
                try {
                    max = Math.max(max, Long.parseLong(id.startsWith("m") ? id.substring(1) : id));
                } catch (NumberFormatException e) {
                    // not numeric: ignored
                }
            }
        }
        return "m" + (max + 1);
    }

    /** The user looking: the auth_token user, else the last login. */
    private static JSONObject viewer(Call call) {
        JSONObject byToken = AccountEndpoints.userByToken(call.state(), call.header("auth_token"));
        if (byToken != null) {
            return byToken;
        }
        return AccountEndpoints.findUser(call.state(), call.state().obj("accounts").getString("lastUserId"));
    }

    private static Integer toInteger(Object value) {
        Double d = toDouble(value);
        return d == null ? null : (int) Math.round(d);
    }

    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof String && !((String) value).trim().isEmpty()) {
            try {
                return Double.valueOf(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String number(double value) {
        BigDecimal d = ChatEndpoints.round(value, 1).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String str(JSONObject o, String name) {
        return ChatEndpoints.str(o, name);
    }

    private static String trim(String s) {
        return ChatEndpoints.trim(s);
    }
}
