// Replacement backend (stub server): endpoints under /ws/qm/v4/im/.
package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * IM and start-up helpers. State section "pageStatus": {registerStatus, loadingUrl}.
 */
final class ImEndpoints {

    private ImEndpoints() {
    }

    static void register(StubServer server) {
        server.route("/ws/qm/v4/im/getpagestatus", ImEndpoints::pageStatus);
    }

    /**
     * IM_GET_PAGE_STATUS: the splash screen stores registerStatus ("1" hides sign-up) and the
     * next start image loadingUrl. It counts the answer only when msg is non-empty. A loadingUrl
     * starting with "/" is made absolute against the address the app used.
     */
    static Reply pageStatus(Call call) {
        JSONObject pageStatus = call.state().obj("pageStatus");
        String loadingUrl = pageStatus.getString("loadingUrl");
        if (loadingUrl == null) {
            loadingUrl = "";
        } else if (loadingUrl.startsWith("/")) {
            loadingUrl = call.baseUrl() + loadingUrl;
        }
        String registerStatus = pageStatus.getString("registerStatus");

        JSONObject data = new JSONObject(true);
        data.put("registerStatus", registerStatus != null ? registerStatus : "0");
        data.put("loadingUrl", loadingUrl);
        return Reply.ok(data);
    }
}
