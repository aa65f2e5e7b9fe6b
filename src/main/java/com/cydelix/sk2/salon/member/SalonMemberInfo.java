/*
 * Holds a key and a tag together with the salon and topic they relate to; it has no logic, and all
 * four fields are public and mutable.
 */
package com.cydelix.sk2.salon.member;

import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.Topic;

public class SalonMemberInfo {
    public String key;
    public String tag;
    public Salon salon;
    public Topic topic;

    public SalonMemberInfo(String key, String tag, Salon salon, Topic topic){
        this.key = key;
        this.tag = tag;
        this.salon = salon;
        this.topic = topic;
    }
}
