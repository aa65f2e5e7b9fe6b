/*
 * Lists the member roles with a numeric code and a display-name string, and SalonMemberRights
 * expands a role into permission flags.
 */
package com.cydelix.sk2.salon.constant;

import com.cydelix.sk2.R;

public enum SalonMemberCharacter {
    NORMAL(0, R.string.salon_member_character_normal),
    CREATOR(1, R.string.salon_member_character_creator),
    ASSISTANT(2, R.string.salon_member_character_assistant);

    public int value;
    public int nameResId;

    SalonMemberCharacter(int value, int nameResId){
        this.value = value;
        this.nameResId = nameResId;
    }

    /**
     * Returns null for an unrecognized code; SalonMemberRights treats a null role as NORMAL.
     */
    public static SalonMemberCharacter fromValue(int value){
        for (SalonMemberCharacter role : SalonMemberCharacter.values()){
            if (value == role.value) {
                return role;
            }
        }

        return null;
    }
}
