/*
 * Plain holder for a temporary credential set: access key id, access key secret, security token
 * and an expiration. Each field has a getter and a setter. Expiration is kept as an unparsed
 * string, so any time comparison needs the caller to parse it first.
 */
package com.cydelix.sk2.data.remote.data.modul;

public class StsModel {

    private String AccessKeyId;
    private String Expiration;
    private String AccessKeySecret;
    private String SecurityToken;

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getExpiration() {
        return Expiration;
    }

    public void setExpiration(String expiration) {
        Expiration = expiration;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }
}
