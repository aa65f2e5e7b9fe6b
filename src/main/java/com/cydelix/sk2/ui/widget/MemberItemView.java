/*
 * Displays one membership offer with its term, price and a join button, and reports the chosen
 * offer when the button is clicked. onFinishInflate finds the child views and wires the button.
 * bindMember fills the views from a Member and stores the id and price that the join callback
 * later receives. A discounted price above a small threshold becomes the selected price, and the
 * full price is then shown as the original price.
 */
package com.cydelix.sk2.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.Member;

import java.text.DecimalFormat;

public class MemberItemView extends LinearLayout {
    private TextView expiryText;
    private TextView priceText;
    private TextView originalPriceText;
    private Button joinButton;

    private OnJoinClickListener joinClickListener;
    private String memberId;
    private double selectedPrice;
    /**
     * Prints up to two decimals with no trailing zeros: 12.50 prints as 12.5 and 30.00 as 30.
     */
    private DecimalFormat priceFormat = new DecimalFormat("#.##");

    public MemberItemView(Context context) {
        super(context);
    }

    public MemberItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MemberItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindMember(Member member, @StringRes int join_action_text_id) {
        // A null member leaves every view, and the stored id and price, as they were.
        if (member != null) {
            memberId = member.getMember_id();

            expiryText.setText(member.getExpiryTxt());

            // A threshold instead of zero treats tiny values such as 0.0005 as no discount.
            if (member.getDiscounted_price() > 0.001) {
                selectedPrice = member.getDiscounted_price();
                originalPriceText.setText(
                        getResources().getString(R.string.member_join_original_price,
                                priceFormat.format(member.getPrice())
                        )
                );
                originalPriceText.setVisibility(VISIBLE);
            } else {
                selectedPrice = member.getPrice();
                originalPriceText.setVisibility(GONE);
            }

            priceText.setText(
                    getResources().getString(R.string.member_join_price, priceFormat.format(selectedPrice))
            );

            // join_action_text_id is a string resource used for the button label.
            joinButton.setText(join_action_text_id);
        }
    }

    /**
     * Overloads the View setter with a different listener type. It sets the join callback, not a
     * click listener on this layout.
     */
    public void setOnClickListener(OnJoinClickListener listener) {
        this.joinClickListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Requires children with ids expiry_month, price, orginal_price and join_btn.
        expiryText = (TextView) findViewById(R.id.expiry_month);
        priceText = (TextView) findViewById(R.id.price);
        originalPriceText = (TextView) findViewById(R.id.orginal_price);
        joinButton = (Button) findViewById(R.id.join_btn);
        joinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (joinClickListener != null) {
                    // Passes the values from the last bindMember, which are a null id and a price
                    // of 0 before any binding.
                    joinClickListener.onClick(memberId, selectedPrice);
                }
            }
        });
    }

    public interface OnJoinClickListener {

        void onClick(String memberId, double price);
    }
}
