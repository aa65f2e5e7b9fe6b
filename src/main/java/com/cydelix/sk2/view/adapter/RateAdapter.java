/*
 * Offers two fixed video quality choices. Each is a map holding an "id" (1 or 2) and a "label"
 * string resource id. The row whose id equals the selected rate gets the color_text_6a color, and
 * the others are white. findRate looks up a choice by id, and item ids are simply positions.
 */
package com.cydelix.sk2.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelix.sk2.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateAdapter extends BaseAdapter {

    private List<Map<String, Integer>> rates = new ArrayList<>();
    /**
     * 0 matches neither id, so no row is highlighted until setSelectedRate is called.
     */
    private int selectedRate = 0;

    private Context context;
    private LayoutInflater inflater;

    public RateAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initRates();
    }

    private void initRates() {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("id", 1);
        map.put("label", R.string.video_rate_senior);
        rates.add(map);

        map = new HashMap<String, Integer>();
        map.put("id", 2);
        map.put("label", R.string.video_rate_standard);
        rates.add(map);
    }

    /**
     * Does not notify the list, so visible rows change only when they are next redrawn.
     */
    public void setSelectedRate(int rate) {
        selectedRate = rate;
    }

    /**
     * Linear search by id. An unknown id such as 3 returns null.
     */
    public Map<String, Integer> findRate(int rate) {
        for (int i = 0; i < rates.size(); i++) {
            Map<String, Integer> r = rates.get(i);
            int id = r.get("id");
            if (rate == id) {
                return r;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return rates.size();
    }

    @Override
    public Object getItem(int position) {
        return rates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so 0 and 1 for the two fixed entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        @SuppressWarnings("unchecked")
        HashMap<String, Integer> rate = (HashMap<String, Integer>) getItem(position);
        RateViewHolder holder;
        if (convertView == null) {
            holder = new RateViewHolder();
            convertView = inflater.inflate(R.layout.video_rate_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.labelText);
            convertView.setTag(holder);
        } else {
            holder = (RateViewHolder) convertView.getTag();
        }

        if (holder != null && rate != null) {
            holder.label.setText(rate.get("label"));
            // White is set first so a recycled row that was highlighted before goes back to the
            // normal color.
            holder.label.setTextColor(context.getResources().getColor(R.color.white));
            // The Integer from the map is unboxed, so values are compared, not references.
            if (rate.get("id") == selectedRate) {
                holder.label.setTextColor(context.getResources().getColor(R.color.color_text_6a));
            }
        }
        return convertView;
    }

    public static final class RateViewHolder {
        public TextView label;
    }
}
