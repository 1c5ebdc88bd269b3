// Stand-in for Umeng U-Share 6.x's com.umeng.socialize.media.UMWeb: a link share, for the app's (missing) UmengUtil.umengShare.
package com.umeng.socialize.media;

/** A web page to share: its address, title, summary and thumbnail. */
public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public UMImage getThumbImage() {
        return thumb;
    }
}
