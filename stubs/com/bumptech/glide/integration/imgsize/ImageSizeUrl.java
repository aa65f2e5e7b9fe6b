// Stand-in for the Glide "integration.imgsize" add-on (com.bumptech.glide.integration.imgsize), not served: only what the app calls.
package com.bumptech.glide.integration.imgsize;

import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * An image address that Glide loads like any URL (its GlideUrl loader serves every subclass). The
 * kinds differ in the size of image they ask for; the server's size rules are not known here, so
 * each asks for the address as given. An empty address gives a model that fails to load (Glide then
 * shows the error image) instead of throwing.
 */
public abstract class ImageSizeUrl extends GlideUrl {
    private static final String NO_IMAGE = "data:,";

    private final String url;

    protected ImageSizeUrl(String url) {
        super(TextUtils.isEmpty(url) ? NO_IMAGE : url);
        this.url = url;
    }

    /** The address as given (null or empty when there is no image). */
    public String getUrl() {
        return url;
    }
}
