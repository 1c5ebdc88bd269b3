package com.callelia.beautycamp.model;

import java.io.Serializable;

/**
 * A coach voice prompt of a training video: the audio's URL and the second it plays at.
 */
public class VoiceDto implements Serializable {

    private String url;
    private int time;

    public VoiceDto() {
    }

    public VoiceDto(String url, int time) {
        this.url = url;
        this.time = time;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
}
