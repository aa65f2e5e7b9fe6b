/*
 * Callback that receives a data object with its position.
 */
package com.cydelix.sk2.app;

public interface TaskScheduler {
    void bind(Object data, int position);
}
