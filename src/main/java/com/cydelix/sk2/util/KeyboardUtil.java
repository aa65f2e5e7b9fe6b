/*
 * Detects the soft keyboard showing and hiding by watching global layout changes on an activity's
 * decor view and comparing the visible window frame with the screen height. watchKeyboard attaches
 * the watcher at once and returns a handle. Calling release on that handle detaches the watcher
 * and drops its activity and listener references.
 */
package com.cydelix.sk2.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil {

	public static KeyboardHandle watchKeyboard(Activity activity, KeyboardListener listener) {
		return new LayoutWatcher(activity, listener);
	}

	private static class LayoutWatcher implements KeyboardHandle {
		private Activity activity;
		private int screenHeight;
		private InputMethodManager inputMethodManager;
		private KeyboardListener listener;
		private boolean keyboardVisible;
		private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				View contentView = activity.getWindow().getDecorView();
				contentView.getWindowVisibleDisplayFrame(r);
				// This is the height lost from the visible frame. With a 1920 screen and a frame
				// from 0 to 1100 it is 820, which is above 1920 / 3 = 640, so the keyboard counts
				// as shown.
				int keyboardHeight = screenHeight - (r.bottom - r.top);
				boolean visible = keyboardHeight > screenHeight / 3;

				// Fires only on transitions. keyboardVisible starts false, so a first layout with
				// no keyboard reports nothing.
				if (visible != keyboardVisible) {
					keyboardVisible = visible;
					if (null != listener) {
						listener.onKeyboardChanged(keyboardVisible, keyboardHeight);
					}
				}
			}
		};

		public LayoutWatcher(Activity activity, KeyboardListener listener) {
			inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			this.listener = listener;
			this.activity = activity;
			activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		}

		@Override
		public void release() {
			activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener
					(layoutListener);
			activity = null;
			listener = null;
		}
	}

	public interface KeyboardHandle {
		void release();
	}

	public interface KeyboardListener {
		void onKeyboardChanged(boolean visible, int height);
	}
}
