/*
 * Turns a member role into permission flags once, at construction, and exposes only the member and
 * manager flags through getters.
 */
package com.cydelix.sk2.salon.member;

import com.cydelix.sk2.salon.constant.SalonMemberCharacter;

public final class SalonMemberRights {
    private boolean member;
    private boolean joined;
    private boolean manager;
    private boolean assistant;
    private boolean creator;

    public SalonMemberRights(SalonMemberCharacter character) {
        member = false;
        manager = false;
        joined = false;
        assistant = false;
        creator = false;

        // A null role is treated as NORMAL.
        SalonMemberCharacter c = character != null ? character : SalonMemberCharacter.NORMAL;
        // a creator also gets the assistant rights, every character gets the member rights
        switch (c) {
            case CREATOR:
                creator = true;
            case ASSISTANT:
                manager = true;
                assistant = true;
            default:
                member = true;
                joined = true;
        }
    }

    /**
     * Same as passing NORMAL, so isMember is true and isManager is false.
     */
    public SalonMemberRights() {
        this(SalonMemberCharacter.NORMAL);
    }

    public boolean isMember() {
        return member;
    }

    public boolean isManager() {
        return manager;
    }
}
