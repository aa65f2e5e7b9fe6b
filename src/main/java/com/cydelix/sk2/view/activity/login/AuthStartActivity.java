/*
 * Shows the certification-method picker. The back control, skip link, next button and six method
 * rows all feed one onClick that switches on view id. Each method row opens
 * AuthUploadCertifyActivity with its matching method constant, a null prior status and a
 * not-from-register flag, and this screen stays underneath. Skip goes straight to
 * RegisterEndActivity and finishes; back only finishes.
 */
package com.cydelix.sk2.view.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class AuthStartActivity extends TitleBarActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView skipButton;
    private TextView titleView;
    private RelativeLayout qualificationMethod;
    private RelativeLayout professionMethod;
    private RelativeLayout degreeMethod;
    private RelativeLayout academicMethod;
    private RelativeLayout cardMethod;
    private RelativeLayout workMethod;
    private Button nextButton;

    /**
     * Starts this screen with no extras; onCreate reads nothing from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AuthStartActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_select_method);

        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.header_title);
        skipButton = (TextView) findViewById(R.id.skip);
        qualificationMethod = (RelativeLayout) findViewById(R.id.method_qualification);
        professionMethod = (RelativeLayout) findViewById(R.id.method_profession);
        degreeMethod = (RelativeLayout) findViewById(R.id.method_degree);
        academicMethod = (RelativeLayout) findViewById(R.id.method_academic);
        cardMethod = (RelativeLayout) findViewById(R.id.method_card);
        workMethod = (RelativeLayout) findViewById(R.id.method_work);
        nextButton = (Button) findViewById(R.id.next_button);

        backButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        qualificationMethod.setOnClickListener(this);
        professionMethod.setOnClickListener(this);
        degreeMethod.setOnClickListener(this);
        academicMethod.setOnClickListener(this);
        cardMethod.setOnClickListener(this);
        workMethod.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Opts into TitleBarActivity's translucent mode. This screen binds its own back, title and
     * skip views from its layout rather than calling showHeader as AddHospitalActivity does.
     */
    @Override
    public boolean isTranslucentEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each registered view routes its clicks here, and the handling is chosen by view id
        // alone.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.skip:
                // Passes false to RegisterEndActivity, whereas the upload screen passes true only
                // after a successful submission.
                RegisterEndActivity.start(AuthStartActivity.this, false);
                finish();
                break;
            case R.id.method_qualification:
                // Method rows don't finish this screen, so backing out of the upload screen
                // returns here to pick another method. The null status makes the upload screen
                // open in its empty state with the photo slot clickable. The false flag keeps its
                // back button visible.
                AuthUploadCertifyActivity.start(AuthStartActivity.this, AuthUploadCertifyActivity.UPLOAD_CERTIFY_METHOD_QUALIFICATION, null, false);
                break;
            case R.id.method_profession:
                AuthUploadCertifyActivity.start(AuthStartActivity.this, AuthUploadCertifyActivity.UPLOAD_CERTIFY_METHOD_PROFESSION, null, false);
                break;
            case R.id.method_degree:
                AuthUploadCertifyActivity.start(AuthStartActivity.this, AuthUploadCertifyActivity.UPLOAD_CERTIFY_METHOD_DEGREE, null, false);
                break;
            case R.id.method_academic:
                AuthUploadCertifyActivity.start(AuthStartActivity.this, AuthUploadCertifyActivity.UPLOAD_CERTIFY_METHOD_ACADEMIC, null, false);
                break;
            case R.id.method_card:
                AuthUploadCertifyActivity.start(AuthStartActivity.this, AuthUploadCertifyActivity.UPLOAD_CERTIFY_METHOD_CARD, null, false);
                break;
            case R.id.method_work:
                AuthUploadCertifyActivity.start(AuthStartActivity.this, AuthUploadCertifyActivity.UPLOAD_CERTIFY_METHOD_WORK, null, false);
                break;
        }
    }
}
