/*
 * Serializable holder of four strings (preview, original, 720 and 480) plus an alternative "lx"
 * set of the same four. The quality-taking getters choose between the two sets. Quality 0 always
 * returns the plain value. Any other quality prefers the lx value and falls back to the plain one
 * when the lx value is null or empty. lxIsEnable reports whether the whole lx set is present.
 */
package com.cydelix.sk2.entry;

import android.text.TextUtils;

import java.io.Serializable;

public class PreviewInfo implements Serializable {

    private String preview;
    private String original;
    private String b720;
    private String b480;

    private String lx_b720;
    private String lx_b480;
    private String lx_original;
    private String lx_preview;

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getB720() {
        return b720;
    }

    public void setB720(String b720) {
        this.b720 = b720;
    }

    public String getB480() {
        return b480;
    }

    public void setB480(String b480) {
        this.b480 = b480;
    }

    public String getLx_b720() {
        return lx_b720;
    }

    public void setLx_b720(String lx_b720) {
        this.lx_b720 = lx_b720;
    }

    public String getLx_b480() {
        return lx_b480;
    }

    public void setLx_b480(String lx_b480) {
        this.lx_b480 = lx_b480;
    }

    public String getLx_original() {
        return lx_original;
    }

    public void setLx_original(String lx_original) {
        this.lx_original = lx_original;
    }

    public String getLx_preview() {
        return lx_preview;
    }

    public void setLx_preview(String lx_preview) {
        this.lx_preview = lx_preview;
    }

    /**
     * e.g. quality 1 with an empty lx_preview returns preview, while quality 1 with lx_preview set
     * returns lx_preview. Negative qualities behave like 1, since only 0 is special.
     */
    public String getPreview(int quality) {
        if (quality == 0) {
            return preview;
        } else {
            return TextUtils.isEmpty(lx_preview) ? preview : lx_preview;
        }
    }

    public String getOriginal(int quality) {
        if (quality == 0) {
            return original;
        } else {
            return TextUtils.isEmpty(lx_original) ? original : lx_original;
        }
    }

    public String getB720(int quality) {
        if (quality == 0) {
            return b720;
        } else {
            return TextUtils.isEmpty(lx_b720) ? b720 : lx_b720;
        }
    }

    public String getB480(int quality) {
        if (quality == 0) {
            return b480;
        } else {
            return TextUtils.isEmpty(lx_b480) ? b480 : lx_b480;
        }
    }

    /**
     * All four alternatives must be non-empty, so one missing lx value reports the set as disabled
     * even though the per-field getters would still fall back individually.
     */
    public boolean lxIsEnable() {
        return !TextUtils.isEmpty(lx_b480) && !TextUtils.isEmpty(lx_b720)
                && !TextUtils.isEmpty(lx_original) && !TextUtils.isEmpty(lx_preview);
    }
}
