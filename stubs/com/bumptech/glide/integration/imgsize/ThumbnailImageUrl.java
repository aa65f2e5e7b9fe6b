// Stand-in for the Glide "integration.imgsize" add-on (com.bumptech.glide.integration.imgsize), not served: only what the app calls.
package com.bumptech.glide.integration.imgsize;

/** A small version of the image, loaded first while the full one comes. */
public class ThumbnailImageUrl extends ImageSizeUrl {
    public ThumbnailImageUrl(String url) {
        super(url);
    }
}
