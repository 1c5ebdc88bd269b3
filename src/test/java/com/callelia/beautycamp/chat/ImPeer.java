package com.callelia.beautycamp.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alveren.stcore.net.RxService;
import com.callelia.beautycamp.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Another person on the chat: an IM account logged in to the stubs/ IM server through its HTTP
 * API (/im/login, /im/send, /im/upload, /im/groups, /im/history), and the server's admin call
 * /im/group/save that makes groups and removes members.
 */
public final class ImPeer {

    public final String user;
    private final String token;

    private ImPeer(String user, String token) {
        this.user = user;
        this.token = token;
    }

    /** Logs the seeded IM account in (password 123456). */
    public static ImPeer logIn(String user) {
        JSONObject body = new JSONObject();
        body.put("username", user);
        body.put("password", "123456");
        return new ImPeer(user, ((JSONObject) post("/im/login", body)).getString("token"));
    }

    /** A new group with these members (the owner is added too); answers its id. */
    public static String newGroup(String name, String owner, String... members) {
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("owner", owner);
        body.put("members", JSONArray.parseArray(JSON.toJSONString(members)));
        return ((JSONObject) post("/im/group/save", body)).getString("groupId");
    }

    /** Removes a member from a group, as the server's group admin does. */
    public static void removeMember(String groupId, String member) {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("remove", JSONArray.parseArray(JSON.toJSONString(new String[]{member})));
        post("/im/group/save", body);
    }

    /** Sends a text to an account (1:1) or a group; answers the message id. */
    public String sendText(String to, boolean group, String text) {
        JSONObject body = new JSONObject();
        body.put("msg", text);
        return send(to, group, "TXT", body);
    }

    /** Uploads a picture and sends it to an account; answers the message id. */
    public String sendImage(String to, String fileName, byte[] jpeg, int width, int height) {
        JSONObject upload = new JSONObject();
        upload.put("token", token);
        upload.put("name", fileName);
        upload.put("content", Base64.getEncoder().encodeToString(jpeg));
        String url = ((JSONObject) post("/im/upload", upload)).getString("url");
        JSONObject body = new JSONObject();
        body.put("fileName", fileName);
        body.put("url", url);
        body.put("thumbUrl", url);
        body.put("size", jpeg.length);
        body.put("width", width);
        body.put("height", height);
        return send(to, false, "IMAGE", body);
    }

    /** The groups this account is a member of, as its client loads them. */
    public JSONArray groups() {
        JSONObject body = new JSONObject();
        body.put("token", token);
        return (JSONArray) post("/im/groups", body);
    }

    /** The group with this id among {@link #groups()}, or null. */
    public JSONObject group(String groupId) {
        for (Object o : groups()) {
            if (groupId.equals(((JSONObject) o).getString("groupId"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Every message this account has been sent or has sent so far. */
    public JSONArray messages() {
        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("after", 0);
        return ((JSONObject) post("/im/sync", body)).getJSONArray("messages");
    }

    private String send(String to, boolean group, String type, JSONObject content) {
        JSONObject message = new JSONObject();
        message.put("to", to);
        message.put("chatType", group ? "GroupChat" : "Chat");
        message.put("type", type);
        message.put("body", content);
        JSONObject body = new JSONObject();
        body.put("token", token);
        body.put("message", message);
        return ((JSONObject) post("/im/send", body)).getString("msgId");
    }

    private static Object post(String path, JSONObject body) {
        AppDriver.ensureServer();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(RxService.SERVER + path).openConnection();
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            JSONObject envelope = JSON.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            if (envelope.getJSONObject("head").getIntValue("ret") != 0) {
                throw new IllegalStateException(path + ": " + envelope.getJSONObject("head"));
            }
            return envelope.get("data");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(path, e);
        }
    }
}
