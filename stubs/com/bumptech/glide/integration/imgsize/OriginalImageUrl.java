// Stand-in for the Glide "integration.imgsize" add-on (com.bumptech.glide.integration.imgsize), not served: only what the app calls.
package com.bumptech.glide.integration.imgsize;

/** The image at its full size. */
public class OriginalImageUrl extends ImageSizeUrl {
    public OriginalImageUrl(String url) {
        super(url);
    }
}
