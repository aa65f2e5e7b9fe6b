/*
 * Hosts MsgFragment in the frame layout under a titled header. The header's right search button
 * opens FollowActivity, which then starts the search screen.
 */
package com.cydelix.sk2.view.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.fragment.main.MsgFragment;

public class MessageActivity extends TitleBarActivity {

    public static final void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        showHeader();
        setTitle(R.string.message_tab_text);

        // replace is used so the container holds only the new MsgFragment instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, MsgFragment.newInstance()).commit();

        setRightButton(View.VISIBLE, R.drawable.app_search_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FollowActivity.start(MessageActivity.this);
            }
        });
    }
}
