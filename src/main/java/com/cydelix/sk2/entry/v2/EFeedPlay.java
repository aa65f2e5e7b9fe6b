/*
 * Plain mutable holder with no validation: each field stays null until its setter runs, and each
 * getter returns the stored reference unchanged, so callers must null-check url before reading
 * addresses from it.
 */
package com.cydelix.sk2.entry.v2;

/**
 * Answer of feed/start_play: the play type, the key to end the play with and the stream addresses.
 */
public class EFeedPlay {

    private String type;
    private String play_key;
    private EVideoUrl url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlay_key() {
        return play_key;
    }

    public void setPlay_key(String play_key) {
        this.play_key = play_key;
    }

    public EVideoUrl getUrl() {
        return url;
    }

    public void setUrl(EVideoUrl url) {
        this.url = url;
    }

}
