// Stand-in for the Glide "integration.imgsize" add-on (com.bumptech.glide.integration.imgsize), not served: only what the app calls.
package com.bumptech.glide.integration.imgsize;

/** The image scaled to a width and height (0: keeps the aspect ratio on that side). */
public class SizedImageUrl extends ImageSizeUrl {
    private final int width;
    private final int height;

    public SizedImageUrl(String url) {
        this(url, 0, 0);
    }

    private SizedImageUrl(String url, int width, int height) {
        super(url);
        this.width = width;
        this.height = height;
    }

    public SizedImageUrl resize(int width, int height) {
        return new SizedImageUrl(getUrl(), width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
