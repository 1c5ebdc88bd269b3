/*
 * Holds the ret code, msg text and data string of a server reply, filled by one of the two static
 * parsers. ret starts at -1, so a reply that fails to parse or lacks a head never counts as
 * success. OK() is true only for ret 0.
 */
package com.callelia.beautycamp.api;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求返回编码对象
 */
public class Result implements Serializable {
    private static final long serialVersionUID = -4944244436234548938L;

    public static final int CACHE_RET = -1001;

    private int ret = -1;
    private String msg;
    private String data;

    public boolean OK() {
        return ret == 0;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static Result parse(String paramans) {
        Result result = new Result();
        try {
            JSONObject res = new JSONObject(paramans);
            // If head has no ret, getInt throws before msg or data is read, leaving ret -1 and
            // data null.
            if (res.has("head")) {
                JSONObject head = res.getJSONObject("head");
                int ret = head.getInt("ret");
                if (head.has("msg")) {
                    String msg = head.getString("msg");
                    result.setMsg(msg);
                }
                result.setRet(ret);
            }
            if (res.has("data")) {
                // Android's getString coerces non-string values, so an object here is kept as its
                // JSON text.
                result.setData(res.getString("data"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Result parseQQHealthResponseInfo(String paramans) {
        Result result = new Result();
        try {
            JSONObject res = new JSONObject(paramans);
            // Reads a flat reply with ret and msg at the top level. With msg missing, the throw at
            // getString comes before setRet, so ret stays -1 even though it was read.
            int ret = res.getInt("ret");
            String msg = res.getString("msg");
            result.setRet(ret);
            result.setMsg(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        return "Result{" +
                "ret=" + ret +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
