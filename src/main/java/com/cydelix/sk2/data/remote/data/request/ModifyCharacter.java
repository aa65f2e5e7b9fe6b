/*
 * Request body storing a SalonMemberCharacter as its int value; a null argument throws.
 */
package com.cydelix.sk2.data.remote.data.request;

import com.cydelix.sk2.salon.constant.SalonMemberCharacter;

public class ModifyCharacter {

    private int character;
    public ModifyCharacter(SalonMemberCharacter character) {
        this.character = character.value;
    }
}
