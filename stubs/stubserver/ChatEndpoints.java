// Replacement backend (stub server): the app's IM helper endpoints (groups, members, settings, notices, contacts), the camp's topic library and Q&A search, and the weight PK ranks.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Groups and their members are those of the IM server (state "im", see ImServer); a member is a
 * backend user (state "users", see AccountEndpoints) when its chat account is a user's
 * emUserName. Group changes go through ImServer.saveGroup, so the members' IM clients get the
 * group events.
 * <p>
 * State sections read or kept here:
 * <pre>
 * camps         [{slimCampId, campName, campType (0 D28 / 6 D14 / 7 D5), campTypeId, recruitId, cycle,
 *                 startDate (epoch ms, local midnight of camp day 1; the seed gives startDaysAgo instead),
 *                 totalWeek, totalDay, imGroupId, sportId, userExerciseId, qrCodeUrl, bannerPic}]
 *                 (seeded). Members and staff are not stored: they are the IM group's members, staff
 *                 being the users of type 1..10 and campers those of type 0.
 * trainingPlans [{userId, slimCampId, userExerciseId, sportId}] (optional; a user's own plan
 *                 overrides the camp's userExerciseId and sportId in getcampgroupdetails)
 * topicLibs     {slimCampId: [{name, items:[{content}]}]} (seeded), one entry per camp day
 * qaAnswers     [{id, question, answer, tags:[..], keywords:[..]}] (seeded)
 * weightHistory [{userId, slimCampId, time (seed: daysAgo + at "HH:mm"), weight}] (seeded) weighings
 *                 that are not clock-ins; the PK ranks use them together with the weight clock-ins
 *                 (clockType 4, field weight) of the "clocks" section (see HomeEndpoints)
 * groupNotices  {groupId: {desc, userId, time}} (seeded; time may be given as daysAgo + at)
 * imSettings    {userId: {conversationId: {isTop, isDisturb}}} (run time) 0 = on, 1 = off (the default)
 * </pre>
 * Conversation flags follow the app: 0 means yes/on for isCamp, isTop, isDisturb and underway.
 * Group objects sent to the app: {id, name, isCamp, isTop, isDisturb, underway, picList (member
 * pictures, a JSON array text), slimCampId, campType, memberCount}. Contacts (the app's EmUserModel):
 * {userName, nickName, userPic, roleType, userId, codeId (int)}.
 */
public final class ChatEndpoints {

    static final long DAY_MS = 24L * 60 * 60 * 1000;

    // user-readable messages
    static final String MSG_NO_USER = "\u7528\u6237\u4e0d\u5b58\u5728"; // 用户不存在 (no such user)
    static final String MSG_NO_GROUP = "\u7fa4\u7ec4\u4e0d\u5b58\u5728"; // 群组不存在 (no such group)
    static final String MSG_NOT_CAMP = "\u8be5\u7fa4\u4e0d\u662f\u8bad\u7ec3\u8425\u7fa4"; // 该群不是训练营群 (not a camp group)
    static final String MSG_NO_CAMP = "\u8bad\u7ec3\u8425\u4e0d\u5b58\u5728"; // 训练营不存在 (no such camp)
    static final String MSG_NOT_MEMBER = "\u4f60\u4e0d\u662f\u8be5\u7fa4\u6210\u5458"; // 你不是该群成员 (not a member)
    static final String MSG_BAD_SETTING = "\u8bbe\u7f6e\u53c2\u6570\u9519\u8bef"; // 设置参数错误 (bad setting)
    static final String MSG_NOTICE_EMPTY = "\u7fa4\u516c\u544a\u4e0d\u80fd\u4e3a\u7a7a"; // 群公告不能为空 (notice empty)
    static final String MSG_NO_RIGHT = "\u5f53\u524d\u89d2\u8272\u6ca1\u6709\u7f16\u8f91\u6743\u9650"; // 当前角色没有编辑权限 (role may not edit)
    static final String MSG_NO_MEMBERS = "\u8bf7\u9009\u62e9\u7fa4\u6210\u5458"; // 请选择群成员 (pick members)
    static final String MSG_MEMBER_UNKNOWN = "\u6240\u9009\u6210\u5458\u4e0d\u5b58\u5728"; // 所选成员不存在 (a picked member does not exist)
    static final String MSG_OWNER_UNKNOWN = "\u7fa4\u4e3b\u8d26\u53f7\u4e0d\u5b58\u5728"; // 群主账号不存在 (owner account does not exist)
    static final String MSG_CAMP_GROUP_FIXED = "\u8bad\u7ec3\u8425\u7fa4\u4e0d\u80fd\u624b\u52a8\u6dfb\u52a0\u6210\u5458"; // 训练营群不能手动添加成员 (camp groups take no manual members)
    static final String MSG_NO_IM_ACCOUNT = "\u8be5\u7528\u6237\u6ca1\u6709\u804a\u5929\u8d26\u53f7"; // 该用户没有聊天账号 (user has no chat account)
    static final String MSG_NO_QUESTION = "\u8bf7\u8f93\u5165\u95ee\u9898"; // 请输入问题 (enter a question)
    static final String MSG_SAVED = "\u4fdd\u5b58\u6210\u529f"; // 保存成功 (saved)
    static final String MSG_SET = "\u8bbe\u7f6e\u6210\u529f"; // 设置成功 (set)
    static final String MSG_CREATED = "\u521b\u5efa\u6210\u529f"; // 创建成功 (created)
    static final String MSG_ADDED = "\u6dfb\u52a0\u6210\u529f"; // 添加成功 (added)
    static final String MSG_RESET = "\u91cd\u7f6e\u6210\u529f"; // 重置成功 (reset)

    /** The tag that stands for "no tag filter" in the Q&A search; sent first in tagList. */
    static final String TAG_ALL = "\u5168\u90e8"; // 全部 (all)

    private ChatEndpoints() {
    }

    static void register(StubServer server) {
        resolveSeedTimes(server.state());
        server.route("/ws/qm/v4/im/getgrouplist", ChatEndpoints::groupList);
        server.route("/ws/qm/v4/im/getuserinfobygroupid", ChatEndpoints::conversationInfo);
        server.route("/ws/qm/v4/im/getuserinfobyusername", ChatEndpoints::userInfoByUsernames);
        server.route("/ws/qm/v4/im/getcampgroupdetails", ChatEndpoints::campGroupDetails);
        server.route("/ws/qm/v4/im/getinstructorlist", ChatEndpoints::instructorList);
        server.route("/ws/qm/v4/im/getpastcontactlist", ChatEndpoints::pastContactList);
        server.route("/ws/qm/v4/im/creategroup", ChatEndpoints::createGroup);
        server.route("/ws/qm/v4/im/getcampiminfo", ChatEndpoints::groupDetails);
        server.route("/ws/qm/v4/im/systemsettings", ChatEndpoints::conversationSetting);
        server.route("/ws/qm/v4/im/addusertogroup", ChatEndpoints::addUsersToGroup);
        server.route("/ws/qm/v4/im/savedesc", ChatEndpoints::saveGroupNotice);
        server.route("/ws/qm/v4/user/resethxpwd", ChatEndpoints::resetImPassword);
        server.route("/ws/qm/v6/fiveday/search", ChatEndpoints::searchByQuestion);
        server.route("/ws/qm/v7/slim/gettopiclib", ChatEndpoints::topicLib);
        server.route("/ws/qm/customer/pkranklist", ChatEndpoints::pkRankList);
        server.route("/ws/qm/customer/daypkranklist", ChatEndpoints::dayPkRankList);
    }

    // ---- groups and conversations ----

    /**
     * IM_GET_GROUP_LIST (GET username = chat account): data = [group] the account is a member of,
     * camp groups first.
     */
    static Reply groupList(Call call) {
        State state = call.state();
        String username = trim(call.str("username"));
        JSONObject viewer = AccountEndpoints.userByEm(state, username);
        if (username.isEmpty()) {
            viewer = AccountEndpoints.currentUser(call);
            username = viewer == null ? "" : str(viewer, "emUserName");
        }
        if (username.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        JSONArray camps = new JSONArray();
        JSONArray others = new JSONArray();
        for (Object o : imGroups(state)) {
            JSONObject group = (JSONObject) o;
            if (members(group).contains(username)) {
                JSONObject view = groupView(state, group, viewer);
                (view.getIntValue("isCamp") == 0 ? camps : others).add(view);
            }
        }
        camps.addAll(others);
        return Reply.ok(camps);
    }

    /**
     * IM_SYNC_CONVERSATION_INFO (POST data{groupId: "[\"gid\",..]", userId}); also the unused
     * IM_GET_USERINFO_BY_GROUPID form data{groupid}: data = [group] for the known ids.
     */
    static Reply conversationInfo(Call call) {
        State state = call.state();
        JSONArray ids = parseList(call.data().get("groupId"));
        if (ids.isEmpty()) {
            ids = parseList(call.data().get("groupid"));
        }
        JSONObject viewer = AccountEndpoints.currentUser(call);
        JSONArray out = new JSONArray();
        for (Object id : ids) {
            JSONObject group = findGroup(state, String.valueOf(id));
            if (group != null) {
                out.add(groupView(state, group, viewer));
            }
        }
        if (out.isEmpty() && !ids.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_GROUP);
        }
        return Reply.ok(out);
    }

    /**
     * IM_GET_USERINFO_BY_USERNAME (POST data{userNames: "[\"u1\",..]"}): data = one item per known
     * chat account, in the order asked: the contact fields plus id (= the account, the
     * conversation id of a one-to-one chat), isTop, isDisturb (the caller's settings for that
     * chat) and underway 0. The caller is found from auth_token / the last login.
     */
    static Reply userInfoByUsernames(Call call) {
        State state = call.state();
        JSONObject viewer = AccountEndpoints.currentUser(call);
        JSONArray out = new JSONArray();
        for (Object name : parseList(call.data().get("userNames"))) {
            String username = String.valueOf(name);
            JSONObject contact = contactView(state, username);
            if (contact == null) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", username);
            item.putAll(contact);
            JSONObject setting = setting(state, viewer, username);
            item.put("isTop", setting.getIntValue("isTop"));
            item.put("isDisturb", setting.getIntValue("isDisturb"));
            item.put("underway", 0);
            out.add(item);
        }
        return Reply.ok(out);
    }

    /**
     * IM_GET_CAMP_GROUP_DETAILS (GET groupid, userid): data = the camp of the group {campName,
     * cycle, imGroupId, slimCampId, sportId, userExerciseId, campType, qrCodeUrl, campTypeId,
     * recruitId, startDate ("yyyy-MM-dd"), totalWeek, totalDay, week, day}.
     */
    static Reply campGroupDetails(Call call) {
        State state = call.state();
        String groupId = trim(call.str("groupid"));
        if (findGroup(state, groupId) == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_GROUP);
        }
        JSONObject camp = campByGroup(state, groupId);
        if (camp == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NOT_CAMP);
        }
        JSONObject user = AccountEndpoints.currentUser(call);
        long now = System.currentTimeMillis();
        String sportId = str(camp, "sportId");
        String userExerciseId = str(camp, "userExerciseId");
        JSONObject plan = user == null ? null : trainingPlan(state, str(user, "serverId"), str(camp, "slimCampId"));
        if (plan != null) {
            if (!str(plan, "sportId").isEmpty()) {
                sportId = str(plan, "sportId");
            }
            if (!str(plan, "userExerciseId").isEmpty()) {
                userExerciseId = str(plan, "userExerciseId");
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("campName", str(camp, "campName"));
        data.put("cycle", str(camp, "cycle"));
        data.put("imGroupId", groupId);
        data.put("slimCampId", str(camp, "slimCampId"));
        data.put("sportId", sportId);
        data.put("userExerciseId", userExerciseId);
        data.put("campType", camp.getIntValue("campType"));
        data.put("qrCodeUrl", absolute(call, str(camp, "qrCodeUrl")));
        data.put("campTypeId", str(camp, "campTypeId"));
        data.put("recruitId", str(camp, "recruitId"));
        data.put("startDate", format(campStart(camp), "yyyy-MM-dd"));
        data.put("totalWeek", camp.getIntValue("totalWeek"));
        data.put("totalDay", camp.getIntValue("totalDay"));
        data.put("week", campWeek(camp, now));
        data.put("day", campDay(camp, now));
        return Reply.ok(data);
    }

    /**
     * IM_GET_INSTRUCTOR_LIST (GET userid): data = [contact], the staff (users of type 1..10) of
     * every camp group the user is in, the user left out. A staff caller (whose member picker,
     * GroupPickUserActivity, lists this) also gets the campers of those groups.
     */
    static Reply instructorList(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        Set<String> staff = new LinkedHashSet<String>();
        for (JSONObject camp : campsOfUser(state, user)) {
            List<JSONObject> people = staffOf(state, camp);
            if (user.getIntValue("type") >= 1) {
                people.addAll(campersOf(state, camp));
            }
            for (JSONObject member : people) {
                if (!str(member, "serverId").equals(str(user, "serverId"))) {
                    staff.add(str(member, "emUserName"));
                }
            }
        }
        JSONArray out = new JSONArray();
        for (String username : staff) {
            out.add(contactView(state, username));
        }
        return Reply.ok(out);
    }

    /**
     * IM_GET_PAST_CONTACT_LIST (GET userid): data = [contact], the users the user has exchanged
     * one-to-one chat messages with (IM server messages), latest first. Accounts that are not
     * backend users (system senders) are left out.
     */
    static Reply pastContactList(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String me = str(user, "emUserName");
        Map<String, Long> lastSeq = new LinkedHashMap<String, Long>();
        JSONArray messages = state.obj("im").getJSONArray("messages");
        if (messages != null && !me.isEmpty()) {
            for (Object o : messages) {
                JSONObject m = (JSONObject) o;
                if (!"Chat".equals(m.getString("chatType"))) {
                    continue;
                }
                String other = null;
                if (me.equals(m.getString("from"))) {
                    other = m.getString("to");
                } else if (me.equals(m.getString("to"))) {
                    other = m.getString("from");
                }
                if (other != null && !other.equals(me) && AccountEndpoints.userByEm(state, other) != null) {
                    lastSeq.put(other, m.getLongValue("seq"));
                }
            }
        }
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>(lastSeq.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Long>>() {
            @Override
            public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                return Long.compare(b.getValue(), a.getValue());
            }
        });
        JSONArray out = new JSONArray();
        for (Map.Entry<String, Long> e : entries) {
            out.add(contactView(state, e.getKey()));
        }
        return Reply.ok(out);
    }

    /**
     * IM_POST_CREATE_GROUP (POST data{groupName, desc, owner: chat account, members:
     * "[\"a\",..]"}): a new IM group with the owner and the members (they are told by the IM
     * server); an empty name becomes the first members' nicknames. data = the group {id, name,
     * isCamp 1, isTop, isDisturb, underway 0, picList, ...}.
     */
    static Reply createGroup(Call call) {
        State state = call.state();
        String owner = trim(call.str("owner"));
        if (owner.isEmpty() || !imUserExists(state, owner)) {
            return Reply.fail(Reply.RET_ERROR, MSG_OWNER_UNKNOWN);
        }
        JSONArray members = new JSONArray();
        for (Object m : parseList(call.data().get("members"))) {
            String member = String.valueOf(m).trim();
            if (member.isEmpty() || member.equals(owner) || members.contains(member)) {
                continue;
            }
            if (!imUserExists(state, member)) {
                return Reply.fail(Reply.RET_ERROR, MSG_MEMBER_UNKNOWN);
            }
            members.add(member);
        }
        if (members.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_MEMBERS);
        }
        String name = trim(call.str("groupName"));
        if (name.isEmpty()) {
            List<String> names = new ArrayList<String>();
            names.add(nick(state, owner));
            for (Object m : members) {
                names.add(nick(state, String.valueOf(m)));
            }
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < names.size() && i < 3; i++) {
                b.append(i == 0 ? "" : "\u3001").append(names.get(i));
            }
            if (names.size() > 3) {
                b.append("\u7b49"); // 等 (and others)
            }
            name = b.toString();
        }
        JSONObject group = ImServer.saveGroup(state, null, name, owner, trim(call.str("desc")), members);
        call.log("group " + group.getString("groupId") + " \"" + name + "\" created by " + owner + " with " + members);
        return Reply.ok(MSG_CREATED, groupView(state, group, AccountEndpoints.userByEm(state, owner)));
    }

    /**
     * IM_GET_GROUP_DETAILS (GET id, type, userid). type 1 (id = group): data = {bannerPic,
     * clockInfoDto, isTop, isDisturb, week, totalWeek, day, totalDay, imUserInfoDto: [contact],
     * noticeDto (only when a notice was saved)}; clockInfoDto (camp groups) is today's count of
     * campers per daily clock type [0,1,2,3,4,21] (index 0..5) and the count per week report
     * type [11..10 + totalWeek] (index = week number). type 0 (id = the peer's chat account): data = {isTop,
     * isDisturb} of the caller's one-to-one chat.
     */
    static Reply groupDetails(Call call) {
        State state = call.state();
        String id = trim(call.str("id"));
        JSONObject viewer = AccountEndpoints.currentUser(call);
        if ("0".equals(trim(call.str("type")))) {
            if (!imUserExists(state, id)) {
                return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
            }
            JSONObject setting = setting(state, viewer, id);
            JSONObject data = new JSONObject(true);
            data.put("isTop", setting.getIntValue("isTop"));
            data.put("isDisturb", setting.getIntValue("isDisturb"));
            return Reply.ok(data);
        }
        JSONObject group = findGroup(state, id);
        if (group == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_GROUP);
        }
        JSONObject camp = campByGroup(state, id);
        long now = System.currentTimeMillis();
        JSONObject setting = setting(state, viewer, id);
        JSONObject data = new JSONObject(true);
        data.put("bannerPic", camp == null ? "" : absolute(call, str(camp, "bannerPic")));
        data.put("clockInfoDto", camp == null ? new JSONArray() : clockInfo(state, camp, now));
        data.put("isTop", setting.getIntValue("isTop"));
        data.put("isDisturb", setting.getIntValue("isDisturb"));
        data.put("week", camp == null ? 0 : campWeek(camp, now));
        data.put("totalWeek", camp == null ? 0 : camp.getIntValue("totalWeek"));
        data.put("day", camp == null ? 0 : campDay(camp, now));
        data.put("totalDay", camp == null ? 0 : camp.getIntValue("totalDay"));
        JSONArray memberViews = new JSONArray();
        for (Object m : members(group)) {
            JSONObject contact = contactView(state, String.valueOf(m));
            if (contact != null) {
                memberViews.add(contact);
            }
        }
        data.put("imUserInfoDto", memberViews);
        JSONObject notice = state.obj("groupNotices").getJSONObject(id);
        if (notice != null && !str(notice, "desc").isEmpty()) {
            data.put("noticeDto", noticeView(state, notice));
        }
        return Reply.ok(data);
    }

    /**
     * IM_GET_CONVERSATION_SETTING (GET imid, status "Y"/"N", type 1 top / 2 disturb, userid): the
     * user's flag for that conversation becomes 0 ("Y") or 1 ("N"); read back by getcampiminfo,
     * getgrouplist, getuserinfobygroupid and getuserinfobyusername.
     */
    static Reply conversationSetting(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String imid = trim(call.str("imid"));
        String status = trim(call.str("status"));
        String type = trim(call.str("type"));
        if (imid.isEmpty() || !("Y".equals(status) || "N".equals(status)) || !("1".equals(type) || "2".equals(type))) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_SETTING);
        }
        if (findGroup(state, imid) == null && !imUserExists(state, imid)) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_GROUP);
        }
        JSONObject setting = storedSetting(state, str(user, "serverId"), imid);
        setting.put("1".equals(type) ? "isTop" : "isDisturb", "Y".equals(status) ? 0 : 1);
        call.log("user " + str(user, "serverId") + " conversation " + imid + " " + ("1".equals(type) ? "top" : "disturb")
                + " = " + status);
        return Reply.ok(MSG_SET, new JSONObject());
    }

    /**
     * IM_ADD_USERS_TO_GROUP (POST data{groupid, inviteuser: chat account, members: "[..]"}): the
     * inviter must be a member; the new members join the IM group (and are told). Camp groups
     * are refused. data = {picList}.
     */
    static Reply addUsersToGroup(Call call) {
        State state = call.state();
        String groupId = trim(call.str("groupid"));
        JSONObject group = findGroup(state, groupId);
        if (group == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_GROUP);
        }
        if (campByGroup(state, groupId) != null) {
            return Reply.fail(Reply.RET_ERROR, MSG_CAMP_GROUP_FIXED);
        }
        String inviter = trim(call.str("inviteuser"));
        if (!members(group).contains(inviter)) {
            return Reply.fail(Reply.RET_ERROR, MSG_NOT_MEMBER);
        }
        JSONArray add = new JSONArray();
        for (Object m : parseList(call.data().get("members"))) {
            String member = String.valueOf(m).trim();
            if (member.isEmpty() || add.contains(member)) {
                continue;
            }
            if (!imUserExists(state, member)) {
                return Reply.fail(Reply.RET_ERROR, MSG_MEMBER_UNKNOWN);
            }
            add.add(member);
        }
        if (add.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_MEMBERS);
        }
        ImServer.saveGroup(state, groupId, null, null, null, add);
        call.log("group " + groupId + ": " + inviter + " added " + add);
        JSONObject data = new JSONObject(true);
        data.put("picList", picList(state, group));
        return Reply.ok(MSG_ADDED, data);
    }

    /**
     * IM_SAVE_GROUP_NOTICE (POST data{groupid, description, userid}): the group notice (also the
     * IM group's description), by a member who is not an observer (type 10).
     */
    static Reply saveGroupNotice(Call call) {
        State state = call.state();
        String groupId = trim(call.str("groupid"));
        JSONObject group = findGroup(state, groupId);
        if (group == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_GROUP);
        }
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        if (!members(group).contains(str(user, "emUserName"))) {
            return Reply.fail(Reply.RET_ERROR, MSG_NOT_MEMBER);
        }
        if (user.getIntValue("type") == 10) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_RIGHT);
        }
        String desc = trim(call.str("description"));
        if (desc.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NOTICE_EMPTY);
        }
        JSONObject notice = new JSONObject(true);
        notice.put("desc", desc);
        notice.put("userId", str(user, "serverId"));
        notice.put("time", System.currentTimeMillis());
        state.obj("groupNotices").put(groupId, notice);
        ImServer.saveGroup(state, groupId, null, null, desc, null);
        call.log("group " + groupId + " notice by user " + str(user, "serverId") + ": " + desc);
        return Reply.ok(MSG_SAVED, new JSONObject());
    }

    /**
     * IM_GET_RESET_PASSWORD (GET userid): the IM server's password of the user's chat account is
     * set back to the user's empPassword, the one the app logs in with.
     */
    static Reply resetImPassword(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String em = str(user, "emUserName");
        if (em.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_IM_ACCOUNT);
        }
        String nick = str(user, "nickName");
        ImServer.saveUser(state, em, str(user, "empPassword"), nick.isEmpty() ? null : nick);
        call.log("chat password of " + em + " (user " + str(user, "serverId") + ") reset to the stored one");
        return Reply.ok(MSG_RESET, new JSONObject());
    }

    // ---- topic library and Q&A ----

    /**
     * GET_TOPIC_LIB (GET slim_camp_id, user_id): data = {items: [{name, items: [{id, content}]}]},
     * one entry per camp day of the camp's topic library.
     */
    static Reply topicLib(Call call) {
        State state = call.state();
        String slimCampId = trim(call.str("slim_camp_id"));
        if (campById(state, slimCampId) == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CAMP);
        }
        JSONArray days = state.obj("topicLibs").getJSONArray(slimCampId);
        JSONArray outDays = new JSONArray();
        if (days != null) {
            for (int d = 0; d < days.size(); d++) {
                JSONObject day = days.getJSONObject(d);
                JSONArray items = new JSONArray();
                JSONArray topics = day.getJSONArray("items");
                for (int i = 0; topics != null && i < topics.size(); i++) {
                    Object t = topics.get(i);
                    JSONObject item = new JSONObject(true);
                    item.put("id", slimCampId + "-" + (d + 1) + "-" + (i + 1));
                    item.put("content", t instanceof JSONObject ? str((JSONObject) t, "content") : String.valueOf(t));
                    items.add(item);
                }
                JSONObject outDay = new JSONObject(true);
                outDay.put("name", str(day, "name"));
                outDay.put("items", items);
                outDays.add(outDay);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("items", outDays);
        return Reply.ok(data);
    }

    /**
     * SEARCH_BY_QUESTION (POST data{question, tag, userId}): the Q&A answers that share words
     * (two-character pieces, or single characters for a one-character question) with the
     * question, best match first, filtered by tag unless the tag is empty or "全部". data =
     * {answerList: [{id, question, answer, tag ("a,b": the answer's tags)}], tagList: [{id, name}]}
     * where tagList is "全部" (id "0") then the tags of all matching answers (empty when none match).
     */
    static Reply searchByQuestion(Call call) {
        State state = call.state();
        String question = trim(call.str("question"));
        if (question.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_QUESTION);
        }
        String tag = trim(call.str("tag"));
        Set<String> pieces = pieces(question);
        final Map<JSONObject, Integer> scores = new LinkedHashMap<JSONObject, Integer>();
        for (Object o : state.list("qaAnswers")) {
            JSONObject answer = (JSONObject) o;
            StringBuilder text = new StringBuilder(str(answer, "question"));
            JSONArray keywords = answer.getJSONArray("keywords");
            for (int i = 0; keywords != null && i < keywords.size(); i++) {
                text.append(' ').append(keywords.getString(i));
            }
            int score = 0;
            for (String piece : pieces) {
                if (text.indexOf(piece) >= 0) {
                    score++;
                }
            }
            for (int i = 0; keywords != null && i < keywords.size(); i++) {
                if (question.contains(keywords.getString(i))) {
                    score += 2;
                }
            }
            if (score > 0) {
                scores.put(answer, score);
            }
        }
        List<JSONObject> matched = new ArrayList<JSONObject>(scores.keySet());
        Collections.sort(matched, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return scores.get(b) - scores.get(a);
            }
        });
        Set<String> tags = new LinkedHashSet<String>();
        JSONArray answerList = new JSONArray();
        for (JSONObject answer : matched) {
            JSONArray answerTags = answer.getJSONArray("tags");
            List<String> tagNames = new ArrayList<String>();
            for (int i = 0; answerTags != null && i < answerTags.size(); i++) {
                tagNames.add(answerTags.getString(i));
            }
            tags.addAll(tagNames);
            if (!tag.isEmpty() && !TAG_ALL.equals(tag) && !tagNames.contains(tag)) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", str(answer, "id"));
            item.put("question", str(answer, "question"));
            item.put("answer", str(answer, "answer"));
            item.put("tag", join(tagNames, ","));
            answerList.add(item);
        }
        JSONArray tagList = new JSONArray();
        if (!matched.isEmpty()) {
            tagList.add(tagView(tagList.size(), TAG_ALL));
            for (String t : tags) {
                tagList.add(tagView(tagList.size(), t));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("answerList", answerList);
        data.put("tagList", tagList);
        return Reply.ok(data);
    }

    // ---- weight PK ----

    /**
     * QMALL_GET_PK_RANK_LIST (GET campid = slimCampId, week: 0 whole camp / 1..totalWeek, userid):
     * data = [row] of the camp's campers, by weight lost in that period (see rankRows).
     */
    static Reply pkRankList(Call call) {
        return rank(call, "week", 7);
    }

    /** QMALL_GET_DAY_PK_RANK_LIST (GET campid, day: 0 whole camp / 1..totalDay, userid): as pkranklist per day. */
    static Reply dayPkRankList(Call call) {
        return rank(call, "day", 1);
    }

    private static Reply rank(Call call, String periodParam, int periodDays) {
        State state = call.state();
        JSONObject camp = campById(state, trim(call.str("campid")));
        if (camp == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_CAMP);
        }
        int period = 0;
        try {
            period = Integer.parseInt(trim(call.str(periodParam)));
        } catch (NumberFormatException e) {
            period = 0;
        }
        long from = Long.MIN_VALUE;
        long to = Long.MAX_VALUE;
        if (period > 0) {
            from = campStart(camp) + (long) (period - 1) * periodDays * DAY_MS;
            to = from + periodDays * DAY_MS;
        }
        JSONObject viewer = AccountEndpoints.currentUser(call);
        return Reply.ok(rankRows(state, camp, from, to, viewer == null ? "" : str(viewer, "serverId")));
    }

    /**
     * One row per camper who has a weighing in the period, by loseWeight: {rank (1..), userId,
     * codeId, nickName, userPic, roleType, imAccount, sex, startWeight, endWeight, currentWeight
     * (= endWeight), loseWeight (kg, start - end; a gain is negative), loseRate ("x.xx%"), isMe}.
     * The start is the last weighing before the period (else its first one), the end the last
     * one in it; weighings are the weight clock-ins and the weightHistory entries of that camp.
     */
    static JSONArray rankRows(State state, JSONObject camp, long from, long to, String viewerId) {
        String slimCampId = str(camp, "slimCampId");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject user : campersOf(state, camp)) {
            List<double[]> weights = weighings(state, str(user, "serverId"), slimCampId);
            Double before = null;
            Double first = null;
            Double last = null;
            for (double[] w : weights) {
                if (w[0] < from) {
                    before = w[1];
                } else if (w[0] < to) {
                    if (first == null) {
                        first = w[1];
                    }
                    last = w[1];
                }
            }
            Double start = before != null ? before : first;
            if (last == null || start == null) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", str(user, "serverId"));
            row.put("codeId", str(user, "codeid"));
            row.put("nickName", str(user, "nickName"));
            row.put("userPic", str(user, "pic"));
            row.put("roleType", user.getIntValue("type"));
            row.put("imAccount", str(user, "emUserName"));
            row.put("sex", str(user, "sex"));
            double lose = start - last;
            row.put("startWeight", round(start, 1));
            row.put("endWeight", round(last, 1));
            row.put("currentWeight", round(last, 1));
            row.put("loseWeight", round(lose, 1));
            row.put("loseRate", (start > 0 ? round(lose * 100 / start, 2) : BigDecimal.ZERO.setScale(2)).toPlainString() + "%");
            row.put("isMe", str(user, "serverId").equals(viewerId));
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(b.getDoubleValue("loseWeight"), a.getDoubleValue("loseWeight"));
            }
        });
        JSONArray out = new JSONArray();
        int rank = 0;
        for (JSONObject row : rows) {
            row.put("rank", ++rank);
            out.add(row);
        }
        return out;
    }

    /** [time, weight] pairs of a user in a camp, oldest first. */
    static List<double[]> weighings(State state, String userId, String slimCampId) {
        List<double[]> out = new ArrayList<double[]>();
        for (Object o : state.list("weightHistory")) {
            JSONObject w = (JSONObject) o;
            if (userId.equals(str(w, "userId")) && slimCampId.equals(str(w, "slimCampId")) && w.getDoubleValue("weight") > 0) {
                out.add(new double[]{w.getLongValue("time"), w.getDoubleValue("weight")});
            }
        }
        for (Object o : state.list("clocks")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("clockType") == 4 && userId.equals(str(c, "userId"))
                    && slimCampId.equals(str(c, "slimCampId")) && c.getDoubleValue("weight") > 0) {
                out.add(new double[]{c.getLongValue("time"), c.getDoubleValue("weight")});
            }
        }
        Collections.sort(out, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(a[0], b[0]);
            }
        });
        return out;
    }

    // ---- helpers for other endpoints ----

    /** The IM group with this id, or null. */
    public static JSONObject findGroup(State state, String groupId) {
        if (groupId == null) {
            return null;
        }
        for (Object o : imGroups(state)) {
            if (groupId.equals(((JSONObject) o).getString("groupId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The camp whose imGroupId is this group, or null. */
    public static JSONObject campByGroup(State state, String groupId) {
        return findIn(state.list("camps"), "imGroupId", groupId);
    }

    /** The camp with this slimCampId, or null. */
    public static JSONObject campById(State state, String slimCampId) {
        return findIn(state.list("camps"), "slimCampId", slimCampId);
    }

    /** The camps whose IM group has the user's chat account as a member. */
    public static List<JSONObject> campsOfUser(State state, JSONObject user) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String em = user == null ? "" : str(user, "emUserName");
        for (Object o : state.list("camps")) {
            JSONObject camp = (JSONObject) o;
            JSONObject group = findGroup(state, str(camp, "imGroupId"));
            if (group != null && !em.isEmpty() && members(group).contains(em)) {
                out.add(camp);
            }
        }
        return out;
    }

    /** The backend users (type 0) among the camp group's members. */
    public static List<JSONObject> campersOf(State state, JSONObject camp) {
        return usersOf(state, camp, false);
    }

    /** The backend users of type 1..10 among the camp group's members. */
    public static List<JSONObject> staffOf(State state, JSONObject camp) {
        return usersOf(state, camp, true);
    }

    /** Local midnight of camp day 1 (epoch ms). */
    public static long campStart(JSONObject camp) {
        return camp.getLongValue("startDate");
    }

    /** Camp day (1..totalDay) of a time; 0 before the start, totalDay after the end. */
    public static int campDay(JSONObject camp, long time) {
        long start = campStart(camp);
        if (time < start) {
            return 0;
        }
        long day = (midnight(time) - start) / DAY_MS + 1;
        int total = camp.getIntValue("totalDay");
        return (int) (total > 0 ? Math.min(day, total) : day);
    }

    /** Camp week (1..totalWeek) of a time; 0 before the start. */
    public static int campWeek(JSONObject camp, long time) {
        int day = campDay(camp, time);
        if (day == 0) {
            return 0;
        }
        int week = (day - 1) / 7 + 1;
        int total = camp.getIntValue("totalWeek");
        return total > 0 ? Math.min(week, total) : week;
    }

    /** True from the camp's start until totalDay days later. */
    public static boolean campUnderway(JSONObject camp, long time) {
        long start = campStart(camp);
        return time >= start && time < start + camp.getIntValue("totalDay") * DAY_MS;
    }

    /** The contact (EmUserModel fields) of a chat account, or null when the IM server does not know it. */
    public static JSONObject contactView(State state, String username) {
        JSONObject user = AccountEndpoints.userByEm(state, username);
        JSONObject imUser = findIn(state.obj("im").getJSONArray("users"), "username", username);
        if (user == null && imUser == null) {
            return null;
        }
        JSONObject view = new JSONObject(true);
        view.put("userName", username);
        if (user != null) {
            view.put("nickName", str(user, "nickName").isEmpty() && imUser != null ? str(imUser, "nick") : str(user, "nickName"));
            view.put("userPic", str(user, "pic"));
            view.put("roleType", user.getIntValue("type"));
            view.put("userId", str(user, "serverId"));
            view.put("codeId", toInt(str(user, "codeid")));
        } else {
            view.put("nickName", str(imUser, "nick"));
            view.put("userPic", "");
            view.put("roleType", 0);
            view.put("userId", "");
            view.put("codeId", 0);
        }
        return view;
    }

    /** A group as the app's conversation lists read it, with the viewer's top/disturb flags. */
    public static JSONObject groupView(State state, JSONObject group, JSONObject viewer) {
        String groupId = group.getString("groupId");
        JSONObject camp = campByGroup(state, groupId);
        JSONObject setting = setting(state, viewer, groupId);
        JSONObject view = new JSONObject(true);
        view.put("id", groupId);
        view.put("name", str(group, "name"));
        view.put("isCamp", camp != null ? 0 : 1);
        view.put("isTop", setting.getIntValue("isTop"));
        view.put("isDisturb", setting.getIntValue("isDisturb"));
        view.put("underway", camp == null || campUnderway(camp, System.currentTimeMillis()) ? 0 : 1);
        view.put("picList", picList(state, group));
        view.put("slimCampId", camp != null ? str(camp, "slimCampId") : "");
        view.put("campType", camp != null ? camp.getIntValue("campType") : -1);
        view.put("memberCount", members(group).size());
        return view;
    }

    /**
     * The pictures of the group's first members that have one (at most 9), as a JSON array text
     * (the app parses picList as a string array).
     */
    public static String picList(State state, JSONObject group) {
        List<String> pics = new ArrayList<String>();
        for (Object m : members(group)) {
            JSONObject user = AccountEndpoints.userByEm(state, String.valueOf(m));
            if (user != null && !str(user, "pic").isEmpty() && pics.size() < 9) {
                pics.add(str(user, "pic"));
            }
        }
        return JSON.toJSONString(pics);
    }

    /**
     * Turns the seed's relative times into absolute ones (once; the relative fields are removed):
     * camps' startDaysAgo into startDate (local midnight), and daysAgo + at ("HH:mm", default
     * 08:00) into time for weightHistory, groupNotices, clocks and the clocks' comments.
     */
    public static void resolveSeedTimes(State state) {
        for (Object o : state.list("camps")) {
            JSONObject camp = (JSONObject) o;
            if (camp.containsKey("startDaysAgo")) {
                camp.put("startDate", midnight(System.currentTimeMillis()) - camp.getIntValue("startDaysAgo") * DAY_MS);
                camp.remove("startDaysAgo");
            }
        }
        for (Object o : state.list("weightHistory")) {
            resolveTime((JSONObject) o);
        }
        for (Object o : state.obj("groupNotices").values()) {
            if (o instanceof JSONObject) {
                resolveTime((JSONObject) o);
            }
        }
        for (Object o : state.list("clocks")) {
            JSONObject clock = (JSONObject) o;
            resolveTime(clock);
            JSONArray comments = clock.getJSONArray("comments");
            for (int i = 0; comments != null && i < comments.size(); i++) {
                resolveTime(comments.getJSONObject(i));
            }
        }
    }

    /** Local midnight of the day of a time. */
    public static long midnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A time in the server's local time zone, e.g. "yyyy-MM-dd HH:mm:ss". */
    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(time));
    }

    /**
     * A list sent either as a JSON array or as a string holding one (the app's string-encoded
     * arrays), or a comma-separated string.
     */
    public static JSONArray parseList(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        JSONArray out = new JSONArray();
        if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("[")) {
                return JSON.parseArray(text);
            }
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
        }
        return out;
    }

    /** "/x" made absolute against the address the app used; other values unchanged. */
    static String absolute(Call call, String url) {
        return url != null && url.startsWith("/") ? call.baseUrl() + url : (url == null ? "" : url);
    }

    // ---- internals ----

    private static void resolveTime(JSONObject o) {
        if (!o.containsKey("daysAgo")) {
            return;
        }
        int minutes = 8 * 60;
        String at = o.getString("at");
        if (at != null && at.matches("\\d{1,2}:\\d{2}")) {
            String[] hm = at.split(":");
            minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]);
        }
        long time = midnight(System.currentTimeMillis()) - o.getIntValue("daysAgo") * DAY_MS + minutes * 60000L;
        // a seeded "today" time still to come is moved to just before now
        o.put("time", Math.min(time, System.currentTimeMillis() - 60000L));
        o.remove("daysAgo");
        o.remove("at");
    }

    private static List<JSONObject> usersOf(State state, JSONObject camp, boolean staff) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject group = findGroup(state, str(camp, "imGroupId"));
        if (group == null) {
            return out;
        }
        for (Object m : members(group)) {
            JSONObject user = AccountEndpoints.userByEm(state, String.valueOf(m));
            if (user != null && (user.getIntValue("type") >= 1) == staff) {
                out.add(user);
            }
        }
        return out;
    }

    private static JSONArray clockInfo(State state, JSONObject camp, long now) {
        String slimCampId = str(camp, "slimCampId");
        Set<String> campers = new LinkedHashSet<String>();
        for (JSONObject u : campersOf(state, camp)) {
            campers.add(str(u, "serverId"));
        }
        long today = midnight(now);
        JSONArray out = new JSONArray();
        int[] daily = {0, 1, 2, 3, 4, 21};
        for (int i = 0; i < daily.length; i++) {
            Set<String> who = new LinkedHashSet<String>();
            for (Object o : state.list("clocks")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("clockType") == daily[i] && slimCampId.equals(str(c, "slimCampId"))
                        && campers.contains(str(c, "userId")) && midnight(c.getLongValue("time")) == today) {
                    who.add(str(c, "userId"));
                }
            }
            out.add(clockInfoItem(who.size(), daily[i], i));
        }
        for (int week = 1; week <= camp.getIntValue("totalWeek"); week++) {
            Set<String> who = new LinkedHashSet<String>();
            for (Object o : state.list("clocks")) {
                JSONObject c = (JSONObject) o;
                if (c.getIntValue("clockType") == 10 + week && slimCampId.equals(str(c, "slimCampId"))
                        && campers.contains(str(c, "userId"))) {
                    who.add(str(c, "userId"));
                }
            }
            out.add(clockInfoItem(who.size(), 10 + week, week));
        }
        return out;
    }

    private static JSONObject clockInfoItem(int clockNum, int clockType, int index) {
        JSONObject item = new JSONObject(true);
        item.put("clockNum", clockNum);
        item.put("clockType", clockType);
        item.put("index", index);
        return item;
    }

    private static JSONObject noticeView(State state, JSONObject notice) {
        JSONObject author = AccountEndpoints.findUser(state, str(notice, "userId"));
        JSONObject view = new JSONObject(true);
        view.put("desc", str(notice, "desc"));
        view.put("nickName", author == null ? "" : str(author, "nickName"));
        view.put("userPic", author == null ? "" : str(author, "pic"));
        view.put("codeId", author == null ? "" : str(author, "codeid"));
        view.put("roleType", author == null ? "0" : String.valueOf(author.getIntValue("type")));
        view.put("lastUpTime", notice.getLongValue("time") > 0 ? format(notice.getLongValue("time"), "yyyy-MM-dd HH:mm:ss") : "");
        view.put("userId", str(notice, "userId"));
        return view;
    }

    /** The viewer's flags for a conversation (defaults 1 = off); a copy. */
    private static JSONObject setting(State state, JSONObject viewer, String conversationId) {
        JSONObject out = new JSONObject(true);
        out.put("isTop", 1);
        out.put("isDisturb", 1);
        if (viewer != null) {
            JSONObject perUser = state.obj("imSettings").getJSONObject(str(viewer, "serverId"));
            JSONObject stored = perUser == null ? null : perUser.getJSONObject(conversationId);
            if (stored != null) {
                out.putAll(stored);
            }
        }
        return out;
    }

    private static JSONObject storedSetting(State state, String userId, String conversationId) {
        JSONObject settings = state.obj("imSettings");
        JSONObject perUser = settings.getJSONObject(userId);
        if (perUser == null) {
            perUser = new JSONObject(true);
            settings.put(userId, perUser);
        }
        JSONObject stored = perUser.getJSONObject(conversationId);
        if (stored == null) {
            stored = new JSONObject(true);
            stored.put("isTop", 1);
            stored.put("isDisturb", 1);
            perUser.put(conversationId, stored);
        }
        return stored;
    }

    private static JSONObject trainingPlan(State state, String userId, String slimCampId) {
        for (Object o : state.list("trainingPlans")) {
            JSONObject plan = (JSONObject) o;
            if (userId.equals(str(plan, "userId")) && slimCampId.equals(str(plan, "slimCampId"))) {
                return plan;
            }
        }
        return null;
    }

    private static JSONArray imGroups(State state) {
        JSONArray groups = state.obj("im").getJSONArray("groups");
        return groups == null ? new JSONArray() : groups;
    }

    private static JSONArray members(JSONObject group) {
        JSONArray members = group.getJSONArray("members");
        return members == null ? new JSONArray() : members;
    }

    private static boolean imUserExists(State state, String username) {
        return findIn(state.obj("im").getJSONArray("users"), "username", username) != null;
    }

    private static String nick(State state, String username) {
        JSONObject contact = contactView(state, username);
        String nick = contact == null ? "" : contact.getString("nickName");
        return nick == null || nick.isEmpty() ? username : nick;
    }

    private static Set<String> pieces(String question) {
        String text = question.replaceAll("[\\p{Punct}\\s\\u3000-\\u303f\\uff00-\\uff0f\\uff1a-\\uff20]", "");
        Set<String> out = new LinkedHashSet<String>();
        if (text.length() == 1) {
            out.add(text);
        }
        for (int i = 0; i + 2 <= text.length(); i++) {
            out.add(text.substring(i, i + 2));
        }
        return out;
    }

    private static JSONObject tagView(int id, String name) {
        JSONObject tag = new JSONObject(true);
        tag.put("id", String.valueOf(id));
        tag.put("name", name);
        return tag;
    }

    private static JSONObject findIn(JSONArray list, String key, String value) {
        if (list == null || value == null || value.isEmpty()) {
            return null;
        }
        for (Object o : list) {
            if (o instanceof JSONObject && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    static BigDecimal round(double value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP);
    }

    static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    static String join(List<String> parts, String separator) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (b.length() > 0) {
                b.append(separator);
            }
            b.append(p);
        }
        return b.toString();
    }

    static String str(JSONObject o, String name) {
        String v = o == null ? null : o.getString(name);
        return v == null ? "" : v;
    }

    static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
