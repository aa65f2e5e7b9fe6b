package com.cydelix.sk2.entry.resp;

/**
 * A user activity held by the main screen; no code reads its fields.
 */
public class UserActiviInfo {
}
