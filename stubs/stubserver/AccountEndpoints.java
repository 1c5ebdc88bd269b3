// Replacement backend (stub server): accounts (SMS codes, captcha, sign-up, login, password, binding), profile, upload tokens and the upload store.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * State section "users" (seeded), one object per backend user:
 * <pre>
 * serverId, userid (same value), serverCode, codeid (same numeric string), account (mobile),
 * passwordSha256 (hex SHA-256 of the UTF-8 password), nickName, pic (URL or ""), sex ("\u7537" male / "\u5973" female / ""),
 * type (0 camp member, 1..10 staff), emUserName, empPassword (the chat account, kept in step with
 * ImServer's "im.users"), birthday (epoch ms), height, currentWeight, bmi, tokenid (the session
 * token; the app sends it back in the auth_token header), channel, mobileid
 * </pre>
 * State section "accounts" (run time only): captchas {phone: {text, time}}, codes {phone: {form:
 * {code, expiresAt}}}, sendCounts {phone: requests since the last right captcha}, lastUserId.
 * State section "oss" (run time only): tokens {accessKeyId: {...}}, objects {key: {bucket, size,
 * etag, time}}; the bytes of uploads are kept by StubServer.storeFile and served at /files/KEY.
 *
 * SMS and captcha texts cannot be delivered: they are written to the server log as
 * "SMS to PHONE: CODE" and "CAPTCHA for PHONE: TEXT" (GET /stub/log).
 *
 * Other endpoints may use the static helpers findUser, userByAccount, userByToken, userByEm,
 * currentUser and userView.
 */
public final class AccountEndpoints {

    /** Bucket named in upload tokens; uploads arrive as PUT /BUCKET/KEY (IP endpoint, path style). */
    static final String BUCKET = "beautycamp";
    /** Codes are valid this long. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /** Requests for one phone allowed without a captcha; the next ones get RET_CAPTCHA. */
    static final int FREE_SENDS = 3;
    /** The app opens the captcha dialog on this ret. */
    static final int RET_CAPTCHA = 15;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,18}$");
    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /** Upload folder (uploadFilePath without its slashes) per token flag; others get "notes". */
    private static final Map<String, String> FOLDERS = new HashMap<String, String>();

    static {
        FOLDERS.put("logo", "logo");
        FOLDERS.put("note", "notes");
        FOLDERS.put("hxlog", "hxlog");
    }

    // user-readable messages
    static final String MSG_BAD_PHONE = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801"; // 请输入正确的手机号码 (enter a valid mobile number)
    static final String MSG_BAD_FORM = "\u9a8c\u8bc1\u7801\u7c7b\u578b\u9519\u8bef"; // 验证码类型错误 (wrong code type)
    static final String MSG_CAPTCHA_NEEDED = "\u8bf7\u8f93\u5165\u56fe\u5f62\u9a8c\u8bc1\u7801"; // 请输入图形验证码 (enter the image code)
    static final String MSG_CAPTCHA_WRONG = "\u56fe\u5f62\u9a8c\u8bc1\u7801\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165"; // 图形验证码错误，请重新输入 (wrong image code, try again)
    static final String MSG_CODE_SENT = "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001"; // 验证码已发送 (code sent)
    static final String MSG_PHONE_TAKEN = "\u8be5\u624b\u673a\u53f7\u5df2\u6ce8\u518c\uff0c\u8bf7\u76f4\u63a5\u767b\u5f55"; // 该手机号已注册，请直接登录 (number already registered, please log in)
    static final String MSG_PHONE_UNKNOWN = "\u8be5\u624b\u673a\u53f7\u672a\u6ce8\u518c"; // 该手机号未注册 (number not registered)
    static final String MSG_PHONE_BOUND = "\u8be5\u624b\u673a\u53f7\u5df2\u88ab\u5176\u4ed6\u8d26\u53f7\u7ed1\u5b9a"; // 该手机号已被其他账号绑定 (number already bound to another account)
    static final String MSG_NO_USER = "\u7528\u6237\u4e0d\u5b58\u5728"; // 用户不存在 (no such user)
    static final String MSG_CODE_WRONG = "\u9a8c\u8bc1\u7801\u9519\u8bef\u6216\u5df2\u8fc7\u671f"; // 验证码错误或已过期 (wrong or expired code)
    static final String MSG_MISSING = "\u8bf7\u586b\u5199\u624b\u673a\u53f7\u3001\u5bc6\u7801\u548c\u9a8c\u8bc1\u7801"; // 请填写手机号、密码和验证码 (fill in number, password and code)
    static final String MSG_BAD_PASSWORD = "\u8bf7\u8f93\u51656-18\u4f4d\u7684\u5b57\u6bcd\u6570\u5b57\u7ec4\u5408\u5bc6\u7801"; // 请输入6-18位的字母数字组合密码 (password: 6-18 letters or digits)
    static final String MSG_LOGIN_FAILED = "\u8d26\u53f7\u6216\u5bc6\u7801\u9519\u8bef"; // 账号或密码错误 (wrong account or password)
    static final String MSG_REGISTERED = "\u6ce8\u518c\u6210\u529f"; // 注册成功 (registered)
    static final String MSG_LOGGED_IN = "\u767b\u5f55\u6210\u529f"; // 登录成功 (logged in)
    static final String MSG_PASSWORD_RESET = "\u5bc6\u7801\u91cd\u7f6e\u6210\u529f"; // 密码重置成功 (password reset)
    static final String MSG_BOUND = "\u7ed1\u5b9a\u6210\u529f"; // 绑定成功 (bound)
    static final String MSG_SAVED = "\u4fdd\u5b58\u6210\u529f"; // 保存成功 (saved)
    static final String MSG_NO_IMAGE = "\u56fe\u7247\u4e0d\u5b58\u5728\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20"; // 图片不存在，请重新上传 (no such image, upload again)
    static final String MSG_BAD_SEX = "\u6027\u522b\u53ea\u80fd\u662f\u7537\u6216\u5973"; // 性别只能是男或女 (sex must be male or female)

    private AccountEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/wsbyte/fit/v4/sms/validatorcode", AccountEndpoints::sendCode);
        server.route("/ws/qm/v4/user/register", AccountEndpoints::register);
        server.route("/ws/qm/v4/user/login", AccountEndpoints::login);
        server.route("/ws/qm/v4/user/resetpwd", AccountEndpoints::resetPassword);
        server.route("/ws/qm/v4/user/bindingaccount", AccountEndpoints::bindAccount);
        server.route("/ws/fit/common/getosstoken", AccountEndpoints::ossToken);
        server.route("/ws/qm/v4/user/getimageurl", AccountEndpoints::imageUrl);
        server.route("/ws/qm/v4/user/updateuserinfo", AccountEndpoints::updateUser);

        final StubServer s = server;
        server.routeRaw("/wsbyte/aptcha", exchange -> captcha(s, exchange));
        // path style (IP endpoint): /BUCKET/KEY
        server.routeRaw("/" + BUCKET + "/", exchange -> ossObject(s, exchange, "/" + BUCKET + "/"));
        // host-name endpoint (the SDK then puts the key right after the host): /FOLDER/NAME
        for (String folder : FOLDERS.values()) {
            server.routeRaw("/" + folder + "/", exchange -> ossObject(s, exchange, "/"));
        }
    }

    // ---- SMS codes and captcha ----

    /**
     * V4_SEND_CODE (GET account, form 0 register / 1 binding / 2 find password, captcha?, userid
     * for form 1). Each phone gets FREE_SENDS requests; after that RET_CAPTCHA until a request
     * carries the phone's current captcha. The app's captcha dialog always sends form 2 whatever
     * screen opened it, so a code sent with a right captcha is valid for all three forms and the
     * phone is not checked here (register, reset and binding check it).
     */
    static Reply sendCode(Call call) {
        String phone = trim(call.str("account"));
        String form = trim(call.str("form"));
        String captcha = trim(call.str("captcha"));
        if (form.isEmpty()) {
            form = "0";
        }
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_PHONE);
        }
        if (!"0".equals(form) && !"1".equals(form) && !"2".equals(form)) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_FORM);
        }
        JSONObject accounts = call.state().obj("accounts");
        JSONObject captchas = child(accounts, "captchas");
        JSONObject counts = child(accounts, "sendCounts");
        State state = call.state();

        boolean captchaPassed = false;
        if (!captcha.isEmpty()) {
            JSONObject expected = captchas.getJSONObject(phone);
            if (expected == null || !captcha.equalsIgnoreCase(expected.getString("text"))) {
                return Reply.fail(RET_CAPTCHA, MSG_CAPTCHA_WRONG);
            }
            captchas.remove(phone);
            counts.put(phone, 0);
            captchaPassed = true;
        } else {
            int count = counts.getIntValue(phone) + 1;
            counts.put(phone, count);
            if (count > FREE_SENDS) {
                return Reply.fail(RET_CAPTCHA, MSG_CAPTCHA_NEEDED);
            }
        }

        if (!captchaPassed) {
            JSONObject owner = userByAccount(state, phone);
            if ("0".equals(form) && owner != null) {
                return Reply.fail(Reply.RET_ERROR, MSG_PHONE_TAKEN);
            }
            if ("2".equals(form) && owner == null) {
                return Reply.fail(Reply.RET_ERROR, MSG_PHONE_UNKNOWN);
            }
            if ("1".equals(form)) {
                JSONObject me = findUser(state, call.str("userid"));
                if (me == null) {
                    return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
                }
                if (owner != null && owner != me) {
                    return Reply.fail(Reply.RET_ERROR, MSG_PHONE_BOUND);
                }
            }
        }

        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        JSONObject perForm = child(child(accounts, "codes"), phone);
        String[] forms = captchaPassed ? new String[]{"0", "1", "2"} : new String[]{form};
        for (String f : forms) {
            JSONObject entry = new JSONObject(true);
            entry.put("code", code);
            entry.put("expiresAt", System.currentTimeMillis() + CODE_LIFETIME_MS);
            perForm.put(f, entry);
        }
        call.log("SMS to " + phone + ": " + code);
        return Reply.ok(MSG_CODE_SENT, null);
    }

    /**
     * V4_GET_APTCHA (GET ?phone=, loaded by the image library, not signed): a new 4-character
     * captcha for the phone as a PNG; it replaces the phone's previous one.
     */
    static void captcha(StubServer server, HttpExchange exchange) throws IOException {
        JSONObject query = Call.parseQuery(exchange.getRequestURI().getRawQuery());
        String phone = trim(query.getString("phone"));
        if (phone.isEmpty()) {
            exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            StubServer.sendBytes(exchange, 400, "phone missing\n".getBytes(UTF_8));
            server.log("GET /wsbyte/aptcha without phone -> 400");
            return;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        }
        JSONObject entry = new JSONObject(true);
        entry.put("text", text.toString());
        entry.put("time", System.currentTimeMillis());
        child(server.state().obj("accounts"), "captchas").put(phone, entry);
        byte[] png = CaptchaImage.png(text.toString());
        server.log("CAPTCHA for " + phone + ": " + text);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.getResponseHeaders().set("Cache-Control", "no-store, no-cache");
        StubServer.sendBytes(exchange, 200, png);
    }

    /** True (and the code used up) when CODE is the phone's unexpired code for FORM. */
    static boolean takeCode(State state, String phone, String form, String code) {
        JSONObject perForm = child(child(state.obj("accounts"), "codes"), phone);
        JSONObject entry = perForm.getJSONObject(form);
        if (entry == null || code == null || code.trim().isEmpty()) {
            return false;
        }
        if (entry.getLongValue("expiresAt") < System.currentTimeMillis()) {
            perForm.remove(form);
            return false;
        }
        if (!entry.getString("code").equals(code.trim())) {
            return false;
        }
        perForm.remove(form);
        return true;
    }

    // ---- accounts ----

    /**
     * V4_MOBILE_REGISTER (POST data{account, password, devicesystem, validatorcode, mobileid}):
     * a new camp member with its chat account; data = the user (userView) with a fresh token.
     */
    static Reply register(Call call) {
        State state = call.state();
        String phone = trim(call.str("account"));
        String password = trim(call.str("password"));
        String code = trim(call.str("validatorcode"));
        if (phone.isEmpty() || password.isEmpty() || code.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_MISSING);
        }
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_PHONE);
        }
        if (userByAccount(state, phone) != null) {
            return Reply.fail(Reply.RET_ERROR, MSG_PHONE_TAKEN);
        }
        if (!PASSWORD.matcher(password).matches()) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_PASSWORD);
        }
        if (!takeCode(state, phone, "0", code)) {
            return Reply.fail(Reply.RET_ERROR, MSG_CODE_WRONG);
        }
        JSONArray users = state.list("users");
        String id = String.valueOf(nextNumber(users, "serverId", 10001));
        String codeId = String.valueOf(nextNumber(users, "codeid", 100001));
        JSONObject user = new JSONObject(true);
        user.put("serverId", id);
        user.put("userid", id);
        user.put("serverCode", codeId);
        user.put("codeid", codeId);
        user.put("account", phone);
        user.put("passwordSha256", sha256(password));
        user.put("nickName", "");
        user.put("pic", "");
        user.put("sex", "");
        user.put("type", 0);
        user.put("emUserName", "u" + id);
        user.put("empPassword", randomText(ALNUM, 12));
        user.put("birthday", 0L);
        user.put("height", 0.0);
        user.put("currentWeight", 0.0);
        user.put("bmi", 0.0);
        user.put("tokenid", newToken());
        user.put("channel", trim(call.str("channel")));
        user.put("mobileid", trim(call.str("mobileid")));
        user.put("devicesystem", trim(call.str("devicesystem")));
        user.put("createTime", System.currentTimeMillis());
        users.add(user);
        ImServer.saveUser(state, user.getString("emUserName"), user.getString("empPassword"), null);
        state.obj("accounts").put("lastUserId", id);
        call.log("registered user " + id + " (" + phone + "), chat account " + user.getString("emUserName"));
        return Reply.ok(MSG_REGISTERED, userView(user));
    }

    /**
     * V4_USERLOGIN_URL (POST data{account, password, loginway, channel}): data = the user with a
     * new token.
     */
    static Reply login(Call call) {
        State state = call.state();
        String account = trim(call.str("account"));
        String password = trim(call.str("password"));
        JSONObject user = userByAccount(state, account);
        if (user == null || password.isEmpty() || !sha256(password).equalsIgnoreCase(user.getString("passwordSha256"))) {
            return Reply.fail(Reply.RET_ERROR, MSG_LOGIN_FAILED);
        }
        user.put("tokenid", newToken());
        String channel = trim(call.str("channel"));
        if (!channel.isEmpty()) {
            user.put("channel", channel);
        }
        // the chat account must exist for the app's chat login that follows
        if (!imUserExists(state, user.getString("emUserName"))) {
            ImServer.saveUser(state, user.getString("emUserName"), user.getString("empPassword"), user.getString("nickName"));
        }
        state.obj("accounts").put("lastUserId", user.getString("serverId"));
        return Reply.ok(MSG_LOGGED_IN, userView(user));
    }

    /** V4_RESETPWD_URL (POST data{account, password, validatorcode}): the form-2 code sets a new password. */
    static Reply resetPassword(Call call) {
        State state = call.state();
        String phone = trim(call.str("account"));
        String password = trim(call.str("password"));
        String code = trim(call.str("validatorcode"));
        if (phone.isEmpty() || password.isEmpty() || code.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_MISSING);
        }
        JSONObject user = userByAccount(state, phone);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_PHONE_UNKNOWN);
        }
        if (!PASSWORD.matcher(password).matches()) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_PASSWORD);
        }
        if (!takeCode(state, phone, "2", code)) {
            return Reply.fail(Reply.RET_ERROR, MSG_CODE_WRONG);
        }
        user.put("passwordSha256", sha256(password));
        call.log("password reset for user " + user.getString("serverId") + " (" + phone + ")");
        return Reply.ok(MSG_PASSWORD_RESET, null);
    }

    /**
     * V4_BINDING_ACCOUNT (POST data{account: new mobile, userid: serverId, password, loginway,
     * validatorcode, name}): with the form-1 code the user's account becomes the mobile and the
     * password is replaced.
     */
    static Reply bindAccount(Call call) {
        State state = call.state();
        String phone = trim(call.str("account"));
        String password = trim(call.str("password"));
        String code = trim(call.str("validatorcode"));
        if (phone.isEmpty() || password.isEmpty() || code.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_MISSING);
        }
        if (!PHONE.matcher(phone).matches()) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_PHONE);
        }
        JSONObject user = findUser(state, call.str("userid"));
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        JSONObject owner = userByAccount(state, phone);
        if (owner != null && owner != user) {
            return Reply.fail(Reply.RET_ERROR, MSG_PHONE_BOUND);
        }
        if (!PASSWORD.matcher(password).matches()) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_PASSWORD);
        }
        if (!takeCode(state, phone, "1", code)) {
            return Reply.fail(Reply.RET_ERROR, MSG_CODE_WRONG);
        }
        user.put("account", phone);
        user.put("passwordSha256", sha256(password));
        call.log("user " + user.getString("serverId") + " bound to " + phone);
        return Reply.ok(MSG_BOUND, null);
    }

    // ---- profile ----

    /**
     * USER_UPDATEUSER_URL (POST data{pic, sex, nickname, userId, sync}): changes what is given
     * (an empty pic or nickname keeps the old one); data = the user's pic URL ("" when none).
     */
    static Reply updateUser(Call call) {
        State state = call.state();
        JSONObject user = currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String sex = call.str("sex");
        if (sex != null && !sex.trim().isEmpty()) {
            sex = sex.trim();
            if (!"\u7537".equals(sex) && !"\u5973".equals(sex)) {
                return Reply.fail(Reply.RET_ERROR, MSG_BAD_SEX);
            }
            user.put("sex", sex);
        }
        String pic = trim(call.str("pic"));
        if (!pic.isEmpty()) {
            user.put("pic", pic.startsWith("http://") || pic.startsWith("https://") ? pic : fileUrl(call, pic));
        }
        String nickname = trim(call.str("nickname"));
        if (!nickname.isEmpty()) {
            user.put("nickName", nickname);
            ImServer.saveUser(state, user.getString("emUserName"), null, nickname);
        }
        call.log("user " + user.getString("serverId") + " profile: nickName=" + user.getString("nickName")
                + " sex=" + user.getString("sex") + " pic=" + user.getString("pic"));
        String url = user.getString("pic");
        return Reply.ok(MSG_SAVED, url == null ? "" : url);
    }

    /**
     * USER_GET_IMAGE_URL (POST data{userid, pics:["KEY"]}, pics maybe as a JSON string): data =
     * the full URL of the first key, which must have been uploaded.
     */
    static Reply imageUrl(Call call) {
        Object pics = call.data().get("pics");
        JSONArray keys;
        if (pics instanceof JSONArray) {
            keys = (JSONArray) pics;
        } else if (pics instanceof String && ((String) pics).trim().startsWith("[")) {
            keys = JSON.parseArray((String) pics);
        } else {
            keys = new JSONArray();
            if (pics instanceof String && !((String) pics).trim().isEmpty()) {
                keys.add(((String) pics).trim());
            }
        }
        if (keys.isEmpty()) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_IMAGE);
        }
        String key = objectKey(String.valueOf(keys.get(0)));
        if (key == null || call.server().storedFile(key) == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_IMAGE);
        }
        return Reply.ok(fileUrl(call, key));
    }

    // ---- uploads ----

    /**
     * USER_OSSTOKEN_URL (GET flag, product): temporary upload keys for this server as endpoint;
     * data = the token object.
     */
    static Reply ossToken(Call call) {
        String flag = trim(call.str("flag"));
        String folder = FOLDERS.containsKey(flag) ? FOLDERS.get(flag) : "notes";
        long now = System.currentTimeMillis();
        long expires = now + 60 * 60 * 1000L;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));

        JSONObject token = new JSONObject(true);
        token.put("accessKeyId", "STS." + randomText(ALNUM, 24));
        token.put("accessKeySecret", randomText(ALNUM, 40));
        token.put("securityToken", randomText(ALNUM, 160));
        token.put("expiration", iso.format(new Date(expires)));
        token.put("endPoint", call.baseUrl());
        token.put("bucket", BUCKET);
        token.put("uploadFilePath", "/" + folder + "/");
        token.put("timeOut", expires);

        JSONObject record = new JSONObject(true);
        record.put("folder", folder);
        record.put("product", trim(call.str("product")));
        record.put("expiresAt", expires);
        child(call.state().obj("oss"), "tokens").put(token.getString("accessKeyId"), record);
        return Reply.ok(token);
    }

    /**
     * The upload store: PUT PREFIX+KEY keeps the bytes (200, ETag = quoted upper-case MD5 hex,
     * x-oss-request-id, empty body); GET/HEAD answers them back. Errors are the store's XML.
     */
    static void ossObject(StubServer server, HttpExchange exchange, String prefix) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = exchange.getRequestURI().getPath();
        String key = objectKey(path.substring(prefix.length()));
        String requestId = randomText("0123456789ABCDEF", 24);
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        if (key == null) {
            ossError(exchange, 400, "InvalidObjectName", "The object name is not valid.", requestId);
            server.log(method + " " + path + " -> 400 bad object name");
            return;
        }
        if ("PUT".equals(method)) {
            byte[] bytes = readBytes(exchange.getRequestBody());
            byte[] md5 = digest("MD5", bytes);
            String contentMd5 = exchange.getRequestHeaders().getFirst("Content-MD5");
            if (contentMd5 != null && !contentMd5.trim().isEmpty()
                    && !contentMd5.trim().equals(Base64.getEncoder().encodeToString(md5))) {
                ossError(exchange, 400, "InvalidDigest", "The Content-MD5 you specified was invalid.", requestId);
                server.log("PUT " + path + " -> 400 Content-MD5 mismatch");
                return;
            }
            String etag = "\"" + hex(md5).toUpperCase(Locale.ROOT) + "\"";
            server.storeFile(key, bytes);
            JSONObject meta = new JSONObject(true);
            meta.put("bucket", BUCKET);
            meta.put("size", bytes.length);
            meta.put("etag", etag);
            meta.put("contentType", exchange.getRequestHeaders().getFirst("Content-Type"));
            meta.put("accessKeyId", accessKeyId(exchange.getRequestHeaders().getFirst("Authorization")));
            meta.put("time", System.currentTimeMillis());
            child(server.state().obj("oss"), "objects").put(key, meta);
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.getResponseHeaders().set("Content-MD5", Base64.getEncoder().encodeToString(md5));
            server.log("PUT " + path + " -> 200 stored " + key + " (" + bytes.length + " bytes)");
            StubServer.sendBytes(exchange, 200, new byte[0]);
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            byte[] bytes = server.storedFile(key);
            if (bytes == null) {
                ossError(exchange, 404, "NoSuchKey", "The specified key does not exist.", requestId);
                server.log(method + " " + path + " -> 404");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", StubServer.contentType(key));
            exchange.getResponseHeaders().set("ETag", "\"" + hex(digest("MD5", bytes)).toUpperCase(Locale.ROOT) + "\"");
            StubServer.sendBytes(exchange, 200, bytes);
        } else {
            ossError(exchange, 405, "MethodNotAllowed", "The specified method is not allowed.", requestId);
            server.log(method + " " + path + " -> 405");
        }
    }

    private static void ossError(HttpExchange exchange, int status, String code, String message, String requestId)
            throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>"
                + exchange.getRequestHeaders().getFirst("Host") + "</HostId>\n</Error>\n";
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        StubServer.sendBytes(exchange, status, xml.getBytes(UTF_8));
    }

    /** The key without leading slashes, or null when empty or unsafe ("..", backslash). */
    static String objectKey(String key) {
        if (key == null) {
            return null;
        }
        String k = key.trim();
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        if (k.isEmpty() || k.endsWith("/") || k.contains("..") || k.contains("\\")) {
            return null;
        }
        return k;
    }

    private static String fileUrl(Call call, String key) {
        String k = key;
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        return call.baseUrl() + "/files/" + k;
    }

    private static String accessKeyId(String authorization) {
        // "OSS <accessKeyId>:<signature>"
        if (authorization == null || !authorization.startsWith("OSS ") || authorization.indexOf(':') < 0) {
            return "";
        }
        return authorization.substring(4, authorization.indexOf(':')).trim();
    }

    // ---- helpers for other endpoints ----

    /** The user with this serverId (or userid), or null. */
    public static JSONObject findUser(State state, String id) {
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        String key = id.trim();
        for (Object o : state.list("users")) {
            JSONObject u = (JSONObject) o;
            if (key.equals(u.getString("serverId")) || key.equals(u.getString("userid"))) {
                return u;
            }
        }
        return null;
    }

    /** The user whose account (mobile) is this, or null. */
    public static JSONObject userByAccount(State state, String account) {
        return findBy(state, "account", account);
    }

    /** The user holding this session token, or null. */
    public static JSONObject userByToken(State state, String token) {
        return findBy(state, "tokenid", token);
    }

    /** The user with this chat account, or null. */
    public static JSONObject userByEm(State state, String emUserName) {
        return findBy(state, "emUserName", emUserName);
    }

    /**
     * The user a call is about: an explicit id of data() (userId, userid, customerId), else the
     * auth_token header, else the user who last logged in or registered. Null when an explicit id
     * names no user, or nothing matches.
     */
    public static JSONObject currentUser(Call call) {
        State state = call.state();
        for (String name : new String[]{"userId", "userid", "customerId"}) {
            String id = call.str(name);
            if (id != null && !id.trim().isEmpty()) {
                return findUser(state, id);
            }
        }
        JSONObject byToken = userByToken(state, call.header("auth_token"));
        if (byToken != null) {
            return byToken;
        }
        return findUser(state, state.obj("accounts").getString("lastUserId"));
    }

    /** The user as the app's login/register answer carries it (UserModel's fields). */
    public static JSONObject userView(JSONObject user) {
        JSONObject view = new JSONObject(true);
        view.put("serverId", str(user, "serverId"));
        view.put("serverCode", str(user, "serverCode"));
        view.put("codeid", str(user, "codeid"));
        view.put("userid", str(user, "userid"));
        view.put("nickName", str(user, "nickName"));
        view.put("pic", str(user, "pic"));
        view.put("sex", str(user, "sex"));
        view.put("type", user.getIntValue("type"));
        view.put("emUserName", str(user, "emUserName"));
        view.put("empPassword", str(user, "empPassword"));
        view.put("birthday", user.getLongValue("birthday"));
        view.put("height", user.getDoubleValue("height"));
        view.put("currentWeight", user.getDoubleValue("currentWeight"));
        view.put("bmi", user.getDoubleValue("bmi"));
        view.put("tokenid", str(user, "tokenid"));
        return view;
    }

    /** Hex SHA-256 of the UTF-8 text: how passwords are kept ("passwordSha256"). */
    public static String sha256(String text) {
        return hex(digest("SHA-256", text.getBytes(UTF_8)));
    }

    // ---- internals ----

    private static JSONObject findBy(State state, String field, String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        String v = value.trim();
        for (Object o : state.list("users")) {
            JSONObject u = (JSONObject) o;
            if (v.equals(u.getString(field))) {
                return u;
            }
        }
        return null;
    }

    private static boolean imUserExists(State state, String username) {
        JSONArray users = state.obj("im").getJSONArray("users");
        if (users == null || username == null) {
            return false;
        }
        for (Object o : users) {
            if (o instanceof JSONObject && username.equals(((JSONObject) o).getString("username"))) {
                return true;
            }
        }
        return false;
    }

    private static long nextNumber(JSONArray users, String field, long first) {
        long max = first - 1;
        for (Object o : users) {
            try {
                max = Math.max(max, Long.parseLong(((JSONObject) o).getString(field)));
            } catch (NumberFormatException | NullPointerException e) {
                // not numeric: ignored
            }
        }
        return max + 1;
    }

    private static JSONObject child(JSONObject parent, String name) {
        JSONObject c = parent.getJSONObject(name);
        if (c == null) {
            c = new JSONObject(true);
            parent.put(name, c);
        }
        return c;
    }

    private static String str(JSONObject o, String name) {
        String v = o.getString(name);
        return v == null ? "" : v;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static String randomText(String alphabet, int length) {
        StringBuilder b = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return b.toString();
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder(bytes.length * 2);
        for (byte x : bytes) {
            b.append(String.format(Locale.ROOT, "%02x", x & 0xff));
        }
        return b.toString();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Draws captcha text with a built-in 5x7 pixel font (no system fonts needed). */
    static final class CaptchaImage {

        private static final Map<Character, String> GLYPHS = new HashMap<Character, String>();

        static {
            glyph('A', ".###.|#...#|#...#|#####|#...#|#...#|#...#");
            glyph('B', "####.|#...#|#...#|####.|#...#|#...#|####.");
            glyph('C', ".###.|#...#|#....|#....|#....|#...#|.###.");
            glyph('D', "####.|#...#|#...#|#...#|#...#|#...#|####.");
            glyph('E', "#####|#....|#....|####.|#....|#....|#####");
            glyph('F', "#####|#....|#....|####.|#....|#....|#....");
            glyph('G', ".###.|#...#|#....|#.###|#...#|#...#|.###.");
            glyph('H', "#...#|#...#|#...#|#####|#...#|#...#|#...#");
            glyph('J', "..###|...#.|...#.|...#.|...#.|#..#.|.##..");
            glyph('K', "#...#|#..#.|#.#..|##...|#.#..|#..#.|#...#");
            glyph('L', "#....|#....|#....|#....|#....|#....|#####");
            glyph('M', "#...#|##.##|#.#.#|#.#.#|#...#|#...#|#...#");
            glyph('N', "#...#|#...#|##..#|#.#.#|#..##|#...#|#...#");
            glyph('P', "####.|#...#|#...#|####.|#....|#....|#....");
            glyph('Q', ".###.|#...#|#...#|#...#|#.#.#|#..#.|.##.#");
            glyph('R', "####.|#...#|#...#|####.|#.#..|#..#.|#...#");
            glyph('S', ".####|#....|#....|.###.|....#|....#|####.");
            glyph('T', "#####|..#..|..#..|..#..|..#..|..#..|..#..");
            glyph('U', "#...#|#...#|#...#|#...#|#...#|#...#|.###.");
            glyph('V', "#...#|#...#|#...#|#...#|#...#|.#.#.|..#..");
            glyph('W', "#...#|#...#|#...#|#.#.#|#.#.#|#.#.#|.#.#.");
            glyph('X', "#...#|#...#|.#.#.|..#..|.#.#.|#...#|#...#");
            glyph('Y', "#...#|#...#|.#.#.|..#..|..#..|..#..|..#..");
            glyph('Z', "#####|....#|...#.|..#..|.#...|#....|#####");
            glyph('2', ".###.|#...#|....#|...#.|..#..|.#...|#####");
            glyph('3', "#####|...#.|..#..|...#.|....#|#...#|.###.");
            glyph('4', "...#.|..##.|.#.#.|#..#.|#####|...#.|...#.");
            glyph('5', "#####|#....|####.|....#|....#|#...#|.###.");
            glyph('6', "..##.|.#...|#....|####.|#...#|#...#|.###.");
            glyph('7', "#####|....#|...#.|..#..|.#...|.#...|.#...");
            glyph('8', ".###.|#...#|#...#|.###.|#...#|#...#|.###.");
            glyph('9', ".###.|#...#|#...#|.####|....#|...#.|.##..");
        }

        private CaptchaImage() {
        }

        private static void glyph(char c, String rows) {
            GLYPHS.put(c, rows.replace("|", ""));
        }

        static byte[] png(String text) throws IOException {
            System.setProperty("java.awt.headless", "true");
            int width = 120;
            int height = 44;
            int scale = 3;
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            try {
                g.setColor(new Color(236 + RANDOM.nextInt(20), 236 + RANDOM.nextInt(20), 236 + RANDOM.nextInt(20)));
                g.fillRect(0, 0, width, height);
                for (int i = 0; i < 6; i++) {
                    g.setColor(new Color(150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80), 150 + RANDOM.nextInt(80)));
                    g.drawLine(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(width), RANDOM.nextInt(height));
                }
                for (int i = 0; i < text.length(); i++) {
                    String bits = GLYPHS.get(text.charAt(i));
                    if (bits == null) {
                        continue;
                    }
                    g.setColor(new Color(RANDOM.nextInt(110), RANDOM.nextInt(110), RANDOM.nextInt(110)));
                    int x0 = 10 + i * 27 + RANDOM.nextInt(5);
                    int y0 = 5 + RANDOM.nextInt(14);
                    for (int row = 0; row < 7; row++) {
                        for (int col = 0; col < 5; col++) {
                            if (bits.charAt(row * 5 + col) == '#') {
                                g.fillRect(x0 + col * scale + row / 3, y0 + row * scale, scale, scale);
                            }
                        }
                    }
                }
                for (int i = 0; i < 60; i++) {
                    image.setRGB(RANDOM.nextInt(width), RANDOM.nextInt(height), RANDOM.nextInt(0xffffff));
                }
            } finally {
                g.dispose();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
    }
}
