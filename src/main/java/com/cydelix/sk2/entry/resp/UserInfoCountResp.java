package com.cydelix.sk2.entry.resp;

/**
 * Answer of user/infocount; no screen reads its fields.
 */
public class UserInfoCountResp {
}
