/*
 * Holds UserInfo objects in memory keyed by accid, seeded at creation and again after every clear
 * with a customer-service entry under dev-1065 named from a string resource.
 */
package com.cydelix.sk2.database;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.UserInfo;

import java.util.HashMap;

public class UserInfoCache {

    private static final UserInfoCache instance = new UserInfoCache();

    private HashMap<String , UserInfo> userInfos;
    private UserInfoCache(){
        userInfos = new HashMap<>(10);
        addCustomerService();
    }

    public static UserInfoCache getInstance(){
        return instance;
    }

    public void cacheUser(UserInfo userInfo){
        // Once the map holds 12 entries the next call empties it and reseeds dev-1065, so after
        // this put it holds 2 and never exceeds 12.
        if (userInfos.size() > 11){
            clear();
        }
        userInfos.put(userInfo.getAccid(), userInfo);
    }

    public UserInfo getUser(String accid){
        return userInfos.get(accid);
    }

    public void clear(){
        userInfos.clear();
        addCustomerService();
    }

    private void addCustomerService(){
        UserInfo customerService=new UserInfo();
        customerService.setName(org.xutils.x.app().getString(R.string.msg_customer_service_title));
        userInfos.put("dev-1065", customerService);
    }
}
