// Replacement backend (stub server): training plans, their courses by day, menstrual-stage courseware, apparatus, the exercise library by type and diet plans; the training media files are made at start.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * State sections (seed.json):
 * <ul>
 * <li>"trainingPlans" [{userExerciseId, userId, slimCampId, sportId, name?}]: a user's training
 * plan in a camp (ChatEndpoints.campGroupDetails reads it too). Its dates, status and current day
 * come from the camp (camps: startDate, totalDay, totalWeek).</li>
 * <li>"trainingCourses" {sportId: course}: the content of a plan. A strength course is {name,
 * version, strength (1..5), position, structure ("1,2,1,..." one code per day: 1 strength +
 * aerobic, 2 aerobic, 3 rest, 4 combined), routines [[action code, ...], ...] (the strength days
 * take them in turn: 1st strength day routine 0, 2nd routine 1, ...), music (file key), powerDesc,
 * mstageSportId, introduction, trainingTime, frequency, apparatusDesc, attentionMatter,
 * unsuitable, pics {title, power, aerobic, static, powerBanner, banner}}. A menstrual-stage course
 * has "kind": "mstage" and one routine "routine" [codes] (all on day 1).</li>
 * <li>"trainingActions" {code: {actionname, part, content, intensity (易/中/难), measurebynext
 * (reps, 0 for a timed action), measurebysecond (ms of a timed action; a rep action is sent
 * reps × repeatvideorate), repeatvideorate (ms per rep), interval (rest s), group (sets), computetype (1 timed), isstatic, apparatus [ids],
 * voiceprompt {"rep": "voice/x.wav"}}}.</li>
 * <li>"trainingApparatus" {id: {name, desc}}; "aerobicItems" {type ("1" strength, "2" aerobic,
 * "3" stretching): [{id, name, mets, type (0 normal, 1 hot, 2 recommended), video}]};
 * "aerobicVideos" [name]: the item videos served at /files/aerobic/NAME.mp4 (the app's local
 * library, assets/aerobic_training.json, names the same files).</li>
 * <li>"dietPlans" [{id, userId, slimCampId, week, name, page}]: a plan is listed from the first
 * day of its camp week on; page is the H5 page under /h5/.</li>
 * </ul>
 * Media files (made at start, kept with StubServer.storeFile and served at /files/...): for each
 * action training/video/CODE.mp4 (the follow-along video), training/explain/CODE_explain.mp4,
 * training/pic/CODE.png (cover) and training/voice/CODE_name.wav (the spoken name); the voice
 * prompts and course music (short WAV tones); course pictures and apparatus icons (PNG); the
 * aerobic item videos and diet banners. A video is a bare MP4 header: the player is the host's.
 */
final class TrainingEndpoints {

    static final int PAGE_SIZE = 20;

    static final String MSG_NO_USER = "\u7528\u6237\u4e0d\u5b58\u5728"; // 用户不存在 (no such user)
    static final String MSG_NO_PLAN = "\u8fd8\u6ca1\u6709\u8fd0\u52a8\u65b9\u6848"; // 还没有运动方案 (no training plan)
    static final String MSG_NO_COURSE = "\u8bfe\u7a0b\u4e0d\u5b58\u5728"; // 课程不存在 (no such course)
    static final String MSG_NO_MSTAGE = "\u8be5\u65b9\u6848\u6ca1\u6709\u7ecf\u671f\u8bad\u7ec3"; // 该方案没有经期训练 (plan has no menstrual-stage training)
    static final String MSG_BAD_TYPE = "\u8fd0\u52a8\u7c7b\u578b\u4e0d\u5b58\u5728"; // 运动类型不存在 (no such exercise type)
    static final String MSG_BAD_DAY = "\u8bad\u7ec3\u5929\u6570\u9519\u8bef"; // 训练天数错误 (bad training day)

    static final String STRUCTURE_POWER = "1";
    static final String STRUCTURE_COMBINED = "4";

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private TrainingEndpoints() {
    }

    static void register(StubServer server) {
        makeMediaFiles(server);
        server.route("/ws/qm/v4/exercise/getuserexercisebypage", TrainingEndpoints::trainingPlanList);
        server.route("/ws/qm/v4/exercise/getexercisedatabysportid", TrainingEndpoints::trainingData);
        server.route("/ws/qm/v4/exercise/getcoursewarebysportid", TrainingEndpoints::mstageSport);
        server.route("/ws/fit/v45/training/getapparatus", TrainingEndpoints::apparatus);
        server.route("/ws/qm/v4/exercise/getitemsbytype", TrainingEndpoints::itemsByType);
        server.route("/ws/qm/v4/diet/userdietschemelist", TrainingEndpoints::dietPlanList);
    }

    // ---- endpoints ----

    /**
     * V1_GET_TRAINING_PLAN (GET userid, pageno 1-based): data = [{userExerciseId, sportId,
     * slimCampId, name, weeks, status (0 under way / 1 over), createDate "yyyy-MM-dd HH:mm:ss"
     * (08:00 of the camp's first day), bannerUrl}], newest camp first, 20 a page.
     */
    static Reply trainingPlanList(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        List<JSONObject> plans = plansOf(state, str(user, "serverId"));
        Collections.sort(plans, (a, b) -> Long.compare(startOf(state, b), startOf(state, a)));
        JSONArray list = new JSONArray();
        for (JSONObject plan : page(plans, call.str("pageno"))) {
            list.add(planView(call, plan));
        }
        return Reply.ok(list);
    }

    /**
     * V1_GET_TRAINING_DATA (GET userid, sportid, userexerciseid, version, slimcampid?, camptype):
     * the plan's course, TrainingPlanDetailVO's fields. schemeData is the JSON text of every
     * strength-day action (day, order, the action's fields, media keys relative to domain), or ""
     * when the app's version is the course's (the app keeps its local copy then).
     */
    static Reply trainingData(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        JSONObject plan = findPlan(state, str(user, "serverId"), trim(call.str("userexerciseid")), trim(call.str("sportid")),
                trim(call.str("slimcampid")));
        if (plan == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_PLAN);
        }
        JSONObject course = course(state, str(plan, "sportId"));
        if (course == null || "mstage".equals(str(course, "kind"))) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_COURSE);
        }
        JSONObject camp = ChatEndpoints.campById(state, str(plan, "slimCampId"));
        String[] structure = structure(course);
        long now = System.currentTimeMillis();
        int currentDay = camp == null ? 1 : Math.max(1, Math.min(ChatEndpoints.campDay(camp, now), structure.length));
        JSONObject pics = course.getJSONObject("pics");

        JSONObject data = new JSONObject(true);
        data.put("name", planName(plan, course));
        data.put("weeks", weeksText(camp, structure.length, now));
        data.put("strength", course.getIntValue("strength"));
        data.put("totalDay", structure.length);
        data.put("currentDay", currentDay);
        data.put("position", str(course, "position"));
        data.put("titlePicUrl", fileUrl(call, "training/pic/" + str(pics, "title")));
        data.put("staticTrainingPicUrl", fileUrl(call, "training/pic/" + str(pics, "static")));
        data.put("aerobicPicUrl", fileUrl(call, "training/pic/" + str(pics, "aerobic")));
        data.put("powerPicUrl", fileUrl(call, "training/pic/" + str(pics, "power")));
        data.put("powerBannerPicUrl", fileUrl(call, "training/pic/" + str(pics, "powerBanner")));
        data.put("structure", join(structure));
        data.put("qrCodeUrl", camp == null ? "" : ChatEndpoints.absolute(call, str(camp, "qrCodeUrl")));
        String version = str(course, "version");
        data.put("version", version);
        data.put("schemeData", version.equals(trim(call.str("version"))) ? "" : schemeData(state, course).toJSONString());
        data.put("domain", domain(call));
        data.put("sportId", str(plan, "sportId"));
        data.put("mstageSportId", str(course, "mstageSportId"));
        data.put("userExerciseId", str(plan, "userExerciseId"));
        data.put("slimCampId", str(plan, "slimCampId"));
        data.put("groupId", camp == null ? "" : str(camp, "imGroupId"));
        data.put("sportDay", currentDay);
        data.put("trainingType", 0);
        data.put("powerDesc", str(course, "powerDesc"));
        data.put("trainingTime", str(course, "trainingTime"));
        data.put("frequency", str(course, "frequency"));
        data.put("introduction", str(course, "introduction"));
        data.put("apparatusDesc", str(course, "apparatusDesc"));
        data.put("attentionMatter", str(course, "attentionMatter"));
        data.put("unsuitable", str(course, "unsuitable"));
        return Reply.ok(data);
    }

    /**
     * V1_GET_MSTAGE_SPORT (GET userid, sportid = the plan's mstageSportId, userexerciseid): the
     * menstrual-stage courseware, all of it on day 1: {name, trainingType 1, sportId,
     * userExerciseId, domain, schemeData, version, powerDesc, powerBannerPicUrl, totalDay 1}.
     */
    static Reply mstageSport(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String mstageId = trim(call.str("sportid"));
        JSONObject plan = findPlan(state, str(user, "serverId"), trim(call.str("userexerciseid")), "", "");
        if (plan == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_PLAN);
        }
        JSONObject planCourse = course(state, str(plan, "sportId"));
        JSONObject mstage = course(state, mstageId);
        if (planCourse == null || mstage == null || !mstageId.equals(str(planCourse, "mstageSportId"))) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_MSTAGE);
        }
        JSONArray items = new JSONArray();
        List<String> routine = strings(mstage.getJSONArray("routine"));
        for (int i = 0; i < routine.size(); i++) {
            JSONObject item = schemeItem(state, routine.get(i), 1, i + 1, str(mstage, "music"));
            if (item != null) {
                items.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("name", str(mstage, "name"));
        data.put("trainingType", 1);
        data.put("sportId", mstageId);
        data.put("userExerciseId", str(plan, "userExerciseId"));
        data.put("slimCampId", str(plan, "slimCampId"));
        data.put("domain", domain(call));
        data.put("schemeData", items.toJSONString());
        data.put("version", str(mstage, "version"));
        data.put("powerDesc", str(mstage, "powerDesc"));
        data.put("powerBannerPicUrl", fileUrl(call, "training/pic/" + str(mstage.getJSONObject("pics"), "powerBanner")));
        data.put("totalDay", 1);
        data.put("strength", mstage.getIntValue("strength"));
        return Reply.ok(data);
    }

    /**
     * V1_GET_TRAININGAPPARATUS (POST data{day, sportid, name, userid, codeid}): the apparatus the
     * day's actions use, each once, in order of first use: [{id, name, icon, desc}]. A day without
     * strength training needs none ([]). A menstrual-stage course has its one routine on any day.
     */
    static Reply apparatus(Call call) {
        State state = call.state();
        JSONObject course = course(state, trim(call.str("sportid")));
        if (course == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_COURSE);
        }
        int day = ChatEndpoints.toInt(trim(call.str("day")));
        List<String> codes;
        if ("mstage".equals(str(course, "kind"))) {
            codes = strings(course.getJSONArray("routine"));
        } else {
            String[] structure = structure(course);
            if (day < 1 || day > structure.length) {
                return Reply.fail(Reply.RET_ERROR, MSG_BAD_DAY);
            }
            codes = routineOfDay(course, day);
        }
        Map<String, JSONObject> used = new LinkedHashMap<String, JSONObject>();
        JSONObject library = state.obj("trainingApparatus");
        for (String code : codes) {
            JSONObject action = state.obj("trainingActions").getJSONObject(code);
            for (String id : action == null ? Collections.<String>emptyList() : strings(action.getJSONArray("apparatus"))) {
                JSONObject a = library.getJSONObject(id);
                if (a != null && !used.containsKey(id)) {
                    JSONObject view = new JSONObject(true);
                    view.put("id", id);
                    view.put("name", str(a, "name"));
                    view.put("icon", fileUrl(call, "training/apparatus/" + id + ".png"));
                    view.put("desc", str(a, "desc"));
                    used.put(id, view);
                }
            }
        }
        return Reply.ok(new JSONArray(new ArrayList<Object>(used.values())));
    }

    /**
     * V1_GET_ITEMS_BY_TYPE (GET type 1 strength / 2 aerobic / 3 stretching): [{id, name, mets,
     * type (0 normal, 1 hot, 2 recommended), videourl}], hot and recommended first.
     */
    static Reply itemsByType(Call call) {
        JSONArray items = call.state().obj("aerobicItems").getJSONArray(trim(call.str("type")));
        if (items == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_BAD_TYPE);
        }
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (Object o : items) {
            sorted.add((JSONObject) o);
        }
        // 1 hot, then 2 recommended, then 0 normal; stable within a kind.
        Collections.sort(sorted, (a, b) -> Integer.compare(rank(a.getIntValue("type")), rank(b.getIntValue("type"))));
        JSONArray list = new JSONArray();
        for (JSONObject item : sorted) {
            JSONObject view = new JSONObject(true);
            view.put("id", item.getLongValue("id"));
            view.put("name", str(item, "name"));
            view.put("mets", item.getDoubleValue("mets"));
            view.put("type", item.getIntValue("type"));
            view.put("videourl", str(item, "video").isEmpty() ? "" : fileUrl(call, "aerobic/" + str(item, "video") + ".mp4"));
            list.add(view);
        }
        return Reply.ok(list);
    }

    /**
     * V1_GET_DIET_PLAN (GET userid, pageno 1-based): the user's diet plans whose camp week has
     * begun, newest first: [{id, slimCampId, name, weeks ("第N周"), status (0 this week / 1 an
     * earlier week or the camp is over), createDate (the week's first day, 08:00), bannerUrl,
     * url (the H5 page)}], 20 a page.
     */
    static Reply dietPlanList(Call call) {
        State state = call.state();
        JSONObject user = AccountEndpoints.currentUser(call);
        if (user == null) {
            return Reply.fail(Reply.RET_ERROR, MSG_NO_USER);
        }
        String userId = str(user, "serverId");
        long now = System.currentTimeMillis();
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object o : state.list("dietPlans")) {
            JSONObject plan = (JSONObject) o;
            JSONObject camp = ChatEndpoints.campById(state, str(plan, "slimCampId"));
            if (userId.equals(str(plan, "userId")) && camp != null && dietStart(camp, plan) <= now) {
                mine.add(plan);
            }
        }
        Collections.sort(mine, (a, b) -> Long.compare(dietStart(ChatEndpoints.campById(state, str(b, "slimCampId")), b),
                dietStart(ChatEndpoints.campById(state, str(a, "slimCampId")), a)));
        JSONArray list = new JSONArray();
        for (JSONObject plan : page(mine, call.str("pageno"))) {
            JSONObject camp = ChatEndpoints.campById(state, str(plan, "slimCampId"));
            int week = plan.getIntValue("week");
            boolean over = !ChatEndpoints.campUnderway(camp, now) || ChatEndpoints.campWeek(camp, now) > week;
            JSONObject view = new JSONObject(true);
            view.put("id", str(plan, "id"));
            view.put("slimCampId", str(plan, "slimCampId"));
            view.put("name", str(plan, "name"));
            view.put("weeks", "\u7b2c" + week + "\u5468"); // 第N周
            view.put("status", over ? 1 : 0);
            view.put("createDate", ChatEndpoints.format(dietStart(camp, plan), "yyyy-MM-dd HH:mm:ss"));
            view.put("bannerUrl", fileUrl(call, "diet/banner_week" + Math.max(1, Math.min(week, 4)) + ".png"));
            view.put("url", call.baseUrl() + "/h5/" + str(plan, "page"));
            list.add(view);
        }
        return Reply.ok(list);
    }

    // ---- plans and courses ----

    static List<JSONObject> plansOf(State state, String userId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : state.list("trainingPlans")) {
            JSONObject plan = (JSONObject) o;
            if (userId.equals(str(plan, "userId"))) {
                out.add(plan);
            }
        }
        return out;
    }

    /**
     * The user's plan with this userExerciseId; without one, the user's plan of this sport (in this
     * camp when one is given).
     */
    static JSONObject findPlan(State state, String userId, String userExerciseId, String sportId, String slimCampId) {
        for (JSONObject plan : plansOf(state, userId)) {
            if (!userExerciseId.isEmpty()) {
                if (userExerciseId.equals(str(plan, "userExerciseId"))
                        && (sportId.isEmpty() || sportId.equals(str(plan, "sportId")))) {
                    return plan;
                }
            } else if (!sportId.isEmpty() && sportId.equals(str(plan, "sportId"))
                    && (slimCampId.isEmpty() || slimCampId.equals(str(plan, "slimCampId")))) {
                return plan;
            }
        }
        return null;
    }

    static JSONObject course(State state, String sportId) {
        if (sportId == null || sportId.isEmpty() || sportId.startsWith("_")) {
            return null;
        }
        return state.obj("trainingCourses").getJSONObject(sportId);
    }

    private static JSONObject planView(Call call, JSONObject plan) {
        State state = call.state();
        JSONObject course = course(state, str(plan, "sportId"));
        JSONObject camp = ChatEndpoints.campById(state, str(plan, "slimCampId"));
        long now = System.currentTimeMillis();
        int totalDay = course == null ? 0 : structure(course).length;
        JSONObject view = new JSONObject(true);
        view.put("userExerciseId", str(plan, "userExerciseId"));
        view.put("sportId", str(plan, "sportId"));
        view.put("slimCampId", str(plan, "slimCampId"));
        view.put("name", planName(plan, course));
        view.put("weeks", weeksText(camp, totalDay, now));
        view.put("status", camp != null && now >= ChatEndpoints.campStart(camp) + totalDay * ChatEndpoints.DAY_MS ? 1 : 0);
        // the plan is handed out at 08:00 of the camp's first day
        view.put("createDate", ChatEndpoints.format(startOf(state, plan) + 8 * 3600 * 1000L, "yyyy-MM-dd HH:mm:ss"));
        view.put("bannerUrl", course == null ? "" : fileUrl(call, "training/pic/" + str(course.getJSONObject("pics"), "banner")));
        return view;
    }

    private static String planName(JSONObject plan, JSONObject course) {
        return !str(plan, "name").isEmpty() ? str(plan, "name") : str(course, "name");
    }

    private static long startOf(State state, JSONObject plan) {
        JSONObject camp = ChatEndpoints.campById(state, str(plan, "slimCampId"));
        return camp == null ? 0 : ChatEndpoints.campStart(camp);
    }

    /** "第N周/共M周" while the plan runs, "共M周" before and after. */
    private static String weeksText(JSONObject camp, int totalDay, long now) {
        int totalWeek = Math.max(1, (totalDay + 6) / 7);
        if (camp == null || now < ChatEndpoints.campStart(camp)
                || now >= ChatEndpoints.campStart(camp) + totalDay * ChatEndpoints.DAY_MS) {
            return "\u5171" + totalWeek + "\u5468"; // 共M周
        }
        int day = (int) ((ChatEndpoints.midnight(now) - ChatEndpoints.campStart(camp)) / ChatEndpoints.DAY_MS) + 1;
        return "\u7b2c" + ((day - 1) / 7 + 1) + "\u5468/\u5171" + totalWeek + "\u5468"; // 第N周/共M周
    }

    private static long dietStart(JSONObject camp, JSONObject plan) {
        int week = Math.max(1, plan.getIntValue("week"));
        return ChatEndpoints.campStart(camp) + (week - 1) * 7 * ChatEndpoints.DAY_MS + 8 * 3600 * 1000L;
    }

    static String[] structure(JSONObject course) {
        String structure = str(course, "structure");
        return structure.isEmpty() ? new String[0] : structure.split(",");
    }

    /**
     * The actions of a day: none unless the day has strength training; the strength days take the
     * course's routines in turn.
     */
    static List<String> routineOfDay(JSONObject course, int day) {
        String[] structure = structure(course);
        JSONArray routines = course.getJSONArray("routines");
        if (day < 1 || day > structure.length || routines == null || routines.isEmpty()) {
            return Collections.emptyList();
        }
        String code = structure[day - 1].trim();
        if (!STRUCTURE_POWER.equals(code) && !STRUCTURE_COMBINED.equals(code)) {
            return Collections.emptyList();
        }
        int index = 0;
        for (int d = 1; d < day; d++) {
            String c = structure[d - 1].trim();
            if (STRUCTURE_POWER.equals(c) || STRUCTURE_COMBINED.equals(c)) {
                index++;
            }
        }
        return strings(routines.getJSONArray(index % routines.size()));
    }

    /** Every strength day's actions, day by day, in routine order. */
    private static JSONArray schemeData(State state, JSONObject course) {
        JSONArray items = new JSONArray();
        String[] structure = structure(course);
        for (int day = 1; day <= structure.length; day++) {
            List<String> codes = routineOfDay(course, day);
            for (int i = 0; i < codes.size(); i++) {
                JSONObject item = schemeItem(state, codes.get(i), day, i + 1, str(course, "music"));
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * One action on one day as TrainingSportMetaModel.parseObject reads it; media keys are relative
     * to the answer's domain (…/files/training/).
     */
    private static JSONObject schemeItem(State state, String code, int day, int order, String music) {
        JSONObject action = state.obj("trainingActions").getJSONObject(code);
        if (action == null) {
            return null;
        }
        JSONObject item = new JSONObject(true);
        item.put("code", code);
        item.put("day", day);
        item.put("order", order);
        item.put("part", str(action, "part"));
        item.put("actionname", str(action, "actionname"));
        item.put("actionnameurl", "voice/" + code + "_name.wav");
        item.put("group", Math.max(1, action.getIntValue("group")));
        item.put("content", str(action, "content"));
        item.put("intensity", str(action, "intensity"));
        int reps = action.getIntValue("measurebynext");
        int millis = action.getIntValue("measurebysecond");
        // a set of reps lasts reps × the video's ms per rep, which the app counts as its time
        if (millis <= 0 && reps > 0) {
            millis = reps * action.getIntValue("repeatvideorate");
        }
        item.put("measurebynext", reps);
        item.put("measurebysecond", millis);
        item.put("interval", action.getIntValue("interval"));
        item.put("computetype", action.getIntValue("computetype"));
        item.put("isstatic", action.getIntValue("isstatic"));
        item.put("issupport", "1");
        item.put("explainvideocode", code + "_explain");
        item.put("explainvideosize", sizeMb("training/explain/" + code + "_explain.mp4"));
        item.put("explainvideourl", "explain/" + code + "_explain.mp4");
        item.put("explainvideopic", "pic/" + code + ".png");
        item.put("repeatvideopic", "pic/" + code + ".png");
        item.put("repeatvideocode", code);
        item.put("repeatvideosize", sizeMb("training/video/" + code + ".mp4"));
        item.put("repeatvideorate", action.getIntValue("repeatvideorate"));
        item.put("repeatvideourl", "video/" + code + ".mp4");
        item.put("repeatmusiccode", music.replace(".wav", ""));
        item.put("repeatmusicurl", "music/" + music);
        JSONObject prompts = action.getJSONObject("voiceprompt");
        JSONObject voice = new JSONObject(true);
        if (prompts != null) {
            for (Map.Entry<String, Object> e : prompts.entrySet()) {
                JSONObject v = new JSONObject(true);
                v.put("url", String.valueOf(e.getValue()));
                v.put("time", 1);
                voice.put(e.getKey(), v);
            }
        }
        // a JSON object sent as text, as the app parses it
        item.put("voiceprompt", voice.toJSONString());
        return item;
    }

    // ---- media files ----

    private static final Map<String, Integer> FILE_SIZES = new java.util.concurrent.ConcurrentHashMap<String, Integer>();

    /** A stored file's size in MB (2 places), at least 0.01 so that the app counts it. */
    private static double sizeMb(String key) {
        Integer bytes = FILE_SIZES.get(key);
        double mb = bytes == null ? 0 : bytes / (1024.0 * 1024.0);
        return Math.max(0.01, ChatEndpoints.round(mb, 2).doubleValue());
    }

    private static void store(StubServer server, String key, byte[] bytes) {
        server.storeFile(key, bytes);
        FILE_SIZES.put(key, bytes.length);
    }

    static void makeMediaFiles(StubServer server) {
        State state = server.state();
        JSONObject actions = state.obj("trainingActions");
        for (String code : actions.keySet()) {
            if (code.startsWith("_")) {
                continue;
            }
            JSONObject action = actions.getJSONObject(code);
            store(server, "training/video/" + code + ".mp4", mp4(code));
            store(server, "training/explain/" + code + "_explain.mp4", mp4(code + "_explain"));
            store(server, "training/pic/" + code + ".png", png(240, 160, color(code)));
            store(server, "training/voice/" + code + "_name.wav", wav(523, 400));
            JSONObject prompts = action.getJSONObject("voiceprompt");
            if (prompts != null) {
                for (Object url : prompts.values()) {
                    store(server, "training/" + url, wav(784, 300));
                }
            }
        }
        JSONObject courses = state.obj("trainingCourses");
        for (String id : courses.keySet()) {
            if (id.startsWith("_")) {
                continue;
            }
            JSONObject course = courses.getJSONObject(id);
            if (!str(course, "music").isEmpty()) {
                store(server, "training/music/" + str(course, "music"), wav(392, 1500));
            }
            JSONObject pics = course.getJSONObject("pics");
            if (pics != null) {
                for (Object pic : pics.values()) {
                    store(server, "training/pic/" + pic, png(360, 160, color(String.valueOf(pic))));
                }
            }
        }
        for (String id : state.obj("trainingApparatus").keySet()) {
            if (!id.startsWith("_")) {
                store(server, "training/apparatus/" + id + ".png", png(96, 96, color(id)));
            }
        }
        for (Object name : state.list("aerobicVideos")) {
            store(server, "aerobic/" + name + ".mp4", mp4(String.valueOf(name)));
        }
        for (int week = 1; week <= 4; week++) {
            store(server, "diet/banner_week" + week + ".png", png(360, 136, color("diet" + week)));
        }
    }

    /**
     * A bare MP4 header: an "ftyp" box and a "free" box holding the name. Enough for a download
     * and a file on disk; the host's player decides what it can play.
     */
    static byte[] mp4(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ftyp = ascii("isom\0\0\u0002\0isomiso2mp41");
        box(out, "ftyp", ftyp);
        box(out, "free", name.getBytes(UTF_8));
        return out.toByteArray();
    }

    /** A mono 8 kHz 8-bit PCM WAV of a sine tone. */
    static byte[] wav(int frequency, int millis) {
        int rate = 8000;
        int samples = rate * millis / 1000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('R'); out.write('I'); out.write('F'); out.write('F');
        le32(out, 36 + samples);
        writeAscii(out, "WAVEfmt ");
        le32(out, 16);
        le16(out, 1);       // PCM
        le16(out, 1);       // mono
        le32(out, rate);
        le32(out, rate);    // byte rate
        le16(out, 1);       // block align
        le16(out, 8);       // bits per sample
        writeAscii(out, "data");
        le32(out, samples);
        for (int i = 0; i < samples; i++) {
            double fade = Math.min(1.0, Math.min(i, samples - i) / 400.0);
            out.write(128 + (int) Math.round(90 * fade * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return out.toByteArray();
    }

    /** An RGB PNG of one colour with a lighter band across the middle. */
    static byte[] png(int width, int height, int rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            boolean band = y > height * 2 / 5 && y < height * 3 / 5;
            for (int x = 0; x < width; x++) {
                raw.write(band ? (r + 255) / 2 : r);
                raw.write(band ? (g + 255) / 2 : g);
                raw.write(band ? (b + 255) / 2 : b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        writeAscii(out, "PNG\r\n\u001a\n");
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        be32(ihdr, width);
        be32(ihdr, height);
        ihdr.write(8);  // bit depth
        ihdr.write(2);  // colour type: RGB
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** A soft colour picked from the name, so each picture differs. */
    private static int color(String name) {
        int h = name.hashCode();
        int r = 120 + ((h >> 16) & 0x7f);
        int g = 110 + ((h >> 8) & 0x7f);
        int b = 100 + (h & 0x7f);
        return (Math.min(r, 255) << 16) | (Math.min(g, 255) << 8) | Math.min(b, 255);
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] body) {
        be32(out, 8 + body.length);
        writeAscii(out, type);
        out.write(body, 0, body.length);
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        be32(out, data.length);
        byte[] typeBytes = ascii(type);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        be32(out, (int) crc.getValue());
    }

    private static byte[] ascii(String s) {
        return s.getBytes(Charset.forName("ISO-8859-1"));
    }

    private static void writeAscii(ByteArrayOutputStream out, String s) {
        byte[] b = ascii(s);
        out.write(b, 0, b.length);
    }

    private static void be32(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    private static void le32(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 24) & 0xff);
    }

    private static void le16(ByteArrayOutputStream out, int v) {
        out.write(v & 0xff);
        out.write((v >>> 8) & 0xff);
    }

    // ---- helpers ----

    /** The media domain of the schemes: …/files/training/ on the address the app used. */
    private static String domain(Call call) {
        return call.baseUrl() + "/files/training/";
    }

    private static String fileUrl(Call call, String key) {
        return call.baseUrl() + "/files/" + key;
    }

    private static <T> List<T> page(List<T> all, String pageno) {
        int page = Math.max(1, ChatEndpoints.toInt(trim(pageno)));
        int from = (page - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static int rank(int itemType) {
        return itemType == 1 ? 0 : itemType == 2 ? 1 : 2;
    }

    private static List<String> strings(JSONArray array) {
        List<String> out = new ArrayList<String>();
        if (array != null) {
            for (Object o : array) {
                out.add(String.valueOf(o));
            }
        }
        return out;
    }

    private static String join(String[] parts) {
        StringBuilder b = new StringBuilder();
        for (String p : parts) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(p.trim());
        }
        return b.toString();
    }

    static String str(JSONObject o, String name) {
        return ChatEndpoints.str(o, name);
    }

    static String trim(String s) {
        return ChatEndpoints.trim(s);
    }
}
