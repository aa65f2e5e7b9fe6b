/*
 * Hosts one notification list for a group id passed through start(). Groups 3, 6, 7 and 9 first
 * show a NotifyFragmentFactory screen; picking an entry there calls onClick, which swaps in a
 * NotifyListFragment for that type and mode. Other groups go straight to a NotifyListFragment with
 * type and mode 0.
 */
package com.cydelix.sk2.notify.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.BaseActivity;
import com.cydelix.sk2.view.fragment.main.NotifyFragmentFactory;
import com.cydelix.sk2.view.fragment.main.NotifyListFragment;

public class NotifyListActivity extends BaseActivity implements NotifyFragmentFactory.NotifyClickListener {

    private int groupId;

    public static void start(Context context, int groupId){
        Intent intent = new Intent(context, NotifyListActivity.class);
        intent.putExtra("extra_group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_list);
        // A missing extra yields 0, which falls to the default branch.
        groupId = getIntent().getIntExtra("extra_group_id", 0);
        initViews();

        switch (groupId){
            case 3:
            case 6:
            case 7:
            case 9:
                getSupportFragmentManager().beginTransaction().b(R.id.fragment_content, NotifyFragmentFactory.newInstance(groupId)).a();
                break;
            default:
                getSupportFragmentManager().beginTransaction().b(R.id.fragment_content, NotifyListFragment.newInstance(groupId, 0, 0)).a();
                break;
        }

    }

    @Override
    public void onClick(int groupId, int typeId, int curModeId) {
        // Recorded on the back stack without a name, so Back returns to the factory screen.
        getSupportFragmentManager().beginTransaction().b(R.id.fragment_content, NotifyListFragment.newInstance(groupId, typeId, curModeId)).addToBackStack((String)null).a();
    }
}
