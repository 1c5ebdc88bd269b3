package com.callelia.beautycamp.ui.home.vo;

import java.io.Serializable;

/**
 * One comment under a clock-in ("clockCommentListDto" items), filled by fastjson by property
 * name.
 */
public class ClockCommentListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The clock-in the comment belongs to. */
    private String clockId;
    /** 评论人昵称 */
    private String commentName;
    /** 评论内容 */
    private String content;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
