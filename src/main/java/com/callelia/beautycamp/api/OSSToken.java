package com.callelia.beautycamp.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * Aliyun OSS STS credentials from getosstoken: the temporary key pair and security token, their
 * expiration, the endpoint and bucket to upload to, the folder for the object keys and the local
 * expiry time used by the token cache. The field names are the JSON keys.
 */
public class OSSToken implements Serializable {

    private static final long serialVersionUID = 1L;

    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;
    private String endPoint;
    private String bucket;
    private String uploadFilePath;
    private long timeOut;

    /**
     * Reads the whole getosstoken answer, {"head":{..},"data":{..}}; the token is the data object
     * (or the data string holding it). A body that is itself the token object is accepted too.
     *
     * @throws IllegalArgumentException when the body holds no token object
     */
    public static OSSToken parse(String response) {
        JSONObject data;
        try {
            JSONObject body = new JSONObject(response);
            data = body.optJSONObject("data");
            if (data == null && body.opt("data") instanceof String) {
                // data sent as JSON text
                data = new JSONObject(body.getString("data"));
            }
            if (data == null && body.has("accessKeyId")) {
                data = body;
            }
        } catch (JSONException | NullPointerException e) {
            throw new IllegalArgumentException("OSS token answer is not JSON", e);
        }
        if (data == null) {
            throw new IllegalArgumentException("OSS token answer has no data object");
        }
        OSSToken token = new OSSToken();
        token.accessKeyId = optString(data, "accessKeyId");
        token.accessKeySecret = optString(data, "accessKeySecret");
        token.securityToken = optString(data, "securityToken");
        token.expiration = optString(data, "expiration");
        token.endPoint = optString(data, "endPoint");
        token.bucket = optString(data, "bucket");
        token.uploadFilePath = optString(data, "uploadFilePath");
        token.timeOut = data.optLong("timeOut", 0L);
        return token;
    }

    /** The string value, or null when the key is missing or JSON null. */
    private static String optString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key, null);
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public String getBucket() {
        return bucket;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    /** Local expiry, epoch milliseconds. */
    public long getTimeOut() {
        return timeOut;
    }

    // Setters: the Retrofit path (UploadApi) fills the token through fastjson, which sets
    // private fields only through them.

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public void setExpiration(String expiration) {
        this.expiration = expiration;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }
}
