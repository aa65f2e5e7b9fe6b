/*
 * Holds a pair of integer character values, old and new, exposed read-only.
 */
package com.cydelix.sk2.data.remote.data.modul;

public class CharacterChange {

    private int oldCharacter;
    private int newCharacter;

    public int getOldCharacter() {
        return oldCharacter;
    }

    public int getNewCharacter() {
        return newCharacter;
    }
}
