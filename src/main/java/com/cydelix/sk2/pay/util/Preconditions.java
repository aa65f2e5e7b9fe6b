/*
 * Throws IllegalArgumentException for a null argument, using the given message, or a default one
 * when that message is empty.
 */
package com.cydelix.sk2.pay.util;

import android.text.TextUtils;

public class Preconditions {
    public static void checkNotNull(Object check, String msg) {
        if(check == null) {
            throw new IllegalArgumentException(TextUtils.isEmpty(msg) ? "object == null" : msg);
        }
    }
}
