/*
 * Shows an authentication state as an icon, a label and a background, chosen from a numeric flag.
 * initView inflates auth_status_layout and adds it as the only child. setStatus stores the flag
 * and compares it with each Status value's flag to pick the matching resources.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class AuthStatus extends FrameLayout{

    /**
     * Holds the raw flag as passed in; getStatus returns it even when it matched no Status value.
     */
    private int status;
    private ImageView statusIcon;
    private TextView statusText;
    private View statusBackground;

    public AuthStatus(Context context) {
        super(context);
        initView(context);
    }

    public AuthStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuthStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent, so the root's XML layout_ attributes are dropped, and addView
        // gives it default FrameLayout params.
        View layout = LayoutInflater.from(context).inflate(R.layout.auth_status_layout, null);
        statusIcon = (ImageView) layout.findViewById(R.id.auth_status_icon);
        statusText = (TextView) layout.findViewById(R.id.auth_status_txt);
        statusBackground = layout.findViewById(R.id.auth_status_bg);
        addView(layout);
    }

    public void setStatus(int status){
        this.status = status;
        // A flag that matches no Status value, e.g. 5, leaves the previous icon, text and
        // background showing, while status still records 5.
        if (this.status == Status.UNDEFINED.getFlag()) {
            this.statusIcon.setImageResource(R.drawable.auth_no_icon);
            this.statusText.setText(R.string.auth_un_auth);
            statusBackground.setBackgroundResource(R.drawable.auth_no_bg);
        } else if(this.status == Status.SUCCESS.getFlag()) {
            this.statusIcon.setImageResource(R.drawable.auth_success_icon);
            this.statusText.setText(R.string.auth_success);
            statusBackground.setBackgroundResource(R.drawable.auth_success_bg);
        } else if(this.status == Status.ERROR.getFlag()) {
            this.statusIcon.setImageResource(R.drawable.auth_error_icon);
            this.statusText.setText(R.string.auth_error);
            statusBackground.setBackgroundResource(R.drawable.auth_error_bg);
        } else if(this.status == Status.TIMEOUT.getFlag()) {
            // TIMEOUT and INAUTH reuse the UNDEFINED icon and differ from it only in text and
            // background.
            this.statusIcon.setImageResource(R.drawable.auth_no_icon);
            this.statusText.setText(R.string.auth_timeout);
            statusBackground.setBackgroundResource(R.drawable.auth_timeout_bg);
        } else if(this.status == Status.INAUTH.getFlag()) {
            this.statusIcon.setImageResource(R.drawable.auth_no_icon);
            this.statusText.setText(R.string.auth_in_auth);
            statusBackground.setBackgroundResource(R.drawable.auth_in_bg);
        }
    }

    public int getStatus(){
        return this.status;
    }

    public enum Status{
        /**
         * Flags do not follow declaration order (ERROR is 2, SUCCESS is 3), so comparisons must
         * use getFlag and not ordinal().
         */
        UNDEFINED(0),
        INAUTH(1),
        SUCCESS(3),
        ERROR(2),
        TIMEOUT(4);
        private int flag;
        Status(int flag){
            this.flag = flag;
        }
        public int getFlag(){
            return this.flag;
        }
    }
}
