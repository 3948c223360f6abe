package com.mironix.family.models;

/**
 * 最新版本：版本号、下载地址和更新说明
 */
public class UpdateModel {

    private int versionCode;
    private String downloadUrl;
    private String updateNote;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateNote() {
        return updateNote;
    }
}
