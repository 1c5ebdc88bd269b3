package com.callelia.beautycamp.api;

import java.util.List;

/**
 * The files still to download and their total size in MB.
 */
public class DownloadFileWrapper {

    private List<DownloadFile> downloadFiles;
    private double downloadFileSize;

    public DownloadFileWrapper(List<DownloadFile> downloadFiles, double downloadFileSize) {
        this.downloadFiles = downloadFiles;
        this.downloadFileSize = downloadFileSize;
    }

    public List<DownloadFile> getDownloadFiles() { return downloadFiles; }
    public double getDownloadFileSize() { return downloadFileSize; }
}
