package com.cydelix.sk2.view.activity.money;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;

/**
 * Only sets the layout and title; start() opens it from any Context.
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
    }
}
