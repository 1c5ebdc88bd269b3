// Stand-in for the IM SDK's com.hyphenate.chat.EMFileMessageBody: a body with a file, local path and server URL.
package com.hyphenate.chat;

import com.alibaba.fastjson.JSONObject;

public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    String fileName;
    String localUrl;
    String remoteUrl;
    long fileLength;
    EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The file on this device: the picked file for a sent message, the downloaded copy for a received one. */
    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /** The file's URL on the server (set once it is uploaded). */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public long getFileSize() {
        return fileLength;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(EMDownloadStatus status) {
        downloadStatus = status;
    }

    void writeFile(JSONObject json, boolean local) {
        json.put("fileName", fileName);
        json.put("url", remoteUrl);
        json.put("size", fileLength);
        if (local) {
            json.put("localUrl", localUrl);
            json.put("downloadStatus", downloadStatus.name());
        }
    }

    void readFile(JSONObject json) {
        fileName = json.getString("fileName");
        remoteUrl = json.getString("url");
        fileLength = json.getLongValue("size");
        localUrl = json.getString("localUrl");
        if (json.getString("downloadStatus") != null) {
            downloadStatus = EMDownloadStatus.valueOf(json.getString("downloadStatus"));
        }
    }
}
