/*
 * Shows a plain list of strings, taken either from a String[] extra or from a string-array
 * resource, and returns the tapped entry to the caller through setResult. The two static starters
 * differ only in which extra they set, and onCreate prefers the String[] extra, falling back to
 * the resource id. buildItemMaps turns each string into a title/value map that both the
 * SimpleAdapter and the click listener read, so itemMaps and items stay index-aligned. The result
 * carries an int id and a title under the same keys the cursor-based pickers in this package use.
 */
package com.cydelix.sk2.view.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArraySelectActivity extends TitleBarActivity {
    private static final String EXTRA_TITLE_ID = "extra_title_id";
    private static final String EXTRA_ARRAY_ID = "extra_array_id";

    /**
     * Key for the String[] passed by startWithArrayData; onCreate checks it first, so it wins over
     * EXTRA_ARRAY_ID when both are present.
     */
    private static final String EXTRA_TITLE_DATA = "extra_array_data";

    public static void startWithArrayId(Activity context, int requestCode, int titleId, int arrayId) {
        Intent intent = new Intent(context, ArraySelectActivity.class);
        intent.putExtra(EXTRA_TITLE_ID, titleId);
        intent.putExtra(EXTRA_ARRAY_ID, arrayId);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startWithArrayData(Activity context, int requestCode, int titleId, String[] array) {
        Intent intent = new Intent(context, ArraySelectActivity.class);
        intent.putExtra(EXTRA_TITLE_ID, titleId);
        intent.putExtra(EXTRA_TITLE_DATA, array);
        context.startActivityForResult(intent, requestCode);
    }

    private ListView listView;
    private SimpleAdapter adapter;
    private String[] items;

    private List<Map<String,String>> itemMaps;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_info);

        listView = (ListView) findViewById(R.id.info_list);

        // The shared layout includes a search bar that this list does not use.
        findViewById(R.id.search_bar).setVisibility(View.GONE);
        showHeader();

        setTitle(getIntent().getIntExtra(EXTRA_TITLE_ID, 0));
        String[] datas = getIntent().getStringArrayExtra(EXTRA_TITLE_DATA);
        if(datas!=null) {
            items = datas;
        }else{
            items = getResources().getStringArray(getIntent().getIntExtra(
                EXTRA_ARRAY_ID, 0));
        }

        // Built once from items; the click listener indexes both itemMaps and items by the same
        // list position.
        itemMaps = buildItemMaps();
        adapter = new SimpleAdapter(this, itemMaps,
                android.R.layout.simple_list_item_1,
                new String[]{"title"}, new int[]{android.R.id.text1});
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String,String> itemMap = itemMaps.get(position);
                String title = itemMap.get("title");
                String value = itemMap.get("value");

                // Fallbacks for entries that carried no explicit value: the id becomes the 1-based
                // list position, so tapping the third plain title returns 3.
                if(TextUtils.isEmpty(title)){
                    title = items[position];
                }
                if(TextUtils.isEmpty(value)){
                    value = String.valueOf(position+1);
                }
                // For "value,title" entries value is the text before the comma, e.g. "7,Other"
                // returns id 7 with title "Other".
                int userType = Integer.parseInt(value);

                Intent intent = new Intent();
                intent.putExtra("extra_select_info_id", userType);
                intent.putExtra("extra_select_info_value", title);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }


    // Each entry is either "value,title" or just a title
    private List<Map<String,String>> buildItemMaps() {
        // Only the first two comma parts are kept, so "2,A,B" gives value "2" and title "A". An
        // entry without a comma keeps the whole string as its title with an empty value, which the
        // click listener replaces by the position. Null or empty items yields an empty list.
        List<Map<String,String>> result = new ArrayList<Map<String,String>>();
        if(items!=null&&items.length>0) {
            for (int i = 0; i < items.length; i++) {
                Map<String, String> map = new HashMap<String,String>();
                String text = items[i];
                String[] dd = text.split(",");
                if (dd != null && dd.length > 1) {
                    map.put("title", dd[1]);
                    map.put("value", dd[0]);
                } else {
                    map.put("title", items[i]);
                    map.put("value", "");
                }
                result.add(map);
            }
        }
        return result;
    }
}
