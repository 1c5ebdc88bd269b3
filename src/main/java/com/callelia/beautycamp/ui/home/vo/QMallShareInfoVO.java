/*
 * Holds a page's share title, description, picture and link. praseObject chooses JSON or
 * query-string parsing from the first character after trimming, reads only the four known keys and
 * rejects text that yields neither a title nor a url.
 */
package com.callelia.beautycamp.ui.home.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.UrlParseUtils;

import java.util.Map;

/**
 * 商城H5页面提供的分享内容：标题、描述、图片和链接
 * <p>
 * An H5 page hands it to the bridge (fitness_app.onEvent("10" or "15", params)) as JSON
 * {"title","desc","pic","url"}, or as a query "title=..&desc=..&pic=..&url=..".
 */
public class QMallShareInfoVO {

    private String title;
    private String desc;
    private String pic;
    private String url;

    /**
     * (sic) Parses the share info. Returns null when the text holds neither a title nor a url.
     */
    public static QMallShareInfoVO praseObject(String shareInfo) {
        // Null or empty text returns before trim is called.
        if (StringUtils.isEmpty(shareInfo)) {
            return null;
        }
        QMallShareInfoVO vo = new QMallShareInfoVO();
        String text = shareInfo.trim();
        // A leading "{" after trimming selects JSON; any other text is read as key=value pairs.
        if (text.startsWith("{")) {
            // Malformed JSON makes JSON.parseObject throw, and nothing here catches it, so the
            // exception reaches the caller.
            JSONObject jo = JSON.parseObject(text);
            vo.title = jo.getString("title");
            vo.desc = jo.getString("desc");
            vo.pic = jo.getString("pic");
            vo.url = jo.getString("url");
        } else {
            Map<String, String> map = UrlParseUtils.urlParamParse(text);
            vo.title = map.get("title");
            vo.desc = map.get("desc");
            vo.pic = map.get("pic");
            vo.url = map.get("url");
        }
        // Example: {"desc":"x","pic":"y"} has neither a title nor a url and gives null; either one
        // alone is enough to keep the object.
        if (StringUtils.isEmpty(vo.title) && StringUtils.isEmpty(vo.url)) {
            return null;
        }
        return vo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
