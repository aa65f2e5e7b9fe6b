/*
 * Holds the list of photos to submit; photos stays null until setPhotos, which stores the caller's
 * list itself.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;
import java.util.List;

/**
 * Body of profile/verify.
 */
public class ProfileVerifyParams extends HttpParams {

    private List<PhotosEntity> photos;

    public List<PhotosEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(List<PhotosEntity> photos) {
        this.photos = photos;
    }

}
