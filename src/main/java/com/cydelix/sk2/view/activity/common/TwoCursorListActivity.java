/*
 * Two-level picker where both lists come from the same QueryParams table: loader id 0 runs
 * queryParams.selection for the parent list, and each child load uses the chosen parent's id
 * (column 1) as its loader id and as the value of parentColumn. When the parent cursor arrives,
 * the row at parentIndex is selected automatically, which starts its child load. Tapping a child
 * returns its id and text along with the parent's index and text, kept in parentIndex and
 * parentValue as the user moves between parents.
 */
package com.cydelix.sk2.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.database.DatabaseManager;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.adapter.CitySelectAdapter;

public class TwoCursorListActivity extends TitleBarActivity implements LoaderManager.LoaderCallbacks<Cursor>
{

    private DisplayParams displayParams;
    private QueryParams queryParams;
    private CitySelectAdapter parentAdapter, childAdapter;
    private ListView childList,parentList;
    private int parentIndex;
    /**
     * Text of the currently selected parent; keeps its previous value, or null, if reading column
     * 2 throws.
     */
    private String parentValue;

    /**
     * @param defaultParentIndex : the index of default selected parent item, in most case, the default value is 0
     */
    public static void start(Activity context, int requestCode,DisplayParams displayParams, QueryParams queryParams,
        int defaultParentIndex)
    {
        Intent intent = new Intent(context, TwoCursorListActivity.class);
        intent.putExtra("extra_display_params", displayParams);
        intent.putExtra("extra_query_params", queryParams);
        intent.putExtra("extra_default_parent_index", defaultParentIndex);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_cursor_list);

        childList = (ListView) findViewById(R.id.date_list);
        parentList = (ListView) findViewById(R.id.parent_list);

        showHeader();

        displayParams = getIntent().getParcelableExtra("extra_display_params");
        queryParams = getIntent().getParcelableExtra("extra_query_params");
        // Defaults to the first parent; passing back the received "extra_select_parent_index"
        // reopens on the same parent.
        parentIndex = getIntent().getIntExtra("extra_default_parent_index",0);
        setTitle(displayParams.titleId);
        // Both panes use the same displayParams layout and column mapping, since parent and child
        // rows come from the same table and columns.
        parentAdapter = new CitySelectAdapter(this, displayParams.layoutId, null,
            displayParams.fromColumns, displayParams.toViewIds, 0);
        parentList.setAdapter(parentAdapter);
        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                parentIndex = i;
                parentAdapter.setSelectedPosition(i);
                Cursor c1 = (Cursor) parentAdapter.getItem(i);
                int cid = c1.getInt(1);
                
                // Column 2 is read inside try/catch so a failure to read it only leaves
                // parentValue unchanged instead of ending the click handling.
                try{
                    parentValue = c1.getString(2);
                }catch (Exception e){
                    e.printStackTrace();
                }
                LogUtils.debug("TwoCursorListActivity", "click cid: " + cid);
                // The parent id doubles as loader id, so initLoader reuses a finished loader when
                // a parent is tapped again and its cursor is shown without a new query.
                getSupportLoaderManager().initLoader(cid, null, TwoCursorListActivity.this);
                // loading child view
            }
        });

        childAdapter = new CitySelectAdapter(this, displayParams.layoutId, null,
            displayParams.fromColumns, displayParams.toViewIds, 0);
        childList.setAdapter(childAdapter);

        childList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {

                Cursor cur = (Cursor) childAdapter.getItem(i);
                Intent intent = new Intent();
                intent.putExtra("extra_select_info_id", cur.getInt(1));
                intent.putExtra("extra_select_info_value", cur.getString(2));
                // parentIndex and parentValue reflect the parent selected last, whether by tap or
                // by the automatic selection after loading.
                intent.putExtra("extra_select_parent_index",parentIndex);
                intent.putExtra("extra_select_parent_value",parentValue);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        getSupportLoaderManager().initLoader(0, null , TwoCursorListActivity.this);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Id 0 is reserved for the parent list; any other id is a parent id that filters the
        // children.
        if (id == 0) {
            return new CursorLoader(this, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    return DatabaseManager.getInstance().getDatabase("sk2.db").query(queryParams.table,
                        queryParams.columns, queryParams.selection, queryParams.selectionArgs, queryParams.groupBy,
                        queryParams.having, queryParams.orderBy, queryParams.limit);
                }
            };
        } else {
            return new CursorLoader(this, null, null, null, null, null) {
                @Override
                public Cursor loadInBackground() {
                    // The child filter is plain text, e.g. parentColumn "province_id" with id 3
                    // gives "province_id=3", and it replaces queryParams.selection instead of
                    // adding to it.
                    return DatabaseManager.getInstance().getDatabase("sk2.db").query(queryParams.table,
                        queryParams.columns, queryParams.parentColumn + "=" + String.valueOf(id), queryParams.selectionArgs,
                        queryParams.groupBy, queryParams.having, queryParams.orderBy, queryParams.limit);
                }
            };
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        if (loader.getId() == 0) {
            parentAdapter.swapCursor(data);
            // Runs after the swap because selectParentItem reads row parentIndex from the new
            // cursor.
            selectParentItem(parentIndex);
        } else {
            childAdapter.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        if (loader.getId() == 0) {
            parentAdapter.swapCursor(null);
        } else {
            childAdapter.swapCursor(null);
        }
    }

    /**
     * Repeats the tap handler's steps for row i except updating parentIndex, which already holds
     * i.
     */
    private void selectParentItem(int i){
        parentAdapter.setSelectedPosition(i);
        Cursor c = (Cursor) parentAdapter.getItem(i);
        int cid = c.getInt(1);
        try{
            parentValue = c.getString(2);
        }catch (Exception e){
            e.printStackTrace();
        }
        getSupportLoaderManager().initLoader(cid, null, TwoCursorListActivity.this);
    }

}
