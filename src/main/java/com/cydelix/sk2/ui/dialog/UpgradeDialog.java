/*
 * Shows an upgrade prompt with an image, a change log and "now" or "later" buttons.
 * setUpgradeContent must be called before the dialog is shown, since onCreate reads it to load the
 * image, fill the text and choose the buttons. A click dismisses the dialog first and then
 * forwards the view to the matching listener, if one is set. A forced upgrade hides "later" and
 * blocks back-key cancel.
 */
package com.cydelix.sk2.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.notify.Content.UpgradeContent;

public class UpgradeDialog extends BaseDialog implements View.OnClickListener {

    private ImageView imageView;
    private TextView infoView;
    private Button laterButton;
    private Button nowButton;

    private UpgradeContent upgradeContent;
    private View.OnClickListener laterClickListener;
    private View.OnClickListener nowClickListener;

    public UpgradeDialog(@NonNull Context context) {
        super(context, R.layout.dialog_app_update);
    }

    public void setUpgradeContent(UpgradeContent upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public void setNowClickListener(View.OnClickListener nowClickListener) {
        this.nowClickListener = nowClickListener;
    }

    public void setLaterClickListener(View.OnClickListener laterClickListener) {
        this.laterClickListener = laterClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before loadImage, because BaseDialog.onCreate is what sets contentWidth.
        super.onCreate(savedInstanceState);

        imageView = (ImageView) findViewById(R.id.image);
        infoView = (TextView) findViewById(R.id.info);
        laterButton = (Button) findViewById(R.id.later_btn);
        nowButton = (Button) findViewById(R.id.now_btn);

        nowButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);

        loadImage();
        showChangeLog();
        updateButtons();

        // Applies to all upgrades; outside taps never close it, even when updateButtons allows
        // cancelling.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.now_btn:
                if (nowClickListener != null) {
                    nowClickListener.onClick(v);
                }
                break;
            case R.id.later_btn:
                if (laterClickListener != null) {
                    laterClickListener.onClick(v);
                }
                break;
        }
    }

    private void loadImage() {
        // Matches the image width to the dialog width from BaseDialog; the height follows the
        // loaded image.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(getContext())
                .load(upgradeContent.getImgUrl())
                .error(R.drawable.ic_upgrade_img_def)
                .centerCrop()
                .into(imageView);
    }

    private void showChangeLog() {
        String changeLog = upgradeContent.getChangeLog();
        // A null or empty change log falls back to the default info string.
        if (TextUtils.isEmpty(changeLog)) {
            changeLog = getContext().getString(R.string.activity_upgrade_info_def);
        }
        infoView.setText(changeLog);
    }

    private void updateButtons() {
        // A forced upgrade leaves only "now" and blocks cancelling, so the user cannot close the
        // dialog without choosing it.
        if (upgradeContent.isForced()) {
            laterButton.setVisibility(View.GONE);
            setCancelable(false);
        } else {
            laterButton.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
        nowButton.setVisibility(View.VISIBLE);
    }
}
