/*
 * Builds and shows support AlertDialogs: one- and two-button prompts that take View listeners, and
 * list and single-choice pickers that report an index. The button prompts end in buildAlertDialog,
 * which logs a null context and returns null, so each caller checks before show.
 * showCustomButtonDialog and the pickers throw on a null context instead. Button listeners are
 * adapted by ViewClickWrapper; the pickers share ChoiceClickListener, which keeps the last tapped
 * index between clicks.
 */
package com.cydelix.sk2.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cydelix.sk2.R;

public class PromptDialogUtils {

    /**
     * 从uri里面获取title，msg，引导按钮的信息来构造自定义的对话框
     * @param context 上下文
     * @param uri 用于构造对话框的数据
     */
    public static void showDialogFromUri(@NonNull Context context, Uri uri) {
        if (uri != null) {
            // Reads the query keys title, msg and button. Absent keys come back null, so the
            // dialog may lack a title or message, and an empty button value falls back to the OK
            // string.
            String title = uri.getQueryParameter("title");
            String msg = uri.getQueryParameter("msg");
            String btn = uri.getQueryParameter("button");
            PromptDialogUtils.showCustomButtonDialog(context, title, msg, TextUtils.isEmpty(btn) ? context.getString(R.string.dialog_ok) : btn, null);
        }
    }

    /**
     * 显示单按钮的提示框
     *
     * @param context         上下文
     * @param title           对话框标题
     * @param message         对话框内容
     * @param clickListener   点击事件，可以为null，不接收点击事件
     */
    public static void showSingleButtonDialog(@NonNull Context context, String title, String message, View.OnClickListener clickListener) {
        showCustomButtonDialog(context, title, message, context.getString(R.string.dialog_ok), clickListener);
    }

    /**
     * 显示单按钮的提示框
     *
     * @param context         上下文
     * @param title           对话框标题
     * @param messageResId    对话框内容的string Id
     * @param clickListener   点击事件，可以为null，不接收点击事件
     */
    public static void showMessageResDialog(Context context, String title, int messageResId, View.OnClickListener clickListener) {
        // Passes no message text, so the resource id alone supplies the body; an id of 0 would
        // leave the dialog with no message.
        Dialog dialog = buildAlertDialog(context, title, null, messageResId, context.getString(R.string.dialog_ok), new ViewClickWrapper(clickListener), null, null);
        if (dialog != null) dialog.show();
    }

    /**
     * 显示单按钮的提示框，按钮文字可自定义
     *
     * @param context         上下文
     * @param title           对话框标题
     * @param message         对话框内容
     * @param btnText         按钮文字
     * @param clickListener   点击事件，可以为null，不接收点击事件
     */
    public static void showCustomButtonDialog(@NonNull Context context, String title, String message, @NonNull String btnText, View.OnClickListener clickListener) {
        // Checked before building, so a null context or empty button text throws
        // IllegalArgumentException instead of quietly showing nothing.
        if (context == null) {
            throw new IllegalArgumentException("showSingleBtnAlertDialog-> execute error, param of context is null!");
        }
        if (TextUtils.isEmpty(btnText)) {
            throw new IllegalArgumentException("showSingleBtnAlertDialog-> btn text == null");
        }
        // A resource id of 0 keeps message as the body. A null cancel text means no cancel button
        // is added.
        Dialog dialog = buildAlertDialog(context, title, message, 0, btnText, new ViewClickWrapper(clickListener), null, null);
        if (dialog != null) dialog.show();
    }

    /**
     * 显示含有确定和取消按钮的提示框
     *
     * @param context       上下文
     * @param title         对话框标题
     * @param message       对话框内容
     * @param clickListener 确定按钮的点击事件，可以为null，不接收点击事件
     */
    public static void showOkCancelDialog(@NonNull Context context, String title, String message, View.OnClickListener clickListener) {
        // The cancel button has no listener, so it only closes the dialog.
        Dialog dialog = buildAlertDialog(context, title, message, 0, context.getString(R.string.dialog_ok_2), new ViewClickWrapper(clickListener), context.getString(R.string.cancel), null);
        if (dialog != null) dialog.show();
    }

    /**
     * 显示自定义 确定 文字，和原先"取消”按钮的提示框
     *
     * @param context       上下文
     * @param title         对话框标题
     * @param message       对话框内容
     * @param okBtnText     确定按钮的文字
     * @param clickListener 确定按钮的点击事件，可以为null，不接收点击事件
     */
    public static void showCustomOkCancelDialog(@NonNull Context context, String title, String message, String okBtnText, View.OnClickListener clickListener) {
        // Delegates with a null cancel listener, so the cancel button only closes the dialog.
        showTwoButtonDialog(context, title, message, okBtnText, context.getString(R.string.cancel), clickListener, null);
    }

    /**
     * 显示含有确定和取消按钮的提示框
     *
     * @param context          上下文
     * @param title            对话框标题
     * @param message          对话框内容
     * @param okButtonText     确定按钮的文案
     * @param cancelButtonText 取消按钮的文案
     * @param okClickListener  确定按钮的点击事件，可以为null
     * @param cancelListener   取消按钮的点击事件，可以为null
     */
    public static void showTwoButtonDialog(@NonNull Context context,
                                           String title,
                                           String message,
                                           String okButtonText,
                                           String cancelButtonText,
                                           View.OnClickListener okClickListener,
                                           View.OnClickListener cancelListener) {
        // The OK listener is always wrapped, even when null, because the wrapper ignores a null
        // listener. The cancel listener is wrapped only when given.
        Dialog dialog = buildAlertDialog(context,
                title,
                message,
                0,
                okButtonText,
                new ViewClickWrapper(okClickListener),
                cancelButtonText,
                cancelListener == null ? null : new ViewClickWrapper(cancelListener));
        if (dialog != null) dialog.show();
    }

    private static Dialog buildAlertDialog(Context context,
                                           String title,
                                           String message,
                                           int messageResId,
                                           String okButtonText,
                                           DialogInterface.OnClickListener okListener,
                                           String cancelButtonText,
                                           DialogInterface.OnClickListener cancelListener) {
        // A null context is logged and returns a null dialog, which callers must check before
        // show.
        if (context == null) {
            Log.e("PromptUtil", "showChooseAvatarDialog-> execute error, param of context is null!");
            return null;
        }
        // Cancelable, so the back key can dismiss the dialog without any button listener running.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(okButtonText, okListener);
        // Only a resource message replaces the text message; 0 is no resource.
        if (messageResId != 0) {
            builder.setMessage(messageResId);
        }

        if (cancelButtonText != null) {
            builder.setNegativeButton(cancelButtonText, cancelListener);
        }
        return builder.create();
    }

    /**
     * 显示一个带有选项的对话框
     *
     * @param context     上下文
     * @param titleId     对话框标题的string id，可以为0，不显示标题
     * @param itemsId     选项数组的id
     * @param callback    点击事件监听
     */
    public static void showItemsDialog(Context context, int titleId, int itemsId, IndexClickListener callback) {
        // Throws here, unlike the button prompts, which log a null context.
        if (context == null) {
            throw new IllegalArgumentException("showItemsDialog-> execute error, param of context is null!");
        }
        // Plain list mode: each item tap reports its index at once, and a setItems dialog closes
        // itself after the tap.
        ChoiceClickListener listener = new ChoiceClickListener(callback, false);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context)
                .setItems(itemsId, listener)
                .setCancelable(true);
        // A title id of 0 leaves the dialog without a title.
        if (titleId != 0) {
            builder.setTitle(titleId);
        }
        builder.create().show();
    }

    /**
     * 显示一个带有选项的对话框，对话框中包含确定和取消按钮
     *
     * @param context     上下文
     * @param titleId     对话框标题的string id
     * @param itemsId     选项数组的id
     * @param callback    点击事件监听，数据选中的情况下按下确定调用该回调
     */
    public static void showSingleChoiceDialog(Context context,
                                              int titleId,
                                              int itemsId,
                                              IndexClickListener callback) {
        if (context == null) {
            throw new IllegalArgumentException("showSingleChoiceDialog-> execute error, param of context is null!");
        }
        // Single-choice mode: item taps only record the index, and the same listener on the OK
        // button reports it.
        ChoiceClickListener listener = new ChoiceClickListener(callback, true);
        // A checked item of -1 means nothing starts selected, so pressing OK before choosing
        // reports nothing.
        new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle(titleId)
                .setSingleChoiceItems(itemsId, -1, listener)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_ok_2, listener)
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Handles list items and, in single-choice mode, the OK button. Item taps arrive with which as
     * the item index, 0 or more; OK arrives as BUTTON_POSITIVE, whose value is -1, the same value
     * used here for no selection.
     */
    private static class ChoiceClickListener implements DialogInterface.OnClickListener {
        /**
         * Stays -1 until an item is tapped, and is kept across clicks so the OK press can report
         * the last tapped item.
         */
        private int selectedIndex = -1;
        private IndexClickListener callback;
        private boolean singleChoice;

        public ChoiceClickListener(IndexClickListener callback, boolean singleChoice) {
            this.callback = callback;
            this.singleChoice = singleChoice;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only item taps change the stored index; the OK press keeps it.
            if (which != DialogInterface.BUTTON_POSITIVE) {
                this.selectedIndex = which;
            }
            // Plain lists report on each tap; single-choice reports only on OK. Tapping item 2 and
            // then OK stores 2 and then calls back with 2; OK with nothing tapped calls nothing.
            if (selectedIndex != -1 && callback != null &&
                    (!singleChoice || which == DialogInterface.BUTTON_POSITIVE)) {
                callback.onClick(selectedIndex);
            }
        }
    }
    /**
     * Receives the zero-based index of the item chosen in showItemsDialog or
     * showSingleChoiceDialog.
     */
    public interface IndexClickListener {
        /**
         * 回调方法返回选中的位置
         * @param selectedIndex 选中的item的位置
         */
        void onClick(int selectedIndex);
    }

    /**
     * Adapts a View click listener to a dialog button listener.
     */
    private static class ViewClickWrapper implements DialogInterface.OnClickListener {
        private View.OnClickListener listener;

        public ViewClickWrapper(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A null listener makes the button only close the dialog. A given listener is called
            // with a null View, so it must not rely on its argument.
            if (listener != null) {
                listener.onClick(null);
            }
        }
    }
}
