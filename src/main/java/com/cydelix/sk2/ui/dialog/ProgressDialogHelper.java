/*
 * Keeps a single shared progress dialog for the whole app. show reuses it when asked again for the
 * same Context and builds a new one when the Context differs. dismiss hides it and drops the
 * reference.
 */
package com.cydelix.sk2.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cydelix.sk2.R;

public class ProgressDialogHelper {

    private static Dialog dialog;

    public static Dialog show(Context context, boolean canCancel, DialogInterface.OnCancelListener cancelListener) {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(R.layout.progress_dialog);
        } else if (dialog.getContext() != context) {
            dismiss();
            dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(R.layout.progress_dialog);
        }

        // Cancel settings are applied on every call, so each caller's values replace the previous
        // caller's.
        dialog.setCancelable(canCancel);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();

        return dialog;
    }

    public static void dismiss() {
        // The reference is cleared only when the dialog was showing; a hidden one is kept and
        // reused by the next show for the same Context.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
