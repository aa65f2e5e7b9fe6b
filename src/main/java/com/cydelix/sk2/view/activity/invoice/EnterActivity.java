/*
 * Entry menu for invoices with two tappable rows: one opens CreateActivity to request a new
 * invoice, the other opens HistoryListActivity to browse past ones. Both rows share the activity's
 * click handler, which picks the target screen by view id.
 */
package com.cydelix.sk2.view.activity.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;

public class EnterActivity extends TitleBarActivity implements View.OnClickListener {

    private LinearLayout createButtonLayout;

    private LinearLayout historyButtonLayout;

    public static void start(Context context) {
        Intent intent = new Intent(context, EnterActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_invoice);

        showHeader();
        setTitle(R.string.invoice_title);

        createButtonLayout	= (LinearLayout) 	findViewById(R.id.create_btn);
        historyButtonLayout	= (LinearLayout) 	findViewById(R.id.history_btn);

        createButtonLayout.setOnClickListener(this);
        historyButtonLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Ids other than the two rows are ignored.
        switch (v.getId()) {
            case R.id.create_btn:
                CreateActivity.start(this);
                break;
            case R.id.history_btn:
                HistoryListActivity.start(this);
                break;
        }
    }
}
