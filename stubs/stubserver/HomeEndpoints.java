// Replacement backend (stub server): a user's home page (profile, achievements from the clock-ins, the viewer's remark), the user's clock-in list and the remark store.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * State section "clocks" (seeded for user 10001; the clock-in endpoints add to it), one object
 * per clock-in:
 * <pre>
 * clockId (string, see newClockId), slimCampId, userId (the owner's serverId), clockType (0 breakfast,
 * 1 lunch, 2 dinner, 3 exercise, 4 weight, 11..14 week report of week 1..4, 21 leave), time (epoch ms;
 * the seed gives daysAgo + at "HH:mm" instead), content, title, pics [file keys or URLs],
 * messageCardPic (file key or URL), mealTime, weight (kg, weight clock-ins), exercises [{sportId,
 * sportName, calorie, time, sportDay}], totalCalorie (optional; else the exercises' calories),
 * weekReport {weight, arm, hipline, waist, crus, thigh, frontalPic, sidePic, weeks}, detailUrl,
 * schemeUrl, nickName, userPic (the owner's at posting time; the owner's current profile wins),
 * comments [{commentId, clockId, commentUserId, commentName, commentPic, content, time}]
 * </pre>
 * A file key "notes/x.jpg" is sent as &lt;server&gt;/files/notes/x.jpg; a value starting with "/"
 * is made absolute against the address the app used.
 * <p>
 * State section "remarks" (run time): {operUserId: {userId: remark}}.
 * <p>
 * Achievements (homeinfo.achievementDto) of a user: clockTimes = clock-ins other than leave;
 * exerciseDay = days with an exercise clock-in; attendanceRate = "N%" of the elapsed days of the
 * user's camps (leave days not counted) on which the user clocked in for that camp.
 */
public final class HomeEndpoints {

    static final int PAGE_SIZE = 20;
    static final int LEAVE_TYPE = 21;

    static final String MSG_NO_USER = "\u7528\u6237\u4e0d\u5b58\u5728"; // 用户不存在 (no such user)
    static final String MSG_REMARK_TOO_LONG = "\u5907\u6ce8\u4e0d\u80fd\u8d85\u8fc7100\u4e2a\u5b57"; // 备注不能超过100个字 (remark over 100 characters)
    static final String MSG_SAVED = "\u4fdd\u5b58\u6210\u529f"; // 保存成功 (saved)

    private HomeEndpoints() {
    }

    static void register(StubServer server) {
        ChatEndpoints.resolveSeedTimes(server.state());
        server.route("/ws/qm/v4/user/homeinfo", HomeEndpoints::homeInfo);
        server.route("/ws/qm/v4/clock/getuserclocklist", HomeEndpoints::userClockList);
        server.route("/ws/qm/v4/user/setuserremark", HomeEndpoints::setUserRemark);
    }

    /**
     * USER_GET_HOME_INFO_URL (GET userid = the viewed user): data = {achievementDto{attendanceRate,
     * clockTimes, exerciseDay}, imAccountDto{userName}, codeId, nickname, pic, sex, type,
     * hasCustomerArchive (1 = a camper whose archive photos are missing, else 0), remark (the
     * viewer's remark about the user; the viewer is the auth_token user, else the last login),
     * userId}.
     */
    static Reply homeInfo(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        JSONObject viewer = viewer(call);
        String userId = str(user, "serverId");

        JSONObject data = new JSONObject(true);
        data.put("achievementDto", achievement(state, user));
        JSONObject imAccount = new JSONObject(true);
        imAccount.put("userName", str(user, "emUserName"));
        data.put("imAccountDto", imAccount);
        data.put("codeId", str(user, "codeid"));
        data.put("nickname", str(user, "nickName"));
        data.put("pic", str(user, "pic"));
        data.put("sex", str(user, "sex"));
        data.put("type", user.getIntValue("type"));
        data.put("hasCustomerArchive", archiveMissing(user) ? 1 : 0);
        data.put("remark", viewer == null ? "" : remark(state, str(viewer, "serverId"), userId));
        data.put("userId", userId);
        return Reply.ok(data);
    }

    /**
     * QMALL_GET_USER_CLOCK_LIST (GET pageno 1-based, pagesize (20), userid = the viewer, viewuserid
     * = whose clock-ins): data = {clockListDto: [clock], pageno, pagesize, total}, newest first.
     * Weight and week-report clock-ins are private: another camper (type 0) does not get them.
     * A clock = {clockId, clockType, userid, userId, nickName, userPic, imAccount, slimCampId,
     * campName, createtime "yyyy-MM-dd HH:mm:ss", content, title, messageCardPic, pics, detailUrl,
     * schemeUrl, totalCalorie (the owner's exercise calories of that day, as text), weight,
     * mealTime, canComment 0, clockCommentListDto: [{clockId, commentUserId, commentName,
     * commentPic, content, createtime}]}.
     */
    static Reply userClockList(Call call) {
        State state = call.state();
        JSONObject viewer = AccountEndpoints.currentUser(call);
        String viewedId = trim(call.str("viewuserid"));
        JSONObject owner = viewedId.isEmpty() ? viewer : AccountEndpoints.findUser(state, viewedId);
        if (owner == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String ownerId = str(owner, "serverId");
        boolean seesPrivate = viewer == null || ownerId.equals(str(viewer, "serverId")) || viewer.getIntValue("type") >= 1;
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject clock : clocksOf(state, ownerId)) {
            if (seesPrivate || !isPrivate(clock.getIntValue("clockType"))) {
                mine.add(clock);
            }
        }
        int page = Math.max(1, ChatEndpoints.toInt(trim(call.str("pageno"))));
        int size = ChatEndpoints.toInt(trim(call.str("pagesize")));
        size = size <= 0 ? PAGE_SIZE : Math.min(size, 100);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < mine.size() && i < page * size; i++) {
            list.add(clockView(call, mine.get(i)));
        }
        JSONObject data = new JSONObject(true);
        data.put("clockListDto", list);
        data.put("pageno", page);
        data.put("pagesize", size);
        data.put("total", mine.size());
        return Reply.ok(data);
    }

    /**
     * USER_UPDATEUSER_REMARK_URL (POST data{operUserId, remark, userId}): the operator's remark
     * about the user (at most 100 characters; empty removes it), read back in homeinfo.remark.
     */
    static Reply setUserRemark(Call call) {
        State state = call.state();
        JSONObject oper = AccountEndpoints.findUser(state, call.str("operUserId"));
        if (oper == null) {
            oper = viewer(call);
        }
        JSONObject target = AccountEndpoints.findUser(state, call.str("userId"));
        if (oper == null || target == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String remark = trim(call.str("remark"));
        if (remark.length() > 100) {
            return Reply.fail(Reply.RET_ERROR, MSG_REMARK_TOO_LONG);
        }
        JSONObject remarks = state.obj("remarks");
        JSONObject byOper = remarks.getJSONObject(str(oper, "serverId"));
        if (byOper == null) {
            byOper = new JSONObject(true);
            remarks.put(str(oper, "serverId"), byOper);
        }
        if (remark.isEmpty()) {
            byOper.remove(str(target, "serverId"));
        } else {
            byOper.put(str(target, "serverId"), remark);
        }
        call.log("remark by user " + str(oper, "serverId") + " about user " + str(target, "serverId") + ": " + remark);
        return Reply.ok(MSG_SAVED, new JSONObject());
    }

    // ---- helpers for other endpoints ----

    /** The user's clock-ins, newest first. */
    public static List<JSONObject> clocksOf(State state, String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : state.list("clocks")) {
            JSONObject clock = (JSONObject) o;
            if (userId.equals(str(clock, "userId"))) {
                out.add(clock);
            }
        }
        Collections.sort(out, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
            }
        });
        return out;
    }

    /** The clock-in with this id, or null. */
    public static JSONObject findClock(State state, String clockId) {
        if (clockId == null) {
            return null;
        }
        for (Object o : state.list("clocks")) {
            if (clockId.equals(((JSONObject) o).getString("clockId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A new clock id: "c" and one more than the largest number used so far (from 1001). */
    public static String newClockId(State state) {
        long max = 1000;
        for (Object o : state.list("clocks")) {
            String id = str((JSONObject) o, "clockId");
            try {
                max = Math.max(max, Long.parseLong(id.startsWith("c") ? id.substring(1) : id));
            } catch (NumberFormatException e) {
                // not numeric: ignored
            }
        }
        return "c" + (max + 1);
    }

    /** True for weight and week-report clock-ins, which other campers do not see. */
    public static boolean isPrivate(int clockType) {
        return clockType == 4 || (clockType >= 11 && clockType <= 14);
    }

    /** A clock-in as the app's clock lists read it (see userClockList). */
    public static JSONObject clockView(Call call, JSONObject clock) {
        State state = call.state();
        JSONObject owner = AccountEndpoints.findUser(state, str(clock, "userId"));
        JSONObject camp = ChatEndpoints.campById(state, str(clock, "slimCampId"));
        JSONObject view = new JSONObject(true);
        view.put("clockId", str(clock, "clockId"));
        view.put("clockType", clock.getIntValue("clockType"));
        view.put("userid", str(clock, "userId"));
        view.put("userId", str(clock, "userId"));
        view.put("nickName", owner != null && !str(owner, "nickName").isEmpty() ? str(owner, "nickName") : str(clock, "nickName"));
        view.put("userPic", owner != null && !str(owner, "pic").isEmpty() ? str(owner, "pic") : fileUrl(call, str(clock, "userPic")));
        view.put("imAccount", owner == null ? "" : str(owner, "emUserName"));
        view.put("slimCampId", str(clock, "slimCampId"));
        view.put("campName", camp == null ? "" : str(camp, "campName"));
        view.put("createtime", ChatEndpoints.format(clock.getLongValue("time"), "yyyy-MM-dd HH:mm:ss"));
        view.put("content", str(clock, "content"));
        view.put("title", str(clock, "title"));
        view.put("messageCardPic", fileUrl(call, str(clock, "messageCardPic")));
        JSONArray pics = new JSONArray();
        JSONArray stored = clock.getJSONArray("pics");
        for (int i = 0; stored != null && i < stored.size(); i++) {
            pics.add(fileUrl(call, stored.getString(i)));
        }
        view.put("pics", pics);
        view.put("detailUrl", ChatEndpoints.absolute(call, str(clock, "detailUrl")));
        view.put("schemeUrl", ChatEndpoints.absolute(call, str(clock, "schemeUrl")));
        view.put("totalCalorie", number(dayCalorie(state, str(clock, "userId"), clock.getLongValue("time"))));
        view.put("weight", clock.getDoubleValue("weight"));
        view.put("mealTime", clock.containsKey("mealTime") ? clock.getIntValue("mealTime") : -1);
        view.put("canComment", 0);
        JSONArray comments = new JSONArray();
        JSONArray storedComments = clock.getJSONArray("comments");
        for (int i = 0; storedComments != null && i < storedComments.size(); i++) {
            JSONObject c = storedComments.getJSONObject(i);
            JSONObject author = AccountEndpoints.findUser(state, str(c, "commentUserId"));
            JSONObject cv = new JSONObject(true);
            cv.put("clockId", str(clock, "clockId"));
            cv.put("commentUserId", str(c, "commentUserId"));
            cv.put("commentName", author != null && !str(author, "nickName").isEmpty() ? str(author, "nickName") : str(c, "commentName"));
            cv.put("commentPic", author != null && !str(author, "pic").isEmpty() ? str(author, "pic") : fileUrl(call, str(c, "commentPic")));
            cv.put("content", str(c, "content"));
            cv.put("createtime", c.getLongValue("time") > 0 ? ChatEndpoints.format(c.getLongValue("time"), "yyyy-MM-dd HH:mm:ss") : "");
            comments.add(cv);
        }
        view.put("clockCommentListDto", comments);
        return view;
    }

    /** A clock-in's own calories: its totalCalorie, else the sum of its exercises' calories. */
    public static double clockCalorie(JSONObject clock) {
        if (clock.containsKey("totalCalorie")) {
            return clock.getDoubleValue("totalCalorie");
        }
        double sum = 0;
        JSONArray exercises = clock.getJSONArray("exercises");
        for (int i = 0; exercises != null && i < exercises.size(); i++) {
            sum += exercises.getJSONObject(i).getDoubleValue("calorie");
        }
        return sum;
    }

    /** The user's calories from the clock-ins of the local day of a time. */
    public static double dayCalorie(State state, String userId, long time) {
        long day = ChatEndpoints.midnight(time);
        double sum = 0;
        for (JSONObject clock : clocksOf(state, userId)) {
            if (ChatEndpoints.midnight(clock.getLongValue("time")) == day) {
                sum += clockCalorie(clock);
            }
        }
        return sum;
    }

    /** achievementDto of a user, from the clock-ins (see the class comment). */
    public static JSONObject achievement(State state, JSONObject user) {
        String userId = str(user, "serverId");
        List<JSONObject> clocks = clocksOf(state, userId);
        int clockTimes = 0;
        Set<Long> exerciseDays = new LinkedHashSet<Long>();
        for (JSONObject clock : clocks) {
            int type = clock.getIntValue("clockType");
            if (type != LEAVE_TYPE) {
                clockTimes++;
            }
            if (type == 3) {
                exerciseDays.add(ChatEndpoints.midnight(clock.getLongValue("time")));
            }
        }
        long now = System.currentTimeMillis();
        int elapsed = 0;
        int attended = 0;
        for (JSONObject camp : ChatEndpoints.campsOfUser(state, user)) {
            if (user.getIntValue("type") >= 1) {
                continue;
            }
            String slimCampId = str(camp, "slimCampId");
            int days = ChatEndpoints.campDay(camp, now);
            long start = ChatEndpoints.campStart(camp);
            Set<Long> clocked = new LinkedHashSet<Long>();
            Set<Long> leave = new LinkedHashSet<Long>();
            for (JSONObject clock : clocks) {
                if (!slimCampId.equals(str(clock, "slimCampId"))) {
                    continue;
                }
                long day = ChatEndpoints.midnight(clock.getLongValue("time"));
                if (day < start || day >= start + days * ChatEndpoints.DAY_MS) {
                    continue;
                }
                (clock.getIntValue("clockType") == LEAVE_TYPE ? leave : clocked).add(day);
            }
            leave.removeAll(clocked);
            elapsed += days - leave.size();
            attended += clocked.size();
        }
        JSONObject dto = new JSONObject(true);
        dto.put("attendanceRate", (elapsed > 0 ? Math.round(attended * 100.0 / elapsed) : 0) + "%");
        dto.put("clockTimes", clockTimes);
        dto.put("exerciseDay", exerciseDays.size());
        return dto;
    }

    /** The operator's remark about the user, or "". */
    public static String remark(State state, String operUserId, String userId) {
        JSONObject byOper = state.obj("remarks").getJSONObject(operUserId);
        String remark = byOper == null ? null : byOper.getString(userId);
        return remark == null ? "" : remark;
    }

    /** A file key made a URL of this server's file host (/files/KEY); URLs unchanged. */
    public static String fileUrl(Call call, String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://")) {
            return keyOrUrl == null ? "" : keyOrUrl;
        }
        if (keyOrUrl.startsWith("/")) {
            return call.baseUrl() + keyOrUrl;
        }
        return call.baseUrl() + "/files/" + keyOrUrl;
    }

    // ---- internals ----

    /** The user looking: the auth_token user, else the last login. */
    private static JSONObject viewer(Call call) {
        JSONObject byToken = AccountEndpoints.userByToken(call.state(), call.header("auth_token"));
        if (byToken != null) {
            return byToken;
        }
        return AccountEndpoints.findUser(call.state(), call.state().obj("accounts").getString("lastUserId"));
    }

    /** True for a camper whose archive photos (archivePics{frontal, side}) are not both there. */
    private static boolean archiveMissing(JSONObject user) {
        if (user.getIntValue("type") >= 1) {
            return false;
        }
        JSONObject pics = user.getJSONObject("archivePics");
        return pics == null || str(pics, "frontal").isEmpty() || str(pics, "side").isEmpty();
    }

    private static String number(double value) {
        BigDecimal d = ChatEndpoints.round(value, 1).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    private static String str(JSONObject o, String name) {
        return ChatEndpoints.str(o, name);
    }

    private static String trim(String s) {
        return ChatEndpoints.trim(s);
    }
}
