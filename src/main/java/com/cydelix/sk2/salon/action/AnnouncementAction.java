/*
 * Input-panel action whose click either delegates to a listener supplied at construction or opens
 * the announcement creation screen for the stored salon id. When no listener is given, the request
 * code is built from a fixed local code through the inherited makeRequestCode, and any result
 * coming back is ignored.
 */
package com.cydelix.sk2.salon.action;

import android.content.Intent;
import android.view.View;

import com.netease.nim.uikit.session.actions.BaseAction;
import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.activity.AnnouncementCreateActivity;

public class AnnouncementAction extends BaseAction {

    private static final int REQUEST_CODE_ANNOUNCEMENT = 15;

    private int salonId;

    private View.OnClickListener listener;

    public AnnouncementAction(int salonId, View.OnClickListener listener) {
        this(salonId, R.string.input_panel_announcement, listener);
    }

    public AnnouncementAction(int salonId, int titleId, View.OnClickListener listener) {
        super(R.drawable.ic_action_announcement, titleId);
        this.salonId = salonId;
        this.listener = listener;
    }

    @Override
    public void onClick() {
        // A non-null listener fully replaces the default screen launch; it is called with a null
        // view, so it must not rely on its argument.
        if (listener != null) {
            listener.onClick(null);
        } else {
            int requestCode = makeRequestCode(REQUEST_CODE_ANNOUNCEMENT);
            AnnouncementCreateActivity.startCreate(getActivity(), salonId, requestCode);
        }
    }

    /**
     * Left empty, so the result of the creation screen is not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
