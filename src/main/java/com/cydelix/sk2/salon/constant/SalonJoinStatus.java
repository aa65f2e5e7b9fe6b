/*
 * Lists the join states with their numeric codes and maps a code back to its constant.
 */
package com.cydelix.sk2.salon.constant;

public enum SalonJoinStatus {
    DEF(0),                     // 默认状态
    JOINED(1),                  // 参与中
    APPLIED(2);                 // 已申请

    public final int value;

    SalonJoinStatus(int value){
        this.value = value;
    }

    /**
     * An unknown code falls back to DEF rather than null, so this lookup never returns null.
     */
    public static SalonJoinStatus fromValue(int value){
        for (SalonJoinStatus status: SalonJoinStatus.values()){
            if (status.value == value){
                return status;
            }
        }

        return DEF;
    }
}
