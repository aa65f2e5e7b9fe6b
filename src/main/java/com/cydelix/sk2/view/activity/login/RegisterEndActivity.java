/*
 * Closes the sign-up flow by showing the current session user's avatar and name, along with a
 * status that depends on the extra_submitted flag. When that flag is set, the start-verification
 * button is hidden and the status shows verification in progress. Otherwise the button is shown
 * and the status is undefined. onCreate reads the flag and the user first, then finds the views,
 * binds the data and attaches one click handler for the three buttons.
 */
package com.cydelix.sk2.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.view.MainActivity;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.widget.AuthStatus;
import com.cydelix.sk2.view.widget.CircleImageView;

public class RegisterEndActivity extends TitleBarActivity implements View.OnClickListener {

    public static void start(Context context, boolean isSubmited) {
        Intent i = new Intent(context, RegisterEndActivity.class);
        // Stored under extra_submitted. onCreate reads it with a default of false when it is
        // missing.
        i.putExtra("extra_submitted", isSubmited);
        context.startActivity(i);
    }

    private ImageView backImageView;
    private CircleImageView avatarImage;
    private TextView nameText;
    private TextView statusHint;
    private AuthStatus authStatus;
    private Button startAuthButton;
    private Button backMainButton;

    private UserInfo user;
    private boolean submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_end);

        submitted = getIntent().getBooleanExtra("extra_submitted", false);
        // The user is read once here, and bindData calls methods on it, so a user must already be
        // saved in the session before this screen starts.
        user = UserSessionManager.getInstance().getUserInfo();

        // findViews has to run first, because binding the data and the listeners both use the
        // fields it fills.
        findViews();
        bindData();
        bindListeners();
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen and does not open MainActivity.
        finish();
    }

    @Override
    public boolean isTranslucentEnabled() {
        return true;
    }

    private void findViews() {
        backImageView = (ImageView) findViewById(R.id.back_imageview);
        avatarImage = (CircleImageView) findViewById(R.id.auth_avatar);
        nameText = (TextView) findViewById(R.id.auth_name);
        statusHint = (TextView) findViewById(R.id.status_hint);
        authStatus = (AuthStatus) findViewById(R.id.auth_status);
        startAuthButton = (Button) findViewById(R.id.auth_start_auth);
        backMainButton = (Button) findViewById(R.id.auth_back_main);
    }

    private void bindData() {
        // Glide caches the avatar on disk and shows the default portrait if loading fails.
        Glide.with(this)
                .load(user.getNetworkAvatar())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatarImage);
        nameText.setText(user.getName());
        if (submitted) {
            statusHint.setText(R.string.auth_register_success_auth_msg);
            startAuthButton.setText(R.string.auth_reauth_title);
            startAuthButton.setVisibility(View.GONE);
            authStatus.setStatus(AuthStatus.Status.INAUTH.getFlag());
        } else {
            statusHint.setText(R.string.auth_register_success_msg);
            startAuthButton.setText(R.string.auth_start_auth);
            startAuthButton.setVisibility(View.VISIBLE);
            authStatus.setStatus(AuthStatus.Status.UNDEFINED.getFlag());
        }
    }

    private void bindListeners() {
        backImageView.setOnClickListener(this);
        startAuthButton.setOnClickListener(this);
        backMainButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each handled button closes this screen. The back-to-main button opens MainActivity
        // first, and the start button opens AuthStartActivity first.
        switch (v.getId()) {
            case R.id.auth_back_main :
                MainActivity.launch(this);
                finish();
                break;
            case R.id.back_imageview :
                finish();
                break;
            case R.id.auth_start_auth :
                AuthStartActivity.start(this);
                finish();
                break;
            default:
                break;
        }
    }
}
