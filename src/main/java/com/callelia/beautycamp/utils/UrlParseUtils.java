package com.callelia.beautycamp.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reading the parameters of page URLs and of the H5 bridge calls.
 */
public final class UrlParseUtils {

    private UrlParseUtils() {
    }

    /**
     * The query parameters of a URL ("page?k=v&k2=v2#frag"), values as they stand (not decoded;
     * callers decode the whole URL first with decodeUrl). A URL without "?" is read as a bare
     * query when it holds "=". A name given twice keeps its first value. Never null.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        if (StringUtils.isEmpty(url)) {
            return map;
        }
        String query = url.trim();
        int hash = query.indexOf('#');
        int mark = query.indexOf('?');
        if (hash >= 0 && (mark < 0 || hash < mark)) {
            // "page#/route?k=v": the parameters after the route still count
            query = query.substring(hash + 1);
            mark = query.indexOf('?');
        }
        if (mark >= 0) {
            query = query.substring(mark + 1);
        } else if (query.indexOf('=') < 0) {
            return map;
        }
        hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String name = pair.substring(0, eq);
            if (!map.containsKey(name)) {
                map.put(name, pair.substring(eq + 1));
            }
        }
        return map;
    }

    /**
     * The parameters an H5 page hands to the bridge: either a JSON object (values as text, an
     * array joined with ",") or a query "k=v&k2=v2" (values URL-decoded). Never null.
     */
    public static Map<String, String> urlParamParse(String params) {
        Map<String, String> map = new LinkedHashMap<>();
        if (StringUtils.isEmpty(params)) {
            return map;
        }
        String text = params.trim();
        if (text.startsWith("{")) {
            try {
                JSONObject jo = JSON.parseObject(text);
                for (Map.Entry<String, Object> e : jo.entrySet()) {
                    Object v = e.getValue();
                    if (v instanceof JSONArray) {
                        StringBuilder sb = new StringBuilder();
                        for (Object item : (JSONArray) v) {
                            if (sb.length() > 0) {
                                sb.append(',');
                            }
                            sb.append(item);
                        }
                        map.put(e.getKey(), sb.toString());
                    } else {
                        map.put(e.getKey(), v == null ? "" : String.valueOf(v));
                    }
                }
                return map;
            } catch (RuntimeException e) {
                LogUtil.e("UrlParseUtils", "params are not JSON: " + text);
                return map;
            }
        }
        if (text.startsWith("?")) {
            text = text.substring(1);
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            map.put(decodeUrl(pair.substring(0, eq)), decodeUrl(pair.substring(eq + 1)));
        }
        return map;
    }

    /** The value for key, or "" when the map or the key is missing. */
    public static String getValueFormMap(Map<String, String> map, String key) {
        if (map == null || key == null) {
            return "";
        }
        String value = map.get(key);
        return value == null ? "" : value;
    }

    /**
     * Decodes %XX escapes as UTF-8. A "+" stays a "+" (H5 pages encode with encodeURIComponent,
     * which writes a space as %20). Text that is not validly escaped comes back unchanged.
     */
    public static String decodeUrl(String url) {
        if (url == null || url.indexOf('%') < 0) {
            return url;
        }
        try {
            return URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }
}
