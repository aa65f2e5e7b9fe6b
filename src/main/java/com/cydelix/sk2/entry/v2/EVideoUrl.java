/*
 * Holds two EVideoCDN entries, cdn_ws and cdn_lx, and getCDN picks one of them by an int type,
 * falling back to cdn_ws.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;

public class EVideoUrl implements Serializable {

    private EVideoCDN cdn_ws;
    private EVideoCDN cdn_lx;

    public EVideoCDN getCdn_ws() {
        return cdn_ws;
    }

    public void setCdn_ws(EVideoCDN cdn_ws) {
        this.cdn_ws = cdn_ws;
    }

    public EVideoCDN getCdn_lx() {
        return cdn_lx;
    }

    public void setCdn_lx(EVideoCDN cdn_lx) {
        this.cdn_lx = cdn_lx;
    }

    /**
     * type 为 0 时返回 cdn_ws，否则优先 cdn_lx，为空时回退到 cdn_ws
     */
    public EVideoCDN getCDN(int type) {
        // Example: getCDN(0) returns cdn_ws even when it is null; getCDN(1) or getCDN(-1) with
        // cdn_lx null also returns cdn_ws, so a null result always means cdn_ws is null.
        if(type == 0) {
            return cdn_ws;
        } else {
            if(cdn_lx != null) {
                return cdn_lx;
            } else {
                return cdn_ws;
            }
        }
    }
}
