/*
 * Single-method callback that receives a data change as an integer type and value pair.
 */
package com.cydelix.sk2.salon;

/**
 * Salon 数据变化回调
 */
public interface SalonCallback {
    public void onChange(int type, int value);
}
