/*
 * Error handlers are tried in turn until one returns true.
 */
package com.cydelix.sk2.data.remote;

/**
 * Handles a request error; returns true when the error is dealt with, false to pass it on.
 */
public interface ErrorHandler {
    boolean handle(Throwable throwable);
}
