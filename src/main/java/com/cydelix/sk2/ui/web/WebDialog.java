/*
 * Shows one or more ad pages inside a BlockDialog, each in its own SKWebView, and turns page
 * script events into dialog actions. The builder collects the non-null ads and the context, uses
 * the context as listener when it implements DialogActionListener, and creates the BlockDialog
 * last. BlockDialog asks this class for the page count, creates one view per page with this object
 * as its JavaScript callback, and binds each position to its ad URL. Actions, jumps and finish
 * requests from a page all dismiss the dialog first; other callbacks are ignored.
 */
package com.cydelix.sk2.ui.web;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.DialogAd;
import com.cydelix.sk2.ui.widget.BlockDialog;
import com.cydelix.sk2.util.IntentUtil;

import java.util.ArrayList;
import java.util.List;

public class WebDialog implements DialogInterface, WebCallback, BlockDialog.BlockDialogProvider {
    private Context context;
    private List<DialogAd> ads;
    private DialogActionListener listener;
    private BlockDialog dialog;

    /**
     * dialog is created only by WebDialogBuilder.build, so these methods require an instance
     * obtained from build.
     */
    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    @Override
    public void cancel() {
        dialog.cancel();
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public View createView(DialogInterface dialog, Context context, int viewType) {
        // Each view gets its own bridge pointing back at this dialog, so any page can close it.
        SKWebView skWebView = (SKWebView) LayoutInflater.from(context).inflate(R.layout.dialog_web_view, null);
        skWebView.bindJsCallback(this);
        return skWebView;
    }

    @Override
    public void bindView(View view, int pos) {
        SKWebView skWebView = (SKWebView)view;
        // pos indexes ads, so it must be from 0 to getCount() - 1.
        skWebView.loadUrl(ads.get(pos).getUrl());
    }

    @Override
    public void onTitle(String title) {
    }

    @Override
    public void onAction(String command, String arguments) {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed.
        dialog.dismiss();
        if (listener != null) {
            listener.onDialogAction(command, arguments);
        }
    }

    @Override
    public void onJump(String intent, String args) {
        dialog.dismiss();
        // The URI string comes from the page, or from NativeJsBridge.nativeCall.
        IntentUtil.openUri(context, intent);
    }

    @Override
    public void onAlertOne(String title, String content, String text, String script) {
    }

    @Override
    public void onAlertTwo(String title, String content, String text1, String script1, String text2, String script2) {
    }

    @Override
    public void onToast(String content) {
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onFinish() {
        dialog.dismiss();
    }


    public static class WebDialogBuilder {
        WebDialog webDialog = new WebDialog();

        public WebDialogBuilder(Context context) {
            webDialog.ads = new ArrayList<>();
            webDialog.context = context;

            // Any other context leaves listener null, and actions then only dismiss the dialog.
            if (context instanceof DialogActionListener) {
                webDialog.listener = (DialogActionListener) context;
            }
        }

        public WebDialogBuilder addAd(DialogAd ad) {
            if (ad != null) {
                webDialog.ads.add(ad);
            }
            return this;
        }


        /**
         * Each call to build creates a new BlockDialog on the same WebDialog instance.
         */
        public WebDialog build() {
            webDialog.dialog = new BlockDialog(webDialog.context, webDialog);
            return webDialog;
        }

    }

}
