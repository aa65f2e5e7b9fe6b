/*
 * Shows the bank card screen with a title-bar action that opens BindCardActivity.
 */
package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;

/**
 * The bank cards (none are kept yet) and the way to bind one; start() opens it from any Context.
 */
public class CardListActivity extends TitleBarActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CardListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);
        showHeader();
        setTitle(R.string.money_bind_card_list_title);
        // This screen is not finished when binding starts, and BindCardActivity finishes itself on
        // moving to verification, so closing the verification screen returns here.
        setRightText(View.VISIBLE, R.string.money_bind_card, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CardListActivity.this, BindCardActivity.class));
            }
        });
    }
}
