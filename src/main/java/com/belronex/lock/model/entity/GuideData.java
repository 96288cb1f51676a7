package com.belronex.lock.model.entity;

/**
 * One page of the first-launch guide: an image, a title, a subtitle and an optional description
 * line (null when the page has none).
 */
public class GuideData {

    private int imageRes;

    private String title;

    private String subtitle;

    private String description;

    public GuideData(int imageRes, String title, String subtitle) {
        this(imageRes, title, subtitle, null);
    }

    public GuideData(int imageRes, String title, String subtitle, String description) {
        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }
}
