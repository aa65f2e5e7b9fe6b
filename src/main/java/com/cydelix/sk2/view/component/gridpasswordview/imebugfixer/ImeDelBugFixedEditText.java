/*
 * Keeps deletes from soft keyboards reaching a listener as a delete-key press.
 * onCreateInputConnection wraps the framework's InputConnection in DelKeyInputConnection. The
 * wrapper turns a one-character backward delete into delete-key down and up events. If a listener
 * is set, the key-down goes to that listener and is consumed. Otherwise the events pass through to
 * the wrapped connection as usual. The listener is read each time a key arrives, so it can be set
 * or changed after the view is built.
 */
package com.cydelix.sk2.view.component.gridpasswordview.imebugfixer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * 解决部分输入法无法响应键盘删除事件的EditText
 */
public class ImeDelBugFixedEditText extends EditText {

    /**
     * Null until setDelKeyEventListener is called; while null, delete keys keep their normal
     * editing behaviour.
     */
    private OnDelKeyListener delKeyListener;

    public ImeDelBugFixedEditText(Context context) {
        super(context);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImeDelBugFixedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The flag true lets the wrapper's target be changed later.
        return new DelKeyInputConnection(connection, true);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {

        public DelKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the key-down is intercepted; the matching key-up is forwarded to the wrapped
            // connection, so one deletion fires onDelKey exactly once.
            if (event.getAction() == android.view.KeyEvent.ACTION_DOWN && event.getKeyCode() == android.view.KeyEvent.KEYCODE_DEL && delKeyListener != null) {
                delKeyListener.onDelKey();
                return true;
            }
            return super.sendKeyEvent(event);
        }

        /**
         * 删除光标前一个字符时转换为删除键的按下和抬起事件
         */
        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Exactly one character before the cursor and none after is the only shape converted;
            // any other range, such as (2, 0) or (1, 1), is deleted as usual.
            if (beforeLength == 1 && afterLength == 0) {
                // The && means the key-up is sent only if the key-down returned true.
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

            }
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    public interface OnDelKeyListener {
        void onDelKey();
    }

    public void setDelKeyEventListener(OnDelKeyListener listener) {
        delKeyListener = listener;
    }
}
