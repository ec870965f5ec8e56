package com.melvalia.videos.modal;

/**
 * A `category` document; cateId is the document id, set after toObject.
 */
public class Category {

    public String cateId, cateName, cateIconUrl;

    public Category() {
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCateIconUrl() {
        return cateIconUrl;
    }
}
