// Replacement backend (stub server): the chat (IM) server that the stand-in IM client in stubs/com/hyphenate talks to.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/**
 * Endpoints under /im/, unsigned JSON bodies (POST), answered in the Reply envelope; a failure's
 * ret is the IM error code the client hands to its callbacks (201 not logged in, 202 wrong
 * password, 204 no such user, 206 logged in elsewhere, 402 upload failed, 500 bad message, 600 no
 * such group, 602 not a member).
 *
 * State section "im" (seeded: users, groups; the rest is made at run time):
 * <pre>
 * users    [{username, password, nick}]
 * groups   [{groupId, name, owner, description, members:[username..]}]
 * messages [{seq, msgId, from, to, chatType "Chat"|"GroupChat", type "TXT"|"IMAGE"|"CMD", time,
 *            body{..}, ext{..}, rcpt:[username..]}]          (rcpt is never sent out)
 * events   [{seq, rcpt, type "added"|"removed"|"destroyed"|"memberJoined"|"memberExited", groupId, groupName, member}]
 * seq      last number given to a message or event
 * sessions {token: username}           (one per user: a new login ends the older one)
 * ended    {token: username}           (sessions ended by a login elsewhere)
 * synced   {username: highest seq handed out by /im/sync}
 * reads    {username: {conversationId: seq read up to}}
 * cleared  {username: {conversationId: seq cleared up to}}
 * deleted  {username: [seq..]}         (single messages the user deleted)
 * </pre>
 * A conversation id is the group id for a group message and the other account for a one-to-one
 * message. Other endpoints (the app's group and sign-up APIs) may use the static helpers
 * saveUser, saveGroup and removeMember to keep this section in step.
 */
public final class ImServer {

    static final int NOT_LOGGED_IN = 201;
    static final int AUTH_FAILED = 202;
    static final int NO_USER = 204;
    static final int LOGGED_IN_ELSEWHERE = 206;
    static final int UPLOAD_FAILED = 402;
    static final int BAD_MESSAGE = 500;
    static final int NO_GROUP = 600;
    static final int NOT_MEMBER = 602;

    private ImServer() {
    }

    static void register(StubServer server) {
        server.route("/im/login", ImServer::login);
        server.route("/im/logout", ImServer::logout);
        server.route("/im/history", ImServer::history);
        // polled twice a second by every logged-in client: answered raw (same envelope) so that
        // only polls that bring something are logged
        server.routeRaw("/im/sync", exchange -> {
            JSONObject params = JSON.parseObject(State.readAll(exchange.getRequestBody()));
            Call call = new Call(server, "POST", "/im/sync", exchange.getRequestHeaders(), false,
                    params != null ? params : new JSONObject());
            Reply reply = sync(call);
            if (reply.ret() != Reply.RET_OK || reply.toJson().contains("\"seq\"")) {
                server.log("POST /im/sync plain " + JSON.toJSONString(call.params()) + " -> " + reply.ret() + " " + reply.msg());
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            StubServer.sendBytes(exchange, 200, reply.toJson().getBytes(StandardCharsets.UTF_8));
        });
        server.route("/im/send", ImServer::send);
        server.route("/im/upload", ImServer::upload);
        server.route("/im/read", ImServer::read);
        server.route("/im/clear", ImServer::clear);
        server.route("/im/delete", ImServer::delete);
        server.route("/im/groups", ImServer::groups);
        server.route("/im/group", ImServer::group);
        server.route("/im/group/save", ImServer::groupSave);
        server.route("/im/user/save", ImServer::userSave);
    }

    // ---- endpoints ----

    /** {username, password} -> {token, username, nick, synced}. */
    static Reply login(Call call) {
        JSONObject im = im(call.state());
        String username = call.params().getString("username");
        JSONObject user = find(im.getJSONArray("users"), "username", username);
        if (user == null) {
            return Reply.fail(NO_USER, "\u7528\u6237\u4e0d\u5b58\u5728"); // 用户不存在 (no such user)
        }
        if (!String.valueOf(user.getString("password")).equals(call.params().getString("password"))) {
            return Reply.fail(AUTH_FAILED, "\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef"); // 用户名或密码错误 (wrong user or password)
        }
        String token = UUID.randomUUID().toString();
        JSONObject sessions = obj(im, "sessions");
        for (String old : sessions.keySet().toArray(new String[0])) {
            if (username.equals(sessions.getString(old))) {
                obj(im, "ended").put(old, sessions.remove(old));
            }
        }
        sessions.put(token, username);
        JSONObject data = new JSONObject(true);
        data.put("token", token);
        data.put("username", username);
        data.put("nick", user.getString("nick"));
        data.put("synced", obj(im, "synced").getLongValue(username));
        return Reply.ok(data);
    }

    static Reply logout(Call call) {
        obj(im(call.state()), "sessions").remove(call.params().getString("token"));
        return Reply.ok(new JSONObject());
    }

    /**
     * {token} -> {messages, reads, synced, groups}: the user's messages up to its synced mark
     * (those past it come through /im/sync as new), less what the user cleared.
     */
    static Reply history(Call call) {
        JSONObject im = im(call.state());
        String me = user(im, call);
        if (me == null) {
            return notLoggedIn();
        }
        long synced = obj(im, "synced").getLongValue(me);
        JSONObject cleared = obj(obj(im, "cleared"), me);
        JSONArray deleted = list(obj(im, "deleted"), me);
        JSONArray out = new JSONArray();
        for (Object o : list(im, "messages")) {
            JSONObject m = (JSONObject) o;
            long seq = m.getLongValue("seq");
            if (seq <= synced && m.getJSONArray("rcpt").contains(me)
                    && seq > cleared.getLongValue(conversationId(m, me)) && !deleted.contains(seq)) {
                out.add(outgoing(m));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("messages", out);
        data.put("reads", obj(obj(im, "reads"), me));
        data.put("synced", synced);
        data.put("groups", joinedGroups(im, me));
        return Reply.ok(data);
    }

    /**
     * {token, after} -> {messages, events, last}: everything for the user past `after`. A session
     * that a login elsewhere ended is told so (206).
     */
    static Reply sync(Call call) {
        JSONObject im = im(call.state());
        String me = user(im, call);
        if (me == null) {
            return obj(im, "ended").containsKey(call.params().getString("token"))
                    ? Reply.fail(LOGGED_IN_ELSEWHERE, "\u8d26\u53f7\u5df2\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55") // 账号已在其他设备登录
                    : notLoggedIn();
        }
        long after = call.params().getLongValue("after");
        long last = after;
        JSONArray messages = new JSONArray();
        for (Object o : list(im, "messages")) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("seq") > after && m.getJSONArray("rcpt").contains(me)) {
                messages.add(outgoing(m));
                last = Math.max(last, m.getLongValue("seq"));
            }
        }
        JSONArray events = new JSONArray();
        for (Object o : list(im, "events")) {
            JSONObject e = (JSONObject) o;
            if (e.getLongValue("seq") > after && me.equals(e.getString("rcpt"))) {
                JSONObject copy = new JSONObject(e);
                copy.remove("rcpt");
                events.add(copy);
                last = Math.max(last, e.getLongValue("seq"));
            }
        }
        JSONObject synced = obj(im, "synced");
        synced.put(me, Math.max(synced.getLongValue(me), last));
        JSONObject data = new JSONObject(true);
        data.put("messages", messages);
        data.put("events", events);
        data.put("last", last);
        return Reply.ok(data);
    }

    /** {token, message} -> {msgId, seq, time}. The sender is the session's user. */
    static Reply send(Call call) {
        JSONObject im = im(call.state());
        String me = user(im, call);
        if (me == null) {
            return notLoggedIn();
        }
        JSONObject in = call.params().getJSONObject("message");
        String to = in == null ? null : in.getString("to");
        if (to == null || to.isEmpty() || in.getString("type") == null) {
            return Reply.fail(BAD_MESSAGE, "\u6d88\u606f\u65e0\u6548"); // 消息无效 (invalid message)
        }
        JSONArray rcpt = new JSONArray();
        if ("GroupChat".equals(in.getString("chatType"))) {
            JSONObject group = find(im.getJSONArray("groups"), "groupId", to);
            if (group == null) {
                return Reply.fail(NO_GROUP, "\u7fa4\u7ec4\u4e0d\u5b58\u5728"); // 群组不存在 (no such group)
            }
            if (!members(group).contains(me)) {
                return Reply.fail(NOT_MEMBER, "\u4f60\u4e0d\u662f\u8be5\u7fa4\u6210\u5458"); // 你不是该群成员 (not a member)
            }
            rcpt.addAll(members(group));
        } else {
            rcpt.add(me);
            if (!to.equals(me)) {
                rcpt.add(to);
            }
        }
        JSONObject m = new JSONObject(true);
        m.put("seq", nextSeq(im));
        m.put("msgId", in.getString("msgId") != null ? in.getString("msgId") : UUID.randomUUID().toString());
        m.put("from", me);
        m.put("to", to);
        m.put("chatType", "GroupChat".equals(in.getString("chatType")) ? "GroupChat" : "Chat");
        m.put("type", in.getString("type"));
        m.put("time", in.getLongValue("time") > 0 ? in.getLongValue("time") : System.currentTimeMillis());
        m.put("body", in.getJSONObject("body") != null ? in.getJSONObject("body") : new JSONObject());
        m.put("ext", in.getJSONObject("ext") != null ? in.getJSONObject("ext") : new JSONObject());
        m.put("rcpt", rcpt);
        list(im, "messages").add(m);
        JSONObject data = new JSONObject(true);
        data.put("msgId", m.getString("msgId"));
        data.put("seq", m.getLongValue("seq"));
        data.put("time", m.getLongValue("time"));
        return Reply.ok(data);
    }

    /**
     * {token, name, content (base64)} -> {url}. The file is kept in the server's memory
     * (StubServer.storeFile) and served at /files/im/NAME.
     */
    static Reply upload(Call call) {
        JSONObject im = im(call.state());
        String me = user(im, call);
        if (me == null) {
            return notLoggedIn();
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(String.valueOf(call.params().getString("content")));
        } catch (IllegalArgumentException e) {
            return Reply.fail(UPLOAD_FAILED, "\u6587\u4ef6\u4e0a\u4f20\u5931\u8d25"); // 文件上传失败 (upload failed)
        }
        String name = String.valueOf(call.params().getString("name"));
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String stored = UUID.randomUUID().toString().replace("-", "") + ext;
        call.server().storeFile("im/" + stored, bytes);
        call.log("im upload by " + me + ": " + bytes.length + " bytes -> files/im/" + stored);
        JSONObject data = new JSONObject(true);
        data.put("url", call.baseUrl() + "/files/im/" + stored);
        return Reply.ok(data);
    }

    /** {token, conversationId, seq}: the user has read that conversation up to seq. */
    static Reply read(Call call) {
        return mark(call, "reads");
    }

    /** {token, conversationId, seq}: the user cleared that conversation up to seq. */
    static Reply clear(Call call) {
        return mark(call, "cleared");
    }

    /** {token, conversationId, seq}: the user deleted that message; it is not restored at the next login. */
    static Reply delete(Call call) {
        JSONObject im = im(call.state());
        String me = user(im, call);
        if (me == null) {
            return notLoggedIn();
        }
        long seq = call.params().getLongValue("seq");
        JSONArray deleted = list(obj(im, "deleted"), me);
        if (!deleted.contains(seq)) {
            deleted.add(seq);
        }
        return Reply.ok(new JSONObject());
    }

    /** {token} -> [group]: the groups the user is a member of. */
    static Reply groups(Call call) {
        JSONObject im = im(call.state());
        String me = user(im, call);
        return me == null ? notLoggedIn() : Reply.ok(joinedGroups(im, me));
    }

    /** {token, groupId} -> group. */
    static Reply group(Call call) {
        JSONObject im = im(call.state());
        if (user(im, call) == null) {
            return notLoggedIn();
        }
        JSONObject group = find(im.getJSONArray("groups"), "groupId", call.params().getString("groupId"));
        return group == null ? Reply.fail(NO_GROUP, "\u7fa4\u7ec4\u4e0d\u5b58\u5728") : Reply.ok(group);
    }

    /**
     * Admin call (no token): {groupId?, name?, owner?, description?, members:[..] to add,
     * remove:[..]} -> group. A new group gets a numeric id when none is given.
     */
    static Reply groupSave(Call call) {
        JSONObject p = call.params();
        JSONObject group = saveGroup(call.state(), p.getString("groupId"), p.getString("name"), p.getString("owner"),
                p.getString("description"), p.getJSONArray("members"));
        JSONArray remove = p.getJSONArray("remove");
        if (remove != null) {
            for (Object member : remove) {
                removeMember(call.state(), group.getString("groupId"), String.valueOf(member));
            }
        }
        return Reply.ok(group);
    }

    /** Admin call (no token): {username, password, nick?} -> user (without password). */
    static Reply userSave(Call call) {
        JSONObject p = call.params();
        if (p.getString("username") == null || p.getString("username").isEmpty()) {
            return Reply.fail(NO_USER, "\u7528\u6237\u4e0d\u5b58\u5728");
        }
        JSONObject user = new JSONObject(saveUser(call.state(), p.getString("username"), p.getString("password"), p.getString("nick")));
        user.remove("password");
        return Reply.ok(user);
    }

    // ---- helpers for other endpoints ----

    /** Creates or updates an IM account; a null password or nick keeps the old one. */
    public static JSONObject saveUser(State state, String username, String password, String nick) {
        JSONArray users = list(im(state), "users");
        JSONObject user = find(users, "username", username);
        if (user == null) {
            user = new JSONObject(true);
            user.put("username", username);
            user.put("password", "");
            user.put("nick", username);
            users.add(user);
        }
        if (password != null) {
            user.put("password", password);
        }
        if (nick != null) {
            user.put("nick", nick);
        }
        return user;
    }

    /**
     * Creates a group (groupId null or unknown) or updates it; each new member, and the owner of a
     * new group, is added and told ("added"), and the other members hear "memberJoined".
     */
    public static JSONObject saveGroup(State state, String groupId, String name, String owner, String description,
                                       JSONArray addMembers) {
        JSONObject im = im(state);
        JSONArray groups = list(im, "groups");
        JSONObject group = groupId == null ? null : find(groups, "groupId", groupId);
        if (group == null) {
            group = new JSONObject(true);
            group.put("groupId", groupId != null ? groupId : String.valueOf(100000 + groups.size() + nextSeq(im)));
            group.put("name", name != null ? name : "");
            group.put("owner", owner != null ? owner : "");
            group.put("description", description != null ? description : "");
            group.put("members", new JSONArray());
            groups.add(group);
            if (owner != null && !owner.isEmpty()) {
                addMember(im, group, owner);
            }
        } else {
            if (name != null) {
                group.put("name", name);
            }
            if (owner != null) {
                group.put("owner", owner);
            }
            if (description != null) {
                group.put("description", description);
            }
        }
        if (addMembers != null) {
            for (Object member : addMembers) {
                addMember(im, group, String.valueOf(member));
            }
        }
        return group;
    }

    /** Removes a member: it is told "removed", the others "memberExited". */
    public static void removeMember(State state, String groupId, String member) {
        JSONObject im = im(state);
        JSONObject group = find(list(im, "groups"), "groupId", groupId);
        if (group == null || !members(group).remove(member)) {
            return;
        }
        event(im, member, "removed", group, member);
        for (Object other : members(group)) {
            event(im, String.valueOf(other), "memberExited", group, member);
        }
    }

    // ---- internals ----

    private static void addMember(JSONObject im, JSONObject group, String member) {
        JSONArray members = members(group);
        if (members.contains(member)) {
            return;
        }
        for (Object other : members) {
            event(im, String.valueOf(other), "memberJoined", group, member);
        }
        members.add(member);
        event(im, member, "added", group, member);
    }

    private static void event(JSONObject im, String rcpt, String type, JSONObject group, String member) {
        JSONObject e = new JSONObject(true);
        e.put("seq", nextSeq(im));
        e.put("rcpt", rcpt);
        e.put("type", type);
        e.put("groupId", group.getString("groupId"));
        e.put("groupName", group.getString("name"));
        e.put("member", member);
        list(im, "events").add(e);
    }

    private static Reply mark(Call call, String section) {
        JSONObject im = im(call.state());
        String me = user(im, call);
        if (me == null) {
            return notLoggedIn();
        }
        String conversationId = call.params().getString("conversationId");
        if (conversationId != null) {
            JSONObject marks = obj(obj(im, section), me);
            marks.put(conversationId, Math.max(marks.getLongValue(conversationId), call.params().getLongValue("seq")));
        }
        return Reply.ok(new JSONObject());
    }

    private static JSONArray joinedGroups(JSONObject im, String me) {
        JSONArray out = new JSONArray();
        for (Object o : list(im, "groups")) {
            if (members((JSONObject) o).contains(me)) {
                out.add(o);
            }
        }
        return out;
    }

    private static String conversationId(JSONObject m, String me) {
        if ("GroupChat".equals(m.getString("chatType"))) {
            return m.getString("to");
        }
        return me.equals(m.getString("from")) ? m.getString("to") : m.getString("from");
    }

    private static JSONObject outgoing(JSONObject m) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(m);
        copy.remove("rcpt");
        return copy;
    }

    private static String user(JSONObject im, Call call) {
        String token = call.params().getString("token");
        return token == null ? null : obj(im, "sessions").getString(token);
    }

    private static Reply notLoggedIn() {
        return Reply.fail(NOT_LOGGED_IN, "\u672a\u767b\u5f55\u6216\u767b\u5f55\u5df2\u5931\u6548"); // 未登录或登录已失效 (not logged in)
    }

    private static long nextSeq(JSONObject im) {
        long seq = im.getLongValue("seq") + 1;
        im.put("seq", seq);
        return seq;
    }

    private static JSONArray members(JSONObject group) {
        JSONArray members = group.getJSONArray("members");
        if (members == null) {
            members = new JSONArray();
            group.put("members", members);
        }
        return members;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        if (list == null || value == null) {
            return null;
        }
        for (Object o : list) {
            if (o instanceof JSONObject && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject im(State state) {
        return state.obj("im");
    }

    private static JSONObject obj(JSONObject parent, String name) {
        JSONObject child = parent.getJSONObject(name);
        if (child == null) {
            child = new JSONObject(true);
            parent.put(name, child);
        }
        return child;
    }

    private static JSONArray list(JSONObject parent, String name) {
        JSONArray child = parent.getJSONArray(name);
        if (child == null) {
            child = new JSONArray();
            parent.put(name, child);
        }
        return child;
    }
}
