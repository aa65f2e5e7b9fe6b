/*
 * Shows a bottom-anchored dialog holding a DatePicker, inflated from a layout and stretched to the
 * display width. The constructor only stores the context, display and listener. build() creates
 * the views, wires the OK and Cancel buttons and creates the Dialog, so it must run before show().
 * Choosing OK reports the picked date to the listener, then closes the dialog.
 */
package com.cydelix.sk2.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class DatePickerDialog {
  private Context context;
  /**
   * dialog主体view
   */
  private Dialog dialog;
  /**
   * 设置日期view
   */
  private DatePicker datePicker;
  /**
   * OK按钮
   */
  private TextView okView;
  /**
   * Cancel按钮
   */
  private TextView cancelView;

  /**
   * 显示的屏幕
   */
  private Display display;

  /**
   * 监听器
   */
  private OnDateSelectedListener listener;

  public DatePickerDialog(Context context, OnDateSelectedListener listener) {
    this.context = context;
    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    display = windowManager.getDefaultDisplay();
    this.listener = listener;
  }

  /**
   * Returns this, so a caller can write new DatePickerDialog(ctx, l).build().show().
   */
  public DatePickerDialog build() {
    View view =
        LayoutInflater.from(context).inflate(R.layout.view_datepicker, null);

    view.setMinimumWidth(display.getWidth());

    datePicker = (DatePicker) view.findViewById(R.id.datepicker);

    okView = (TextView) view.findViewById(R.id.text_ok);
    okView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          // The first argument is always null here, and the month is shifted to 1-based:
          // DatePicker gives 0 for January, so the listener receives 1.
          listener.onDateSelected(null,
              datePicker.getYear(),
              datePicker.getMonth() + 1,
              datePicker.getDayOfMonth());
        }
        // Dismisses whether or not a listener was given.
        dialog.dismiss();
      }
    });
    cancelView = (TextView) view.findViewById(R.id.txt_cancel);
    cancelView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });

    dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
    dialog.setContentView(view);

    Window dialogWindow = dialog.getWindow();
    // Anchors the window to the bottom-left. With x and y set to 0 below, it sits flush against
    // the screen's bottom edge.
    dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
    lp.x = 0;
    lp.y = 0;
    dialogWindow.setAttributes(lp);

    return this;
  }

  public void show() {
    dialog.show();
  }

  public interface OnDateSelectedListener {
    void onDateSelected(DatePicker datePicker, int year, int monthOfYear,
        int dayOfMonth);
  }

}
