/*
 * Shows a salon announcement whose controls depend on the data and on the viewer's rights. Callers
 * set the announcement, the permission and an optional extra click listener before the dialog is
 * shown. onCreate binds the views and calls refreshViews, which picks the visible controls.
 * updateAnnouncement redraws an already created dialog. Close controls only dismiss. The other
 * controls dismiss and then hand the clicked view to the extra listener.
 */
package com.cydelix.sk2.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.Announcement;
import com.cydelix.sk2.salon.member.SalonMemberRights;

public class AnnouncementDialog extends BaseDialog implements View.OnClickListener {
    private TextView openTopicView;
    private TextView messageView;
    private ImageView dismissView;
    private View adminActionView;
    private ImageView emptyView;
    private Button editButton;
    private Button deleteButton;
    private Button knownButton;

    private Announcement announcement;
    private SalonMemberRights permission;
    private View.OnClickListener extraClickListener;

    public AnnouncementDialog(@NonNull Context context) {
        super(context, R.layout.dialog_salon_announcement);
    }

    /**
     * Only stores the value; use this before the dialog is first shown, since onCreate will draw
     * it.
     */
    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
    }

    /**
     * Calls refreshViews, which touches the view fields, so this needs the dialog to have been
     * created already.
     */
    public void updateAnnouncement(Announcement announcement) {
        this.announcement = announcement;
        refreshViews();
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    /**
     * Read only by refreshViews, so it takes effect on the next create or updateAnnouncement.
     */
    public void setPermission(SalonMemberRights permission) {
        this.permission = permission;
    }

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openTopicView = (TextView) findViewById(R.id.salon_announcement_open_topic);
        messageView = (TextView) findViewById(R.id.message);
        emptyView = (ImageView) findViewById(R.id.empty);
        knownButton = (Button) findViewById(R.id.known_btn);
        editButton = (Button) findViewById(R.id.salon_announcement_edit);
        deleteButton = (Button) findViewById(R.id.salon_announcement_del);
        adminActionView = findViewById(R.id.admin_action);
        dismissView = (ImageView) findViewById(R.id.dismiss_btn);

        openTopicView.setOnClickListener(this);
        knownButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        dismissView.setOnClickListener(this);

        refreshViews();
    }

    @Override
    public void onClick(View view) {
        // Close and "known" just dismiss. The topic, edit and delete controls dismiss and then
        // pass the view to extraClickListener, which can switch on its id.
        switch (view.getId()) {
            case R.id.dismiss_btn:
            case R.id.known_btn:
                dismiss();
                break;
            default:
                dismiss();
                if (extraClickListener != null) {
                    extraClickListener.onClick(view);
                }
                break;
        }
    }

    private void refreshViews() {
        // With no announcement, an empty image and the "known" button are shown. Admin actions
        // stay hidden whatever the permission.
        if (announcement == null) {
            openTopicView.setVisibility(View.GONE);
            adminActionView.setVisibility(View.GONE);
            dismissView.setVisibility(View.GONE);
            knownButton.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        emptyView.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);

        if (announcement.getTopic() == null) {
            openTopicView.setVisibility(View.GONE);
        } else {
            openTopicView.setVisibility(View.VISIBLE);
        }

        // Managers get edit and delete plus a close icon in place of the "known" button. A null
        // permission is treated as a non-manager.
        if (permission != null && permission.isManager()) {
            adminActionView.setVisibility(View.VISIBLE);
            dismissView.setVisibility(View.VISIBLE);
            knownButton.setVisibility(View.GONE);
        } else {
            adminActionView.setVisibility(View.GONE);
            dismissView.setVisibility(View.GONE);
            knownButton.setVisibility(View.VISIBLE);
        }

        messageView.setText(announcement.getMessage());
    }
}
