/*
 * Lists the member list categories with numeric type codes; SELF uses -1, outside the 0 to 2
 * range.
 */
package com.cydelix.sk2.salon.constant;

public enum SalonMemberType {
    IN(0), APPLY(1), RECOMMEND(2), SELF(-1);

    public int type;

    SalonMemberType(int type){
        this.type = type;
    }
}
