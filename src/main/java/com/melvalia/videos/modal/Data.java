package com.melvalia.videos.modal;

/**
 * One status quote: a title and its text.
 */
public class Data {

    private String title;
    private String description;

    public Data(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
