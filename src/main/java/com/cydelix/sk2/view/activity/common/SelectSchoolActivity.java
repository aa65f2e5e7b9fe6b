/*
 * Two-pane picker: the left list shows areas from a fixed query on the "area" table, and the right
 * list shows rows of the caller's QueryParams table whose parentColumn equals the chosen area's
 * id. Loader id 0 loads the areas, and each child load uses the area id itself as its loader id.
 * When the area cursor arrives, the area at parentIndex is selected automatically, which starts
 * its child load, so the right pane fills without a tap. Tapping a child row returns its id, its
 * name and the area index.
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

public class SelectSchoolActivity extends TitleBarActivity implements LoaderManager.LoaderCallbacks<Cursor>
{

    private DisplayParams displayParams;
    private QueryParams queryParams;
    private CitySelectAdapter parentAdapter, childAdapter;
    private ListView childList, parentList;
    private int parentIndex;

    /**
     * Fixed query for the left pane, used instead of the caller's QueryParams; "rowid _id"
     * supplies the _id column cursor adapters need, and columns 1 and 2 are then read by index as
     * id and name.
     */
    private QueryParams areaQuery = new QueryParams("area", new String[] { "rowid _id", "id", "area" }, "parent_id=0", null, null,
    null, null, null, "parent_id");

    /**
     * Row layout and mapping for the area list: only the "area" column is bound, into text1.
     */
    private DisplayParams areaDisplay = new DisplayParams(0, new String[] { "area" }, new int[] { android.R.id.text1 },
    android.R.layout.simple_list_item_1, 0);

    /**
     * @param defaultParentIndex
     *            : the index of default selected parent item, in most case, the default value is 0
     */
    public static void start(Activity context, int requestCode, DisplayParams displayParams, QueryParams queryParams,
        int defaultParentIndex)
    {
        Intent intent = new Intent(context, SelectSchoolActivity.class);
        intent.putExtra("extra_display_params", displayParams);
        intent.putExtra("extra_query_params", queryParams);
        intent.putExtra("extra_default_parent_index", defaultParentIndex);
        context.startActivityForResult(intent, requestCode);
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
        // Defaults to the first area; the caller can pass back the index it received in
        // "extra_select_parent_index" to reopen on the same area.
        parentIndex = getIntent().getIntExtra("extra_default_parent_index", 0);
        // displayParams only drives the title and the child pane; the area pane uses areaDisplay.
        setTitle(displayParams.titleId);
        parentAdapter = new CitySelectAdapter(this, areaDisplay.layoutId, null, areaDisplay.fromColumns,
            areaDisplay.toViewIds, 0);
        parentList.setAdapter(parentAdapter);
        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                parentIndex = i;
                parentAdapter.setSelectedPosition(i);
                Cursor c = (Cursor) parentAdapter.getItem(i);
                // Column 1 of areaQuery is the area id, and it becomes the child loader id.
                int cid = c.getInt(1);
                LogUtils.debug("TwoCursorListActivity", "click cid: " + cid);
                // initLoader reuses a loader already created for this id, so returning to an area
                // shows its earlier cursor without a new query.
                getSupportLoaderManager().initLoader(cid, null, SelectSchoolActivity.this);
                // loading child view
            }
        });

        childAdapter = new CitySelectAdapter(this, displayParams.layoutId, null, displayParams.fromColumns,
            displayParams.toViewIds, 0);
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
                // parentIndex lets the caller reopen the picker with the same area selected.
                intent.putExtra("extra_select_parent_index", parentIndex);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        getSupportLoaderManager().initLoader(0, null, SelectSchoolActivity.this);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // Id 0 is reserved for the area list; any other id is an area id that filters the child
        // query.
        if (id == 0) {
            // The null-URI CursorLoader is only a shell: loadInBackground is overridden to query
            // the local database directly.
            return new CursorLoader(this, null, null, null, null, null)
            {
                @Override
                public Cursor loadInBackground()
                {
                    return DatabaseManager.getInstance().getDatabase("sk2.db").query(areaQuery.table, areaQuery.columns,
                        areaQuery.selection, areaQuery.selectionArgs, areaQuery.groupBy, areaQuery.having,
                        areaQuery.orderBy, areaQuery.limit);
                }
            };
        } else {
            return new CursorLoader(this, null, null, null, null, null)
            {
                @Override
                public Cursor loadInBackground()
                {
                    // The filter is built as text, e.g. parentColumn "area_id" with id 12 gives
                    // "area_id=12"; queryParams.selection is not applied here.
                    return DatabaseManager.getInstance().getDatabase("sk2.db").query(queryParams.table, queryParams.columns,
                        queryParams.parentColumn + "=" + String.valueOf(id), queryParams.selectionArgs, queryParams.groupBy,
                        queryParams.having, queryParams.orderBy, queryParams.limit);
                }
            };
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data)
    {
        if (loader.getId() == 0) {
            parentAdapter.swapCursor(data);
            // Must follow the swap, because selectParentItem reads the row at parentIndex from the
            // new cursor.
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
     * Marks row i and starts the child loader for that row's id, the same steps as a tap minus
     * updating parentIndex.
     */
    private void selectParentItem(int i)
    {
        parentAdapter.setSelectedPosition(i);
        Cursor c = (Cursor) parentAdapter.getItem(i);
        int cid = c.getInt(1);
        getSupportLoaderManager().initLoader(cid, null, SelectSchoolActivity.this);
    }

}
