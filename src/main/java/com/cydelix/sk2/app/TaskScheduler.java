package com.cydelix.sk2.app;

/**
 * It has one abstract method, so a lambda can implement it.
 */
public interface TaskScheduler {
    void postDelayed(Object task, int i);
}
