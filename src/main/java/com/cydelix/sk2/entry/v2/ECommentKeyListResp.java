/*
 * Serializable container for six lists of ECommentKey, one per rating bucket, each with a plain
 * getter and setter. The snake_case field names match the accessor names, so a mapper that binds
 * by field or property name can fill them from keys of the same name. Any list that is not set
 * stays null, so callers must check it before iterating.
 */
package com.cydelix.sk2.entry.v2;

import java.io.Serializable;
import java.util.List;

public class ECommentKeyListResp implements Serializable {

    private List<ECommentKey> rate_1;
    private List<ECommentKey> rate_2;
    /**
     * The third bucket is the only one split in two, rate_3_h and rate_3_l; each other rating has
     * a single list.
     */
    private List<ECommentKey> rate_3_h;
    private List<ECommentKey> rate_3_l;
    private List<ECommentKey> rate_4;
    private List<ECommentKey> rate_5;

    public List<ECommentKey> getRate_1() {
        return rate_1;
    }

    public void setRate_1(List<ECommentKey> rate_1) {
        this.rate_1 = rate_1;
    }

    public List<ECommentKey> getRate_2() {
        return rate_2;
    }

    public void setRate_2(List<ECommentKey> rate_2) {
        this.rate_2 = rate_2;
    }

    public List<ECommentKey> getRate_3_h() {
        return rate_3_h;
    }

    public void setRate_3_h(List<ECommentKey> rate_3_h) {
        this.rate_3_h = rate_3_h;
    }

    public List<ECommentKey> getRate_3_l() {
        return rate_3_l;
    }

    public void setRate_3_l(List<ECommentKey> rate_3_l) {
        this.rate_3_l = rate_3_l;
    }

    public List<ECommentKey> getRate_4() {
        return rate_4;
    }

    public void setRate_4(List<ECommentKey> rate_4) {
        this.rate_4 = rate_4;
    }

    public List<ECommentKey> getRate_5() {
        return rate_5;
    }

    public void setRate_5(List<ECommentKey> rate_5) {
        this.rate_5 = rate_5;
    }
}
