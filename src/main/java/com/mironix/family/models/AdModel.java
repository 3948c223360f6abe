/*
 * Read-only ad data; HomeFragment shows the title and loads imageUrl into its image with Picasso.
 */
package com.mironix.family.models;

/**
 * 首页广告
 */
public class AdModel {

    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
