// Replacement backend (stub server): what the app's H5 pages (stubs/stubserver/h5) ask for themselves: the camp mall's list and its reviews, and the body-data form.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The pages call these with plain queries or JSON bodies from the same host (no signature).
 * <p>
 * Reads the sections of PayEndpoints ("campTypes", "shopItems") and OrderEndpoints ("orders" with
 * their "evaluation"). Keeps the body data of each user as the user's object "archive":
 * <pre>
 * height (cm), weight, targetWeight (kg), waist, hip (cm), exerciseHabit, healthNote (text),
 * reportPics [file key], updateTime (epoch ms)
 * </pre>
 * and copies height, weight (as currentWeight) and bmi onto the user. The front and side photos
 * are the user's "archivePics" {frontal, side} that setcustomerarchivespic keeps.
 */
final class H5Endpoints {

    static final String MSG_NO_USER = "\u7528\u6237\u4e0d\u5b58\u5728"; // 用户不存在 (no such user)
    static final String MSG_BAD_HEIGHT = "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u8eab\u9ad8\uff08100-250\u5398\u7c73\uff09"; // 请填写正确的身高（100-250厘米）
    static final String MSG_BAD_WEIGHT = "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u4f53\u91cd\uff0830-250\u516c\u65a4\uff09"; // 请填写正确的体重（30-250公斤）
    static final String MSG_BAD_TARGET = "\u76ee\u6807\u4f53\u91cd\u4e0d\u6b63\u786e\uff0830-250\u516c\u65a4\uff09"; // 目标体重不正确（30-250公斤）
    static final String MSG_BAD_GIRTH = "\u8170\u56f4\u3001\u81c0\u56f4\u4e0d\u6b63\u786e\uff0840-200\u5398\u7c73\uff09"; // 腰围、臀围不正确（40-200厘米）
    static final String MSG_TOO_MANY_PICS = "\u62a5\u544a\u7167\u7247\u6700\u591a9\u5f20"; // 报告照片最多9张
    static final String MSG_NO_PIC = "\u7167\u7247\u672a\u4e0a\u4f20\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u4e0a\u4f20"; // 照片未上传成功，请重新上传
    static final String MSG_SAVED = "\u4fdd\u5b58\u6210\u529f"; // 保存成功

    static final int MAX_REPORT_PICS = 9;
    static final int TEXT_LIMIT = 200;

    private H5Endpoints() {
    }

    static void register(StubServer server) {
        server.route("/ws/qm/h5/camplist", H5Endpoints::campList);
        server.route("/ws/qm/h5/campcomments", H5Endpoints::campComments);
        server.route("/ws/qm/h5/getarchive", H5Endpoints::getArchive);
        server.route("/ws/qm/h5/savearchive", H5Endpoints::saveArchive);
    }

    // ---- mall ----

    /**
     * GET [userid]: data = {camps: [{campTypeId, campTypeName, campType, campTypePic, price "0.00",
     * skuSpecList, recruits: [{campRecruitId, recruitName, recruitCycle, startDate, bought}] (the
     * open ones)}] (the camp packages with an open recruit), shopItems: [{itemId, itemName,
     * iconUrl, price "0.00", attributes, description}]}. bought: the user has a paid order of it.
     */
    static Reply campList(Call call) {
        State state = call.state();
        String userId = trim(call.str("userid"));
        JSONArray camps = new JSONArray();
        for (Object o : state.list("campTypes")) {
            JSONObject type = (JSONObject) o;
            JSONArray recruits = new JSONArray();
            JSONArray all = type.getJSONArray("recruits");
            for (Object r : all == null ? new JSONArray() : all) {
                JSONObject recruit = (JSONObject) r;
                if (!recruit.getBooleanValue("open")) {
                    continue;
                }
                JSONObject v = new JSONObject(true);
                v.put("campRecruitId", str(recruit, "campRecruitId"));
                v.put("recruitName", str(recruit, "recruitName"));
                v.put("recruitCycle", str(recruit, "recruitCycle"));
                v.put("startDate", startDate(recruit));
                v.put("bought", !userId.isEmpty() && hasPaidOrder(state, userId, str(recruit, "campRecruitId")));
                recruits.add(v);
            }
            if (recruits.isEmpty()) {
                continue;
            }
            JSONObject v = new JSONObject(true);
            v.put("campTypeId", str(type, "campTypeId"));
            v.put("campTypeName", str(type, "campTypeName"));
            v.put("campType", type.getIntValue("campType"));
            v.put("campTypePic", fileUrl(call, str(type, "campTypePic")));
            v.put("price", money(type.get("price")));
            v.put("skuSpecList", type.getJSONArray("skuSpecList") == null ? new JSONArray() : type.getJSONArray("skuSpecList"));
            v.put("recruits", recruits);
            camps.add(v);
        }
        JSONArray items = new JSONArray();
        for (Object o : state.list("shopItems")) {
            JSONObject item = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("itemId", str(item, "itemId"));
            v.put("itemName", str(item, "itemName"));
            v.put("iconUrl", fileUrl(call, str(item, "iconUrl")));
            v.put("price", money(item.get("price")));
            v.put("attributes", item.getJSONArray("attributes") == null ? new JSONArray() : item.getJSONArray("attributes"));
            v.put("description", str(item, "description"));
            items.add(v);
        }
        JSONObject data = new JSONObject(true);
        data.put("camps", camps);
        data.put("shopItems", items);
        return Reply.ok(data);
    }

    /**
     * GET [camptypeid]: data = [{nickname, pic, content, score (overall 0-5), itemName,
     * recruitCycle, time}], the buyers' comments on their orders (of that camp package), newest
     * first.
     */
    static Reply campComments(Call call) {
        String campTypeId = trim(call.str("camptypeid"));
        List<JSONObject> list = new ArrayList<>();
        for (Object o : call.state().list("orders")) {
            JSONObject order = (JSONObject) o;
            JSONObject e = order.getJSONObject("evaluation");
            if (e == null || (!campTypeId.isEmpty() && !campTypeId.equals(str(order, "campTypeId")))) {
                continue;
            }
            JSONObject v = new JSONObject(true);
            v.put("nickname", str(e, "nickname"));
            v.put("pic", fileUrl(call, str(e, "pic")));
            v.put("content", str(e, "content"));
            double score = 0;
            JSONArray scores = e.getJSONArray("evaluateListDto");
            for (Object s : scores == null ? new JSONArray() : scores) {
                if (s instanceof JSONObject && ((JSONObject) s).getIntValue("type") == 0) {
                    score = ((JSONObject) s).getDoubleValue("attitude");
                }
            }
            v.put("score", score);
            v.put("itemName", str(order, "itemName"));
            v.put("recruitCycle", str(order, "recruitCycle"));
            long time = e.getLongValue("time");
            v.put("time", time > 0 ? time : order.getLongValue("finishTime"));
            list.add(v);
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
            }
        });
        return Reply.ok(new JSONArray(new ArrayList<Object>(list)));
    }

    // ---- body data form ----

    /**
     * GET userid: data = {userId, nickName, height, weight, bmi, targetWeight, waist, hip,
     * exerciseHabit, healthNote, reportPics [{key, url}], frontalPic, sidePic (URLs or ""),
     * updateTime (0: never saved; height and weight are then the profile's)}.
     */
    static Reply getArchive(Call call) {
        JSONObject user = AccountEndpoints.findUser(call.state(), trim(call.str("userid")));
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        return Reply.ok(archiveView(call, user));
    }

    /**
     * POST data{userid, height, weight, targetWeight?, waist?, hip?, exerciseHabit?, healthNote?,
     * reportPics? [file key] (array or comma text; each must have been uploaded)}: keeps the
     * archive; data = the archive as getarchive gives it.
     */
    static Reply saveArchive(Call call) {
        JSONObject d = call.data();
        JSONObject user = AccountEndpoints.findUser(call.state(), trim(d.getString("userid")));
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        Double height = number(d.get("height"));
        if (height == null || height < 100 || height > 250) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_HEIGHT);
        }
        Double weight = number(d.get("weight"));
        if (weight == null || weight < 30 || weight > 250) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_WEIGHT);
        }
        Double target = number(d.get("targetWeight"));
        if (target != null && (target < 30 || target > 250)) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_TARGET);
        }
        Double waist = number(d.get("waist"));
        Double hip = number(d.get("hip"));
        if ((waist != null && (waist < 40 || waist > 200)) || (hip != null && (hip < 40 || hip > 200))) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_GIRTH);
        }
        JSONArray pics = new JSONArray();
        for (String p : keyList(d.get("reportPics"))) {
            String key = objectKey(p);
            if (key == null || call.server().storedFile(key) == null) {
                return Reply.fail(Reply.RET_ERROR, MSG_NO_PIC);
            }
            pics.add(key);
        }
        if (pics.size() > MAX_REPORT_PICS) {
            return Reply.fail(Reply.RET_ERROR, MSG_TOO_MANY_PICS);
        }

        JSONObject archive = new JSONObject(true);
        archive.put("height", round1(height));
        archive.put("weight", round1(weight));
        archive.put("targetWeight", target == null ? null : round1(target));
        archive.put("waist", waist == null ? null : round1(waist));
        archive.put("hip", hip == null ? null : round1(hip));
        archive.put("exerciseHabit", limit(trim(d.getString("exerciseHabit"))));
        archive.put("healthNote", limit(trim(d.getString("healthNote"))));
        archive.put("reportPics", pics);
        archive.put("updateTime", System.currentTimeMillis());
        user.put("archive", archive);
        user.put("height", round1(height));
        user.put("currentWeight", round1(weight));
        user.put("bmi", bmi(height, weight));
        call.log("archive of user " + str(user, "serverId") + ": " + JSON.toJSONString(archive));
        return Reply.ok(MSG_SAVED, archiveView(call, user));
    }

    private static JSONObject archiveView(Call call, JSONObject user) {
        JSONObject archive = user.getJSONObject("archive");
        JSONObject v = new JSONObject(true);
        v.put("userId", str(user, "serverId"));
        v.put("nickName", str(user, "nickName"));
        double height = archive != null ? archive.getDoubleValue("height") : user.getDoubleValue("height");
        double weight = archive != null ? archive.getDoubleValue("weight") : user.getDoubleValue("currentWeight");
        v.put("height", height > 0 ? height : null);
        v.put("weight", weight > 0 ? weight : null);
        v.put("bmi", height > 0 && weight > 0 ? bmi(height, weight) : null);
        v.put("targetWeight", archive == null ? null : archive.get("targetWeight"));
        v.put("waist", archive == null ? null : archive.get("waist"));
        v.put("hip", archive == null ? null : archive.get("hip"));
        v.put("exerciseHabit", archive == null ? "" : str(archive, "exerciseHabit"));
        v.put("healthNote", archive == null ? "" : str(archive, "healthNote"));
        JSONArray pics = new JSONArray();
        JSONArray keys = archive == null ? null : archive.getJSONArray("reportPics");
        for (Object k : keys == null ? new JSONArray() : keys) {
            JSONObject pic = new JSONObject(true);
            pic.put("key", String.valueOf(k));
            pic.put("url", fileUrl(call, String.valueOf(k)));
            pics.add(pic);
        }
        v.put("reportPics", pics);
        JSONObject photos = user.getJSONObject("archivePics");
        v.put("frontalPic", photos == null ? "" : fileUrl(call, str(photos, "frontal")));
        v.put("sidePic", photos == null ? "" : fileUrl(call, str(photos, "side")));
        v.put("updateTime", archive == null ? 0L : archive.getLongValue("updateTime"));
        return v;
    }

    // ---- helpers ----

    private static boolean hasPaidOrder(State state, String userId, String recruitId) {
        for (Object o : state.list("orders")) {
            JSONObject order = (JSONObject) o;
            String status = str(order, "status");
            if (userId.equals(str(order, "userId")) && recruitId.equals(str(order, "campRecruitId"))
                    && ("B".equals(status) || "D".equals(status))) {
                return true;
            }
        }
        return false;
    }

    /** startDate (epoch ms), or the seed's startInDays counted from today. */
    private static long startDate(JSONObject recruit) {
        if (recruit.containsKey("startDate")) {
            return recruit.getLongValue("startDate");
        }
        long today = ChatEndpoints.midnight(System.currentTimeMillis());
        return today + recruit.getIntValue("startInDays") * ChatEndpoints.DAY_MS;
    }

    /** A file key or URL as a URL on this server ("" for none). */
    static String fileUrl(Call call, String keyOrUrl) {
        if (keyOrUrl == null || keyOrUrl.isEmpty() || keyOrUrl.startsWith("http://") || keyOrUrl.startsWith("https://")) {
            return keyOrUrl == null ? "" : keyOrUrl;
        }
        if (keyOrUrl.startsWith("/files/")) {
            return call.baseUrl() + keyOrUrl;
        }
        String k = keyOrUrl;
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        return call.baseUrl() + "/files/" + k;
    }

    /** An uploaded file's key without leading "/" (a /files/ URL is taken back to its key); null if empty. */
    private static String objectKey(String keyOrUrl) {
        String k = keyOrUrl.trim();
        int files = k.indexOf("/files/");
        if (k.startsWith("http") && files >= 0) {
            k = k.substring(files + "/files/".length());
        }
        while (k.startsWith("/")) {
            k = k.substring(1);
        }
        return k.isEmpty() || k.contains("..") ? null : k;
    }

    private static List<String> keyList(Object value) {
        List<String> list = new ArrayList<>();
        if (value instanceof JSONArray) {
            for (Object o : (JSONArray) value) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    list.add(String.valueOf(o).trim());
                }
            }
        } else if (value instanceof String) {
            String text = ((String) value).trim();
            if (text.startsWith("[")) {
                return keyList(JSON.parseArray(text));
            }
            for (String part : text.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    /** A number given as a number or as text; null when missing or not a number. */
    private static Double number(Object value) {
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

    private static double round1(double v) {
        return BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    private static double bmi(double heightCm, double weightKg) {
        double m = heightCm / 100;
        return round1(weightKg / (m * m));
    }

    private static String money(Object value) {
        Double v = number(value);
        return BigDecimal.valueOf(v == null ? 0 : v).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String limit(String text) {
        return text.length() > TEXT_LIMIT ? text.substring(0, TEXT_LIMIT) : text;
    }

    private static String str(JSONObject o, String name) {
        String s = o == null ? null : o.getString(name);
        return s == null ? "" : s;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
