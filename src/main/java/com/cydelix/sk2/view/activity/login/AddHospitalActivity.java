/*
 * Collects a typed hospital name, prefilled from the launching intent's "hospital_name" extra, and
 * returns it to the caller as an activity result. The text watcher enables the add button only
 * while the field holds text. A click returns that text with a fixed id of -1 and closes the
 * screen.
 */
package com.cydelix.sk2.view.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class AddHospitalActivity extends TitleBarActivity implements TextWatcher, View.OnClickListener {

    private String hospitalName;
    private EditText hospitalInput;
    private Button addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_hospital);
        showHeader();
        setTitle(R.string.add_hospital_title);
        hospitalName = getIntent().getStringExtra("hospital_name");
        hospitalInput = (EditText) findViewById(R.id.eidt_hosp);
        hospitalInput.addTextChangedListener(this);
        addButton = (Button) findViewById(R.id.add_hosp_btn);
        addButton.setOnClickListener(this);

        // Set after the watcher is attached, so afterTextChanged sees the prefilled text and sets
        // the button's enabled state to match it.
        hospitalInput.setText(hospitalName);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(s.length() > 0){
            addButton.setEnabled(true);
        } else{
            addButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The id is always -1 here, so the caller gets this hospital only through the text value.
        intent.putExtra("extra_select_info_id", -1);
        intent.putExtra("extra_select_info_value", hospitalInput.getText().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
