package com.dalrotor.young.happinessdoctor.base.view.banner;

/**
 * One banner page: the image to load and its caption.
 */
public class ImageInfo {
    public String imageUrl;
    public String caption;

    public ImageInfo(String imageUrl, String caption) {
        this.imageUrl = imageUrl;
        this.caption = caption;
    }
}
