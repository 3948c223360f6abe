/*
 * Serializable information item; DiscoveryListFragment passes the tapped one as the "data" extra
 * to the information detail screen.
 */
package com.mironix.family.models;

import java.io.Serializable;

/**
 * 资讯：标题、封面、发布时间（yyyy-MM-dd HH:mm:ss）和详情页地址
 */
public class InformationModel implements Serializable {

    private String title;
    private String coverImage;
    private String publishDate;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getUrl() {
        return url;
    }
}
