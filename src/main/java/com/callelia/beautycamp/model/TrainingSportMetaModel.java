/*
 * Holds one exercise entry of a training course and moves it between three forms: server JSON, a
 * database row and a Parcel. parseArray walks a JSON array and hands each element to parseObject,
 * which maps the server's keys onto the fields and prefixes media paths with a file domain.
 * ORMLite stores the annotated fields in the trainingSportMeta table, while writeToParcel and the
 * Parcel constructor copy the fields in one fixed order. getVoiceMap later rebuilds the voice
 * prompts from the stored voicePrompt JSON and the saved domain, so both fields must be set before
 * it is called.
 */
package com.callelia.beautycamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "trainingSportMeta")
public class TrainingSportMetaModel implements Parcelable, Cloneable {

    /**
     * Column names as plain strings. The annotations below use FIELD_CODE but otherwise repeat the
     * same literals, so renaming a column means changing both the constant and its annotation.
     */
    public static final String FIELD_BREATHERATE = "breatherate";
    public static final String FIELD_CODE = "code";
    public static final String FIELD_COMPUTETYPE = "computeType";
    public static final String FIELD_DAY = "day";
    public static final String FIELD_DIRECTION = "direction";
    public static final String FIELD_DOMAIN = "domain";
    public static final String FIELD_EXPLAINVIDEOCODE = "explainVideoCode";
    public static final String FIELD_EXPLAINVIDEOIMAGEURL = "explainVideoImageUrl";
    public static final String FIELD_EXPLAINVIDEOSIZE = "explainVideoSize";
    public static final String FIELD_EXPLAINVIDEOURL = "explainVideoUrl";
    public static final String FIELD_GROUP = "group";
    public static final String FIELD_INSTRUMENT = "instrument";
    public static final String FIELD_INTENSITY = "intensity";
    public static final String FIELD_ISSENCE = "isSence";
    public static final String FIELD_ISSTATIC = "isStatic";
    public static final String FIELD_ORDER = "order";
    public static final String FIELD_REPEATMUSICCODE = "repeatMusicCode";
    public static final String FIELD_REPEATMUSICURL = "repeatMusicUrl";
    public static final String FIELD_REPEATVIDEOCODE = "repeatVideoCode";
    public static final String FIELD_REPEATVIDEOIMAGEURL = "repeatVideoImageUrl";
    public static final String FIELD_REPEATVIDEORATE = "repeatVideoRate";
    public static final String FIELD_REPEATVIDEOSIZE = "repeatVideoSize";
    public static final String FIELD_REPEATVIDEOURL = "repeatVideoUrl";
    public static final String FIELD_SECONDS = "seconds";
    public static final String FIELD_SECTION = "section";
    public static final String FIELD_SPORTCODE = "sportCode";
    public static final String FIELD_SPORTDESC = "sportDesc";
    public static final String FIELD_SPORTNAME = "sportName";
    public static final String FIELD_SPORTNAMEURL = "sportNameUrl";
    public static final String FIELD_SPORTPOINT = "sportPoint";
    public static final String FIELD_TAKEREST = "takeRest";
    public static final String FIELD_TIMES = "times";
    public static final String FIELD_VOICEPROMPT = "voicePrompt";

    /**
     * Starts at -1 for objects built in memory, such as those from parseObject, until ORMLite
     * assigns a generated id on insert.
     */
    @DatabaseField(generatedId = true)
    private long id = -1;

    // string 课程编号
    @DatabaseField(columnName = FIELD_CODE)
    private String code;

    //int 天数
    @DatabaseField(columnName = "day")
    private int day;

    //int 运动课程内顺序
    @DatabaseField(columnName = "order")
    private int order;

    //String remark 章节
    @DatabaseField(columnName = "section")
    private String section;

    //String 动作名
    @DatabaseField(columnName = "sportName")
    private String sportName;

    //动作名图片
    @DatabaseField(columnName = "sportNameUrl")
    private String sportNameUrl;

    //String 动作编号
    @DatabaseField(columnName = "sportCode")
    private String sportCode;

    //String 动作要点
    @DatabaseField(columnName = "sportPoint")
    private String sportPoint;

    //String 动作描述
    @DatabaseField(columnName = "sportDesc")
    private String sportDesc;

    //String 运动强度
    @DatabaseField(columnName = "intensity")
    private String intensity;

    //int 次数
    @DatabaseField(columnName = "times")
    private int times;

    //int 秒数
    @DatabaseField(columnName = "seconds")
    private int seconds;

    //int 休息间隔(秒).
    @DatabaseField(columnName = "takeRest")
    private int takeRest;

    //int 处理方式（次，时长）
    @DatabaseField(columnName = "computeType")
    private int computeType;

    //string	比如：10-15【次/分钟】
    @DatabaseField(columnName = "breatherate")
    private String breatherate;

    //string	器械
    @DatabaseField(columnName = "instrument")
    private String instrument;

    //string	方向
    @DatabaseField(columnName = "direction")
    private String direction;

    //string	场器配合
    @DatabaseField(columnName = "isSence")
    private String isSence;

    //是否是静态  1:静态，0:动态
    @DatabaseField(columnName = "isStatic")
    private int isStatic;

    //视频编号
    @DatabaseField(columnName = "explainVideoCode")
    private String explainVideoCode;

    //讲解视频大小
    @DatabaseField(columnName = "explainVideoSize")
    private double explainVideoSize;

    //讲解视频链接
    @DatabaseField(columnName = "explainVideoUrl")
    private String explainVideoUrl;

    //讲解视频图片链接
    @DatabaseField(columnName = "explainVideoImageUrl")
    private String explainVideoImageUrl;

    //重复视频编号
    @DatabaseField(columnName = "repeatVideoCode")
    private String repeatVideoCode;

    //重复视频大小
    @DatabaseField(columnName = "repeatVideoSize")
    private double repeatVideoSize;

    //重复视频码率
    @DatabaseField(columnName = "repeatVideoRate")
    private int repeatVideoRate;

    //重复视频链接
    @DatabaseField(columnName = "repeatVideoUrl")
    private String repeatVideoUrl;

    //重复视频图片链接
    @DatabaseField(columnName = "repeatVideoImageUrl")
    private String repeatVideoImageUrl;

    //重复音频编号
    @DatabaseField(columnName = "repeatMusicCode")
    private String repeatMusicCode;

    //重复音频链接
    @DatabaseField(columnName = "repeatMusicUrl")
    private String repeatMusicUrl;

    //string	语音提示（JSON）
    @DatabaseField(columnName = "voicePrompt")
    private String voicePrompt;

    /**
     * Filled from the JSON "group" key by parseObject.
     */
    @DatabaseField(columnName = "group")
    private int group;

    /**
     * The fileDomain given to parseObject. It is kept so that getVoiceMap can prefix the voice
     * paths later, because voicePrompt is stored raw while the other media URLs are stored already
     * prefixed.
     */
    @DatabaseField(columnName = "domain")
    private String domain;

    /**
     * 实际的index
     */
    private int realIndex;

    /**
     * 子数据的index
     */
    private int childIndex;

    /**
     * Neither persisted nor parceled; getVoiceMap replaces it with a new map on every call.
     */
    private Map<Integer, VoiceDto> voiceMap;

    /**
     * ORMLite needs a no-argument constructor to build objects from rows, and parseObject starts
     * from it as well.
     */
    public TrainingSportMetaModel() {

    }

    /**
     *  业务代码用，非空
     */
    public int getChildIndex() {
        // Not a database column, so after a database read this is 0 until a caller sets it; it
        // does travel through the Parcel.
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    /**
     * 业务代码用，非空
     */
    public int getRealIndex() {
        // Like childIndex, kept only in memory and in the Parcel, never in the table.
        return realIndex;
    }

    public void setRealIndex(int realIndex) {
        this.realIndex = realIndex;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getSportNameUrl() {
        return sportNameUrl;
    }

    public void setSportNameUrl(String sportNameUrl) {
        this.sportNameUrl = sportNameUrl;
    }

    public String getSportCode() {
        return sportCode;
    }

    public void setSportCode(String sportCode) {
        this.sportCode = sportCode;
    }

    public String getSportPoint() {
        return sportPoint;
    }

    public void setSportPoint(String sportPoint) {
        this.sportPoint = sportPoint;
    }

    public String getSportDesc() {
        return sportDesc;
    }

    public void setSportDesc(String sportDesc) {
        this.sportDesc = sportDesc;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getTakeRest() {
        return takeRest;
    }

    public void setTakeRest(int takeRest) {
        this.takeRest = takeRest;
    }

    public int getComputeType() {
        return computeType;
    }

    public void setComputeType(int computeType) {
        this.computeType = computeType;
    }

    public String getBreatherate() {
        return breatherate;
    }

    public void setBreatherate(String breatherate) {
        this.breatherate = breatherate;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getIsSence() {
        return isSence;
    }

    public void setIsSence(String isSence) {
        this.isSence = isSence;
    }

    public int getIsStatic() {
        return isStatic;
    }

    public void setIsStatic(int isStatic) {
        this.isStatic = isStatic;
    }

    public String getExplainVideoCode() {
        return explainVideoCode;
    }

    public void setExplainVideoCode(String explainVideoCode) {
        this.explainVideoCode = explainVideoCode;
    }

    public double getExplainVideoSize() {
        return explainVideoSize;
    }

    public void setExplainVideoSize(double explainVideoSize) {
        this.explainVideoSize = explainVideoSize;
    }

    public String getExplainVideoUrl() {
        return explainVideoUrl;
    }

    public void setExplainVideoUrl(String explainVideoUrl) {
        this.explainVideoUrl = explainVideoUrl;
    }

    public String getExplainVideoImageUrl() {
        return explainVideoImageUrl;
    }

    public void setExplainVideoImageUrl(String explainVideoImageUrl) {
        this.explainVideoImageUrl = explainVideoImageUrl;
    }

    public String getRepeatVideoCode() {
        return repeatVideoCode;
    }

    public void setRepeatVideoCode(String repeatVideoCode) {
        this.repeatVideoCode = repeatVideoCode;
    }

    public double getRepeatVideoSize() {
        return repeatVideoSize;
    }

    public void setRepeatVideoSize(double repeatVideoSize) {
        this.repeatVideoSize = repeatVideoSize;
    }

    public int getRepeatVideoRate() {
        return repeatVideoRate;
    }

    public void setRepeatVideoRate(int repeatVideoRate) {
        this.repeatVideoRate = repeatVideoRate;
    }

    public String getRepeatVideoUrl() {
        return repeatVideoUrl;
    }

    public void setRepeatVideoUrl(String repeatVideoUrl) {
        this.repeatVideoUrl = repeatVideoUrl;
    }

    public String getRepeatVideoImageUrl() {
        return repeatVideoImageUrl;
    }

    public void setRepeatVideoImageUrl(String repeatVideoImageUrl) {
        this.repeatVideoImageUrl = repeatVideoImageUrl;
    }

    public String getRepeatMusicCode() {
        return repeatMusicCode;
    }

    public void setRepeatMusicCode(String repeatMusicCode) {
        this.repeatMusicCode = repeatMusicCode;
    }

    public String getRepeatMusicUrl() {
        return repeatMusicUrl;
    }

    public void setRepeatMusicUrl(String repeatMusicUrl) {
        this.repeatMusicUrl = repeatMusicUrl;
    }

    public String getVoicePrompt() {
        return voicePrompt;
    }

    public void setVoicePrompt(String voicePrompt) {
        this.voicePrompt = voicePrompt;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Reads voicePrompt as a JSON object whose keys are integer strings, each mapping to an object
     * with "url" and "time". For example, with domain "D/" and voicePrompt
     * {"5":{"url":"a.mp3","time":3}}, the result maps 5 to a VoiceDto holding "D/a.mp3" and 3.
     */
    public Map<Integer, VoiceDto> getVoiceMap() {
        try {
            // A fresh map is created on each call, so entries from earlier parses do not stay.
            voiceMap = new HashMap<Integer, VoiceDto>();

            // Malformed text, or text that is not a JSON object, throws JSONException here and
            // lands in the catch below.
            JSONObject voiceJsonObject = new JSONObject(voicePrompt);
            Iterator keys = voiceJsonObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Each value must itself be an object holding both "url" and "time". A missing key
                // makes getString or getInt throw JSONException, which discards the whole map, not
                // just that entry.
                JSONObject jsonObject = voiceJsonObject.getJSONObject(key);
                // The domain is joined on here, not in parseObject, because voicePrompt keeps the
                // server's relative paths.
                String url = domain + jsonObject.getString("url");
                int time = jsonObject.getInt("time");
                // The key must parse as an int. A non-numeric key throws NumberFormatException,
                // which is not caught here, so it reaches the caller.
                voiceMap.put(Integer.parseInt(key), new VoiceDto(url, time));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Returns a new empty map rather than voiceMap, so a caller never sees a half-filled
            // result, although the field itself keeps whatever entries were added before the
            // failure.
            return new HashMap<>();
        }
        return voiceMap;
    }

    @Override
    public TrainingSportMetaModel clone() {
        TrainingSportMetaModel o = null;
        try {
            o = (TrainingSportMetaModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Parses a JSON array of exercise objects, prefixing media paths with fileDomain. Every
     * exception is caught, so the method always returns a list. Malformed data gives an empty
     * list, and a failure partway through gives the entries parsed before it; for example, if
     * element 2 of 4 is not an object, only element 0 and element 1 are returned.
     */
    public static List<TrainingSportMetaModel> parseArray(String fileDomain, String data) {
        List<TrainingSportMetaModel> list = new ArrayList<TrainingSportMetaModel>();
        try {
            JSONArray tsJsonArray = new JSONArray(data);
            int length = tsJsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject tsJsonObject = tsJsonArray.getJSONObject(i);
                // Elements are kept in array order; nothing here sorts them by day or order.
                TrainingSportMetaModel trainingSportMetaModel = parseObject(fileDomain, tsJsonObject);
                list.add(trainingSportMetaModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one model from a server object using opt* reads, so a missing key never throws. It
     * yields an empty string for text, 0 for ints and NaN for doubles. Several server keys differ
     * from the field names: part goes to section, actionname to sportName, content to sportDesc,
     * measurebynext to times, measurebysecond to seconds, interval to takeRest and issupport to
     * isSence. sportPoint, breatherate, instrument and direction are never set here and stay null.
     */
    public static TrainingSportMetaModel parseObject(String fileDomain, JSONObject tsJsonObject) {
        TrainingSportMetaModel trainingSportMetaModel = new TrainingSportMetaModel();
        trainingSportMetaModel.setCode(tsJsonObject.optString("code"));
        trainingSportMetaModel.setDay(tsJsonObject.optInt("day"));
        trainingSportMetaModel.setOrder(tsJsonObject.optInt("order"));
        trainingSportMetaModel.setSection(tsJsonObject.optString("part"));

        trainingSportMetaModel.setSportName(tsJsonObject.optString("actionname"));
        // Every URL field is fileDomain plus the relative path, e.g. "F/" + "img/a.png" gives
        // "F/img/a.png". A missing key leaves just "F/".
        trainingSportMetaModel.setSportNameUrl(fileDomain + tsJsonObject.optString("actionnameurl"));
        // Reads the same "code" key as code above, so the two fields start out equal.
        trainingSportMetaModel.setSportCode(tsJsonObject.optString("code"));
        trainingSportMetaModel.setGroup(tsJsonObject.optInt("group"));
        trainingSportMetaModel.setSportDesc(tsJsonObject.optString("content"));
        trainingSportMetaModel.setIntensity(tsJsonObject.optString("intensity"));
        // times and seconds come from separate keys, and computeType records which one applies.
        // When a key is absent its count stays 0.
        trainingSportMetaModel.setTimes(tsJsonObject.optInt("measurebynext"));
        trainingSportMetaModel.setSeconds(tsJsonObject.optInt("measurebysecond"));
        trainingSportMetaModel.setTakeRest(tsJsonObject.optInt("interval"));
        trainingSportMetaModel.setComputeType(tsJsonObject.optInt("computetype"));
        trainingSportMetaModel.setIsStatic(tsJsonObject.optInt("isstatic"));
        trainingSportMetaModel.setIsSence(tsJsonObject.optString("issupport"));
        trainingSportMetaModel.setExplainVideoCode(tsJsonObject.optString("explainvideocode"));
        // optDouble returns NaN when the key is missing or not numeric, so the size may be NaN
        // rather than 0.
        trainingSportMetaModel.setExplainVideoSize(tsJsonObject.optDouble("explainvideosize"));
        trainingSportMetaModel.setExplainVideoUrl(fileDomain + tsJsonObject.optString("explainvideourl"));
        trainingSportMetaModel.setExplainVideoImageUrl(fileDomain + tsJsonObject.optString("explainvideopic"));
        trainingSportMetaModel.setRepeatVideoCode(tsJsonObject.optString("repeatvideocode"));
        trainingSportMetaModel.setRepeatVideoSize(tsJsonObject.optDouble("repeatvideosize"));
        trainingSportMetaModel.setRepeatVideoRate(tsJsonObject.optInt("repeatvideorate"));
        trainingSportMetaModel.setRepeatVideoUrl(fileDomain + tsJsonObject.optString("repeatvideourl"));
        trainingSportMetaModel.setRepeatVideoImageUrl(fileDomain + tsJsonObject.optString("repeatvideopic"));
        trainingSportMetaModel.setRepeatMusicCode(tsJsonObject.optString("repeatmusiccode"));
        trainingSportMetaModel.setRepeatMusicUrl(fileDomain + tsJsonObject.optString("repeatmusicurl"));
        // Stored unprocessed; getVoiceMap parses it on demand, using the domain saved on the next
        // line.
        trainingSportMetaModel.setVoicePrompt(tsJsonObject.optString("voiceprompt"));
        trainingSportMetaModel.setDomain(fileDomain);

        return trainingSportMetaModel;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags value is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is included so that an object sent to another component still refers to its
        // database row.
        dest.writeLong(this.id);
        dest.writeString(this.code);
        dest.writeInt(this.day);
        dest.writeInt(this.order);
        dest.writeString(this.section);
        dest.writeString(this.sportName);
        dest.writeString(this.sportNameUrl);
        dest.writeString(this.sportCode);
        dest.writeString(this.sportPoint);
        dest.writeString(this.sportDesc);
        dest.writeString(this.intensity);
        dest.writeInt(this.times);
        dest.writeInt(this.seconds);
        dest.writeInt(this.takeRest);
        dest.writeInt(this.computeType);
        dest.writeString(this.breatherate);
        dest.writeString(this.instrument);
        dest.writeString(this.direction);
        dest.writeString(this.isSence);
        dest.writeInt(this.isStatic);
        dest.writeString(this.explainVideoCode);
        // Doubles and longs take their own slots, so the read side must use readDouble and
        // readLong at the same positions, or every later value shifts.
        dest.writeDouble(this.explainVideoSize);
        dest.writeString(this.explainVideoUrl);
        dest.writeString(this.explainVideoImageUrl);
        dest.writeString(this.repeatVideoCode);
        dest.writeDouble(this.repeatVideoSize);
        dest.writeInt(this.repeatVideoRate);
        dest.writeString(this.repeatVideoUrl);
        dest.writeString(this.repeatVideoImageUrl);
        dest.writeString(this.repeatMusicCode);
        dest.writeString(this.repeatMusicUrl);
        dest.writeString(this.voicePrompt);
        dest.writeInt(this.group);
        dest.writeString(this.domain);
        // These two in-memory indices are written even though they are not columns, so they
        // survive being passed between components.
        dest.writeInt(this.realIndex);
        dest.writeInt(this.childIndex);
    }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them. Adding a field means
     * inserting a matching write and read at the same position on both sides; otherwise every
     * later field is read from the wrong slot.
     */
    protected TrainingSportMetaModel(Parcel in) {
        this.id = in.readLong();
        this.code = in.readString();
        this.day = in.readInt();
        this.order = in.readInt();
        this.section = in.readString();
        this.sportName = in.readString();
        this.sportNameUrl = in.readString();
        this.sportCode = in.readString();
        this.sportPoint = in.readString();
        this.sportDesc = in.readString();
        this.intensity = in.readString();
        this.times = in.readInt();
        this.seconds = in.readInt();
        this.takeRest = in.readInt();
        this.computeType = in.readInt();
        this.breatherate = in.readString();
        this.instrument = in.readString();
        this.direction = in.readString();
        this.isSence = in.readString();
        this.isStatic = in.readInt();
        this.explainVideoCode = in.readString();
        this.explainVideoSize = in.readDouble();
        this.explainVideoUrl = in.readString();
        this.explainVideoImageUrl = in.readString();
        this.repeatVideoCode = in.readString();
        this.repeatVideoSize = in.readDouble();
        this.repeatVideoRate = in.readInt();
        this.repeatVideoUrl = in.readString();
        this.repeatVideoImageUrl = in.readString();
        this.repeatMusicCode = in.readString();
        this.repeatMusicUrl = in.readString();
        this.voicePrompt = in.readString();
        this.group = in.readInt();
        this.domain = in.readString();
        this.realIndex = in.readInt();
        this.childIndex = in.readInt();
    }

    /**
     * The platform calls this factory to rebuild objects from a Parcel: createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an empty array for typed array reads.
     */
    public static final Creator<TrainingSportMetaModel> CREATOR = new Creator<TrainingSportMetaModel>() {
        @Override
        public TrainingSportMetaModel createFromParcel(Parcel source) {
            return new TrainingSportMetaModel(source);
        }

        @Override
        public TrainingSportMetaModel[] newArray(int size) {
            return new TrainingSportMetaModel[size];
        }
    };
}
