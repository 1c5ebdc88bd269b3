// Stand-in for the IM SDK's com.hyphenate.chat.EMImageMessageBody: a picture; the file itself doubles as its thumbnail.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {

    private String thumbnailLocalPath;
    private String thumbnailUrl;
    private int width;
    private int height;
    private boolean sendOriginalImage;

    EMImageMessageBody() {
    }

    /** A body for sending this local picture. */
    public EMImageMessageBody(File imageFile) {
        localUrl = imageFile.getAbsolutePath();
        thumbnailLocalPath = localUrl;
        fileName = imageFile.getName();
        fileLength = imageFile.length();
        downloadStatus = EMDownloadStatus.SUCCESSED;
    }

    public String thumbnailLocalPath() {
        return thumbnailLocalPath;
    }

    public void setThumbnailLocalPath(String path) {
        thumbnailLocalPath = path;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : remoteUrl;
    }

    public void setThumbnailUrl(String url) {
        thumbnailUrl = url;
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        // This is the file's own download status, unlike the SDK, which tracks the thumbnail
        // download separately from the picture.
        return downloadStatus;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isSendOriginalImage() {
        return sendOriginalImage;
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    JSONObject toJson(boolean local) {
        JSONObject json = new JSONObject(true);
        writeFile(json, local);
        json.put("thumbUrl", thumbnailUrl);
        json.put("width", width);
        json.put("height", height);
        json.put("original", sendOriginalImage);
        if (local) {
            json.put("thumbLocalPath", thumbnailLocalPath);
        }
        return json;
    }

    static EMImageMessageBody read(JSONObject json) {
        EMImageMessageBody body = new EMImageMessageBody();
        body.readFile(json);
        body.thumbnailUrl = json.getString("thumbUrl");
        body.width = json.getIntValue("width");
        body.height = json.getIntValue("height");
        body.sendOriginalImage = json.getBooleanValue("original");
        body.thumbnailLocalPath = json.getString("thumbLocalPath");
        return body;
    }

    @Override
    public String toString() {
        return "image:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl;
    }
}
