/*
 * Callback that receives an action code and arguments from a dialog.
 */
package com.cydelix.sk2.ui.web;

public interface DialogActionListener {
    void onDialogAction(String code, String args);
}
