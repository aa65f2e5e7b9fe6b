/*
 * Lists the search categories, where value is the key passed to the search screen and name is the
 * label; fromValue maps a key back.
 */
package com.cydelix.sk2.salon.constant;

public enum SearchSource {
    SALON("salon", "沙龙"), TOPIC("topic", "沙龙主题"), USER("user", "医生");

    public String value;
    public String name;

    SearchSource(String value, String name){
        this.value = value;
        this.name = name;
    }

    /**
     * An unknown or null key returns null, and because equals is called on the constant's value, a
     * null argument does not throw.
     */
    public static SearchSource fromValue(String value){
        for (SearchSource type : values()){
            if (type.value.equals(value)){
                return type;
            }
        }

        return null;
    }
}
