/*
 * Collects account holder details and a card number, showing each field's clear button only while
 * that field holds text, and then hands off to the verification step. onCreate inflates the
 * layout, looks up every view, then wires listeners. Each of the four inputs gets its own
 * ClearVisibilityWatcher tied to its clear view, while a single shared listener clears whichever
 * field matches the tapped view's id. Nothing typed here is read or forwarded, since
 * BindCardVerifyActivity.start takes only a Context.
 */
package com.cydelix.sk2.view.activity.money;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class BindCardActivity extends TitleBarActivity {

    private EditText userNameInput;
    private EditText userIdInput;
    private EditText userPhoneInput;
    private EditText cardIdInput;
    private TextView bankNameText;
    private View userNameClear;
    private View userIdClear;
    private View userPhoneClear;
    private View cardIdClear;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        showHeader();
        setTitle(R.string.money_bind_card);
        findViews();

        // Must run after findViews, because every listener set here uses a field that call
        // assigns.
        setListeners();
    }

    /**
     * Only narrows the base answer: a touch the base already treats as inside is returned
     * unchanged, and only an outside touch is checked against the next button.
     */
    @Override
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean outside = super.isTouchOutsideEditText(v, event);
        if (outside) {
            // touches on the next button should not count as outside
            if (isTouchInside(nextButton, event)) {
                return false;
            }
        }

        return outside;
    }

    private void findViews() {
        userNameInput = findViewById(R.id.bind_card_user_name);
        userIdInput = findViewById(R.id.bind_card_user_id);
        userPhoneInput = findViewById(R.id.bind_card_user_phone);
        cardIdInput = findViewById(R.id.bind_card_card_id);
        bankNameText = findViewById(R.id.bind_card_bank);
        userNameClear = findViewById(R.id.user_name_clear);
        userIdClear = findViewById(R.id.user_id_clear);
        userPhoneClear = findViewById(R.id.user_phone_clear);
        cardIdClear = findViewById(R.id.card_id_clear);
        nextButton = findViewById(R.id.bind_card_next);
    }

    private void setListeners() {
        userNameInput.addTextChangedListener(new ClearVisibilityWatcher(userNameClear));
        userIdInput.addTextChangedListener(new ClearVisibilityWatcher(userIdClear));
        userPhoneInput.addTextChangedListener(new ClearVisibilityWatcher(userPhoneClear));
        cardIdInput.addTextChangedListener(new ClearVisibilityWatcher(cardIdClear));

        userNameClear.setOnClickListener(clearClickListener);
        userIdClear.setOnClickListener(clearClickListener);
        userPhoneClear.setOnClickListener(clearClickListener);
        cardIdClear.setOnClickListener(clearClickListener);

        // Starting the verification screen and then finishing this one removes it from the back
        // stack, so backing out of verification returns to the screen before this one, not to
        // these fields.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindCardVerifyActivity.start(BindCardActivity.this);
                finish();
            }
        });
    }

    /**
     * Built with the activity object, before onCreate runs, yet it reads the input fields only on
     * click, after findViews has set them. An id that matches none of the cases does nothing.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.user_name_clear:
                    // setText(null) leaves the field empty, and the afterTextChanged call that
                    // follows sees length 0 and hides the clear button again.
                    userNameInput.setText(null);
                    break;
                case R.id.user_id_clear:
                    userIdInput.setText(null);
                    break;
                case R.id.user_phone_clear:
                    userPhoneInput.setText(null);
                    break;
                case R.id.card_id_clear:
                    cardIdInput.setText(null);
                    break;
            }
        }
    };

    /**
     * Static, so it holds only its clear view and no reference to the activity.
     */
    private static class ClearVisibilityWatcher implements TextWatcher {
        private View clearView;

        public ClearVisibilityWatcher(View clearView) {
            this.clearView = clearView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Sees the text before the edit, so the visibility set here can be briefly wrong;
            // afterTextChanged then sets the final state. Example: deleting the only character of
            // "a" makes this show the button (length 1), and afterTextChanged then hides it
            // (length 0).
            if (s.length() > 0) {
                clearView.setVisibility(View.VISIBLE);
            } else {
                clearView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                clearView.setVisibility(View.VISIBLE);
            } else {
                clearView.setVisibility(View.GONE);
            }
        }
    }
}
