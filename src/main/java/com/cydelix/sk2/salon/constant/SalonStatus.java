/*
 * Lists the review states with numeric codes; there is no reverse lookup, so callers compare value
 * directly.
 */
package com.cydelix.sk2.salon.constant;

public enum SalonStatus {
    REVIEW(0),    // 待审核
    SUCCESS(1),   // 审核通过
    FAILURE(2),   // 审核不通过
    DELETE(3),    // 删除
    MODIFY(4);    // 待审核（已修改）

    public final int value;

    SalonStatus(int value){
        this.value = value;
    }
}
