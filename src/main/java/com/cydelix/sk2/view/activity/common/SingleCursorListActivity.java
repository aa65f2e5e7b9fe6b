/*
 * Searchable single-list picker over the caller's QueryParams table in the local database,
 * returning the tapped row's id (column 1) and text (column 2). All loading goes through loader id
 * 0: onCreate starts it without a filter, and every text change restarts it with a search key that
 * onCreateLoader turns into a LIKE condition on column 2. When DisplayParams.addHeaderFlag is set,
 * a header row offers to open AddHospitalActivity with the typed text, and an OK result from it is
 * passed straight back as this activity's result.
 */
package com.cydelix.sk2.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.database.DatabaseManager;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.activity.login.AddHospitalActivity;

public class SingleCursorListActivity extends TitleBarActivity implements LoaderManager.LoaderCallbacks<Cursor>, TextWatcher
{

    private DisplayParams displayParams;
    private QueryParams queryParams;
    private SimpleCursorAdapter adapter;
    private ListView listView;
    private EditText searchEdit;
    private TextView tipsText;
    private View headerView;

    public static void start(Activity context, int requestCode, DisplayParams displayParams, QueryParams queryParams)
    {
        Intent intent = new Intent(context, SingleCursorListActivity.class);
        intent.putExtra("extra_display_params", displayParams);
        intent.putExtra("extra_query_params", queryParams);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Written by onCreateLoader and read later by the loader's loadInBackground, so each restart
     * rebuilds it before the new query runs.
     */
    String whereClause;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_info);
        listView = (ListView) findViewById(R.id.info_list);
        searchEdit = (EditText) findViewById(R.id.search_edit_text);
        tipsText = (TextView) findViewById(R.id.tipsText);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchEdit.setCursorVisible(true); // 再次点击显示光标
            }
        });

        showHeader();
        displayParams = getIntent().getParcelableExtra("extra_display_params");
        queryParams = getIntent().getParcelableExtra("extra_query_params");

        // The header row stays in the list even while its inner headerView is gone, so list
        // positions are offset by one whenever this flag is set.
        if (displayParams.addHeaderFlag != 0) {
            tipsText.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(this);
            View header = inflater.inflate(R.layout.header_add_hospital_item, null);
            headerView = header.findViewById(R.id.headerView);
            headerView.setVisibility(View.GONE);
            listView.addHeaderView(header);
            TextView addText = (TextView) headerView.findViewById(R.id.addHospital);
            addText.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(SingleCursorListActivity.this, AddHospitalActivity.class);
                    intent.putExtra("hospital_name", searchEdit.getText().toString());
                    // Request code 101 is matched in onActivityResult to forward the added entry.
                    startActivityForResult(intent, 101);
                }
            });

        }
        setTitle(displayParams.titleId);
        // Hiding the field means afterTextChanged never fires, so only the unfiltered query ever
        // runs.
        if (displayParams.hintId > 0) {
            searchEdit.setHint(displayParams.hintId);
        } else {
            // 当没有 hint_id 时，不允许搜索！_(:з」∠)_
            searchEdit.setVisibility(View.GONE);
        }
        adapter = new SimpleCursorAdapter(this, displayParams.layoutId, null, displayParams.fromColumns, displayParams.toViewIds, 0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Position 0 is the header row and selects nothing; other positions drop by one
                // because adapter.getItem counts only cursor rows, e.g. list position 3 reads
                // cursor row 2.
                if (displayParams.addHeaderFlag != 0) {
                    if (position == 0) return;
                    else {
                        position -= 1;
                    }
                }
                Cursor cur = (Cursor) adapter.getItem(position);
                Intent intent = new Intent();
                // queryParams.columns must put the id at index 1 and the display text at index 2,
                // the same column the search filters on.
                intent.putExtra("extra_select_info_id", cur.getInt(1));
                intent.putExtra("extra_select_info_value", cur.getString(2));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        getSupportLoaderManager().initLoader(0, null, SingleCursorListActivity.this);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // args is null for the first load from onCreate, which gives the plain selection.
        String search_key = null;
        if (args != null) {
            search_key = args.getString("search_key");
        }
        whereClause = queryParams.selection;
        // Example: selection "city_id=5", columns[2] "name" and key "abc" give "city_id=5 AND name
        // like '%abc%'"; with no selection the LIKE condition stands alone.
        if (!TextUtils.isEmpty(search_key)) {
            if (TextUtils.isEmpty(queryParams.selection)) {
                whereClause = queryParams.columns[2] + " like '%" + search_key + "%'";
            } else {
                whereClause = queryParams.selection + " AND " + queryParams.columns[2] + " like '%" + search_key + "%'";
            }
        }
        Log.d("devtest", "search key: " + whereClause);
        return new CursorLoader(this, null, null, null, null, null)
        {
            @Override
            public Cursor loadInBackground()
            {
                return DatabaseManager.getInstance().getDatabase("sk2.db").query(queryParams.table, queryParams.columns,
                    whereClause, queryParams.selectionArgs, queryParams.groupBy, queryParams.having,
                    queryParams.orderBy, queryParams.limit);
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        adapter.swapCursor(null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    @Override
    public void afterTextChanged(Editable s)
    {
        Bundle bundle = new Bundle();
        // Removes single and double quotes, $ and * from the typed text before it goes inside the
        // quoted LIKE pattern; the header visibility below uses this stripped text too.
        String text = s.toString().replaceAll("'|\"|\\$|\\*", "");
        bundle.putString("search_key", text);
        // restartLoader discards the previous loader for id 0, so each new search key produces a
        // fresh query instead of a cached cursor.
        getSupportLoaderManager().restartLoader(0, bundle, SingleCursorListActivity.this);
        if(headerView != null){
            if(TextUtils.isEmpty(text)){
                headerView.setVisibility(View.GONE);
            } else {
                headerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, including a cancelled add, leaves this picker open.
        if(resultCode == Activity.RESULT_OK && requestCode == 101) {
            setResult(Activity.RESULT_OK,data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
