package com.callelia.beautycamp.api;

import java.io.Serializable;

/**
 * A training file to download: its name, the local path it goes to, its kind ("video" or
 * "music") and its URL. Two entries for the same local path are the same download.
 */
public class DownloadFile implements Serializable {

    private String name;
    private String filePath;
    private String type;
    private String downloadUrl;

    public DownloadFile(String name, String filePath, String type, String downloadUrl) {
        this.name = name;
        this.filePath = filePath;
        this.type = type;
        this.downloadUrl = downloadUrl;
    }

    public String getName() { return name; }
    public String getFilePath() { return filePath; }
    public String getType() { return type; }
    public String getDownloadUrl() { return downloadUrl; }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadFile && filePath != null && filePath.equals(((DownloadFile) o).filePath);
    }

    @Override
    public int hashCode() {
        return filePath == null ? 0 : filePath.hashCode();
    }
}
