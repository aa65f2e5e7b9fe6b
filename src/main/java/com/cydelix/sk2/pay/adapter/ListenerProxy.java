/*
 * Lets a PayResultListener cross an Intent: the serializable proxy carries only a string key, and
 * onResult looks that key up in a process-wide static map of weak references to the real
 * listeners.
 */
package com.cydelix.sk2.pay.adapter;

import com.cydelix.sk2.pay.PayResultListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Listener代理， 普通不可序列化的对象回调会leak对应context
 * 这里把listener存储在内存中,用的是弱引用，对外代理序列化后跳转
 */
public final class ListenerProxy implements PayResultListener, Serializable {

    private String key;

    private ListenerProxy(PayResultListener target) {
        // Listeners whose toString() values match share one slot, and the latest registration
        // replaces the earlier one.
        key = target.toString();
        ListenerStore.listeners.put(key, new WeakReference<>(target));
    }

    public static ListenerProxy newProxy(PayResultListener target) {
        return new ListenerProxy(target);
    }

    @Override
    public void onResult(int achievement, String resultMsg) {
        WeakReference<PayResultListener> reference = ListenerStore.listeners.get(key);
        // If the listener was garbage-collected, was never registered in this process, or its key
        // is missing, the result is dropped without notice.
        if(reference != null && reference.get() != null) {
            reference.get().onResult(achievement, resultMsg);
        }
    }

    private static final class ListenerStore {

        private static final HashMap<String, WeakReference<PayResultListener>> listeners;
        static {
            listeners = new HashMap<>(10);
        }
    }
}
