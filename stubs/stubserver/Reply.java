// Replacement backend (stub server): the response envelope {"head":{"ret":..,"msg":..},"data":..}.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

/**
 * What an Endpoint answers. The app treats ret 0 as success and shows msg as a toast otherwise,
 * so messages are user-readable Chinese. data is left out when null (JSON null would reach the
 * app as the text "null"). Always sent with HTTP 200.
 */
public final class Reply {

    public static final int RET_OK = 0;
    /** Generic failure: the app shows msg. */
    public static final int RET_ERROR = 1;
    /** Signature, key or encrypted payload not accepted. */
    public static final int RET_BAD_SIGN = 403;
    /** No endpoint registered for the path. */
    public static final int RET_NO_ENDPOINT = 404;

    /** "成功" (success) */
    public static final String MSG_OK = "\u6210\u529f";

    private final int ret;
    private final String msg;
    private final Object data;

    private Reply(int ret, String msg, Object data) {
        this.ret = ret;
        this.msg = msg;
        this.data = data;
    }

    /** ret 0 with msg "成功"; data is any fastjson-serialisable value (JSONObject, JSONArray, String, ...). */
    public static Reply ok(Object data) {
        return new Reply(RET_OK, MSG_OK, data);
    }

    public static Reply ok(String msg, Object data) {
        return new Reply(RET_OK, msg, data);
    }

    public static Reply fail(int ret, String msg) {
        return new Reply(ret, msg, null);
    }

    public int ret() {
        return ret;
    }

    public String msg() {
        return msg;
    }

    public String toJson() {
        JSONObject head = new JSONObject(true);
        head.put("ret", ret);
        head.put("msg", msg == null ? "" : msg);
        JSONObject envelope = new JSONObject(true);
        envelope.put("head", head);
        if (data != null) {
            envelope.put("data", data);
        }
        // no "$ref" back-references: the app's org.json parsing would not resolve them
        return JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect);
    }
}
