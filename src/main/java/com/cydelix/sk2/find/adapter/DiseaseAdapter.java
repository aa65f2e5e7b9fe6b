/*
 * Lays disease entries out as a two-column white grid inside a vlayout DelegateAdapter, with one
 * name cell per entry. Binding reads the entry at the row position, sets its name, and attaches a
 * click listener that opens SurgeryClassifyActivity with that entry's section id and disease id.
 * setDiseases stores the list reference without notifying, so rows reflect whatever that list
 * holds when the caller next refreshes.
 */
package com.cydelix.sk2.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EFindeDiseases;
import com.cydelix.sk2.find.view.activity.SurgeryClassifyActivity;
import com.cydelix.sk2.ui.item.ItemViewType;
import com.cydelix.sk2.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DiseaseAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    protected LayoutHelper layoutHelper;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Taken once when the class loads, so all rows of all instances share this view type.
     */
    private static final int viewType = ItemViewType.nextId();
    private List<EFindeDiseases> diseases;

    /**
     * Keeps the caller's list rather than copying it. A null list yields zero rows through
     * getItemCount.
     */
    public void setDiseases(List<EFindeDiseases> diseases) {
        this.diseases = diseases;
    }

    public DiseaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        diseases = new ArrayList<>();

        // Grid sizes are converted from dp to pixels: 10dp between columns and 15dp between rows.
        // There is 15dp padding on the left, right and bottom, with no top padding and no bottom
        // margin. The equal 50/50 weights split each row in half.
        GridLayoutHelper helper = new GridLayoutHelper(2);
        int bg_color = Color.parseColor("#FFFFFF");
        helper.setBgColor(bg_color);
        helper.setHGap(DeviceInfo.dpToPx(context, 10));
        helper.setVGap(DeviceInfo.dpToPx(context, 15));
        helper.setWeights(new float[]{50, 50});
        helper.setMarginBottom(DeviceInfo.dpToPx(context, 0));
        helper.setPadding(DeviceInfo.dpToPx(context, 15), DeviceInfo.dpToPx(context, 0), DeviceInfo.dpToPx(context, 15), DeviceInfo.dpToPx(context, 15));
        layoutHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DiseaseViewHolder( inflater.inflate(R.layout.item_find_disease, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards the cast, so a holder of another type is left unbound.
        if (holder instanceof DiseaseViewHolder){
            // Captured as final so the click listener uses the entry bound here. A later rebind
            // replaces the listener.
            final EFindeDiseases disease = diseases.get(position);
            DiseaseViewHolder viewHolder = (DiseaseViewHolder) holder;
            viewHolder.nameText.setText(disease.getName());
            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int section = disease.getSection_id();
                    int id = disease.getDisease_id();
                    // Passes the entry's section id and then its disease id, in that order.
                    SurgeryClassifyActivity.start(context,section,id);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return diseases!=null?diseases.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Looks up the name view once per inflated layout so rebinding does not repeat findViewById.
     * The root view is the click target.
     */
    class DiseaseViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        private TextView nameText;
        public DiseaseViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.sectionName);
        }

        public View getRootView(){return rootView;}
    }

}
