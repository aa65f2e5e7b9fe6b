/*
 * Holds one type string, fixed by the constructor and kept as given.
 */
package com.cydelix.sk2.entry.param;

import com.cydelix.sk2.entry.HttpParams;

/**
 * Body of publish/apply.
 */
public class PublishApplyParams extends HttpParams {

    private String type;

    public PublishApplyParams(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
