/*
 * Serializable set of three video address strings, b480p, b720p and original, with plain
 * accessors; any of them may be null, and the class never picks one itself.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;

public class EVideoCDN implements Serializable {

    private String b480p;
    private String b720p;
    private String original;

    public String getB480p() {
        return b480p;
    }

    public void setB480p(String b480p) {
        this.b480p = b480p;
    }

    public String getB720p() {
        return b720p;
    }

    public void setB720p(String b720p) {
        this.b720p = b720p;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }
}
