package com.ypylibs.data.model;

/** An uploaded image, by the name that the back end keeps it under. */
public class ImageModel {

    private final String img;

    public ImageModel(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }
}
