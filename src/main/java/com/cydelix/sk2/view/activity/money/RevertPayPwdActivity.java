/*
 * Offers two routes to reset the payment password, each in a collapsible section. Tapping a
 * section's header toggles its detail content and arrow. Each section's button opens its flow:
 * RevertPwdOrigActivity for the old-password route and RevertPwdCheckActivity for the mobile
 * route. The mobile section's message is built once in onCreate from the session user's number,
 * masked by CommonUtils.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class RevertPayPwdActivity extends TitleBarActivity implements View.OnClickListener {
    private Button startPwdButton;
    private View oldLayout;
    private Button startMobileButton;
    private View mobileLayout;
    private TextView viaMobileMsg;
    private ImageView mobileMoreArrow;
    private ImageView oldMoreArrow;
    private View mobileMoreContent;
    private View oldMoreContent;
    private View divider;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RevertPayPwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revert_pay_pwd);
        // All views are looked up before showMobileMessage and setListeners run, since both use
        // these fields.
        startPwdButton = findViewById(R.id.start_revert_pwd);
        oldLayout = findViewById(R.id.revert_old_layout);
        viaMobileMsg = findViewById(R.id.revert_via_mobile_msg);
        startMobileButton = findViewById(R.id.start_revert_mobile);
        mobileLayout = findViewById(R.id.revert_mobile_layout);
        mobileMoreArrow = findViewById(R.id.revert_mobile_more);
        oldMoreArrow = findViewById(R.id.revert_old_more);
        mobileMoreContent = findViewById(R.id.mobile_more_content);
        oldMoreContent = findViewById(R.id.old_more_content);
        divider = findViewById(R.id.revert_divider_1);
        showHeader();
        setTitle(R.string.money_pay_revert_pwd_title);

        showMobileMessage();
        setListeners();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.start_revert_pwd:
                // Both start calls leave this screen open, so returning from either flow comes
                // back here.
                RevertPwdOrigActivity.start(this);
                break;
            case R.id.start_revert_mobile:
                RevertPwdCheckActivity.start(this);
                break;
            case R.id.revert_mobile_layout:
                toggleMobileMore();
                break;
            case R.id.revert_old_layout:
                toggleOldMore();
                break;
            default:
                break;
        }
    }

    private void showMobileMessage() {
        String mobile = UserSessionManager.getInstance().getUserInfo().getMobile();
        // The second format argument is a constant string, not read from the session.
        viaMobileMsg.setText(getString(R.string.money_revert_pwd_mobile_msg, CommonUtils.maskPhoneNumber(mobile), "1****************2"));
    }

    private void setListeners() {
        mobileLayout.setOnClickListener(this);
        oldLayout.setOnClickListener(this);
        startMobileButton.setOnClickListener(this);
        startPwdButton.setOnClickListener(this);
    }

    private void toggleMobileMore() {
        // isShown is false when this view or any ancestor is not visible. The toggle is therefore
        // judged by what is on screen, not by this view's own visibility alone, and a first tap
        // opens a section the layout leaves hidden.
        if (mobileMoreContent.isShown()) {
            mobileMoreArrow.setImageResource(R.drawable.arrow_down_light);
            mobileMoreContent.setVisibility(View.GONE);
            // The divider follows the mobile details as they open and close; the old-password
            // toggle leaves it alone.
            divider.setVisibility(View.GONE);
        } else {
            mobileMoreArrow.setImageResource(R.drawable.arrow_up_light);
            mobileMoreContent.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    private void toggleOldMore() {
        if (oldMoreContent.isShown()) {
            oldMoreArrow.setImageResource(R.drawable.arrow_down_light);
            oldMoreContent.setVisibility(View.GONE);
        } else {
            oldMoreArrow.setImageResource(R.drawable.arrow_up_light);
            oldMoreContent.setVisibility(View.VISIBLE);
        }
    }

}
