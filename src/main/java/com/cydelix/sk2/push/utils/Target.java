package com.cydelix.sk2.push.utils;

/**
 * 手机类型的枚举
 */
public enum Target {
    MIUI,   //小米
    EMUI,   //华为
    FLYME,  //魅族
    JPUSH,
    UNKNOW
}
