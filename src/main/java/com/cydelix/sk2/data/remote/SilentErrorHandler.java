/*
 * Returning true stops RequestManager before its toast fallback.
 */
package com.cydelix.sk2.data.remote;

/**
 * Swallows every error.
 */
public class SilentErrorHandler implements ErrorHandler {
    @Override
    public boolean handle(Throwable throwable) {
        return true;
    }
}
