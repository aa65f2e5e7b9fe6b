/*
 * Set on ApiClient.Config through setTokenProvider.
 */
package com.cydelix.sk2.data.remote;

/**
 * Supplies the session token that AuthHeaderInterceptor puts in the Authorization header.
 */
public interface TokenProvider {
    String getToken();
}
