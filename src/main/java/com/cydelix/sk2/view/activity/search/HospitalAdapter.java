/*
 * Binds a list of hospitals to list rows that show only the hospital name, with the current search
 * keyword highlighted in it. Callers push a complete result set and keyword through setData, which
 * copies them and asks the list to redraw. getView then reuses recycled rows through a holder
 * stored in each row's tag, and pads every row horizontally by the amount given at construction.
 */
package com.cydelix.sk2.view.activity.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.HospitalInfo;
import com.cydelix.sk2.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HospitalAdapter extends BaseAdapter {

    private Context context;
    private int paddingLeft;
    private int paddingRight;
    private List<HospitalInfo> hospitals = new ArrayList<>();
    private String keyword;

    /**
     * Replaces the whole contents rather than appending, so callers pass the full accumulated list
     * each time; the list is copied, so later changes to the caller's list show up only after the
     * next call.
     */
    public void setData(List<HospitalInfo> hospitals, String keyword){
        this.hospitals.clear();
        this.hospitals.addAll(hospitals);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public HospitalAdapter(Context context, int paddingH){
        this.context = context;
        paddingLeft = paddingH;
        paddingRight = paddingH;
    }

    public HospitalAdapter(Context context){
        this(context, 0);
    }

    @Override
    public int getCount(){
        return hospitals.size();
    }

    public HospitalInfo getHospital(int position){
        return hospitals.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getHospital(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HospitalViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.search_hospital_item, null);
            holder = new HospitalViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (HospitalViewHolder)convertView.getTag();
        }
        HospitalInfo hospital = getHospital(position);
        if(hospital != null){
            // The name is rendered from HTML with the keyword tinted in the btn_disabled_bg
            // colour.
            CommonUtils.highlightKeywordsFromHtml(holder.nameView,
                    hospital.getHospital_name(), keyword, context.getResources().getColor(R.color.btn_disabled_bg));
        }
        // Padding is applied on every bind, so recycled rows get it too.
        convertView.setPadding(paddingLeft, 0, paddingRight, 0);
        return convertView;
    }

    static class HospitalViewHolder{
        public HospitalViewHolder(View view){
            nameView = (TextView) view.findViewById(R.id.name);
        }

        TextView nameView;
    }
}
