/*
 * Shows department sections as a three-column white grid in a vlayout DelegateAdapter, each cell
 * with an icon and a name. Binding picks the icon from a fixed switch on section id. A tap opens
 * SurgeryClassifyActivity for that section, passing -1 where DiseaseAdapter passes a disease id.
 * setSections keeps the caller's list reference and does not notify.
 */
package com.cydelix.sk2.find.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.v2.EFindeSection;
import com.cydelix.sk2.find.view.activity.SurgeryClassifyActivity;
import com.cydelix.sk2.ui.item.ItemViewType;
import com.cydelix.sk2.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    protected LayoutHelper layoutHelper;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Taken once when the class loads, so every SectionAdapter row shares this view type.
     */
    private static final int viewType = ItemViewType.nextId();
    private List<EFindeSection> sections;

    /**
     * Stores the reference as given. Null yields zero rows through getItemCount.
     */
    public void setSections(List<EFindeSection> sections) {
        this.sections = sections;
    }

    public SectionAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        sections = new ArrayList<>();

        // Three columns weighted 33, 34 and 33, which totals 100 and makes the middle column
        // slightly wider. There is no gap between columns and 10dp between rows, converted to
        // pixels. Sides get 15dp padding, with none at the top or bottom.
        GridLayoutHelper helper = new GridLayoutHelper(3);
        int bg_color = Color.parseColor("#FFFFFF");
        helper.setBgColor(bg_color);
        int colMargin = DeviceInfo.dpToPx(context, 0);
        int rowMargin = DeviceInfo.dpToPx(context, 10);
        helper.setHGap(colMargin);
        helper.setVGap(rowMargin);
        helper.setWeights(new float[]{33f, 34, 33f});//子元素占比权重
        helper.setPadding(DeviceInfo.dpToPx(context, 15), DeviceInfo.dpToPx(context, 0), DeviceInfo.dpToPx(context, 15), DeviceInfo.dpToPx(context, 0));
        layoutHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionViewHolder(inflater.inflate(R.layout.item_find_section, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured as final so the click listener below opens the section bound here.
        final EFindeSection section = sections.get(position);
        if (holder instanceof SectionViewHolder){
            SectionViewHolder viewHolder = (SectionViewHolder) holder;
            viewHolder.nameText.setText(section.getSection_name());
            // Only ids 1, 21 and 95 set an icon. Any other id leaves whatever image the layout or
            // a recycled holder already had.
            switch (section.getSection_id()){
                case 1://心外科
                    viewHolder.iconImage.setImageResource(R.drawable.find_icon_xinwaike_nor);
                    break;
                case 21://心血管
                    viewHolder.iconImage.setImageResource(R.drawable.find_icon_xinxueguan_nor);
                    break;
                case 95://心内科
                    viewHolder.iconImage.setImageResource(R.drawable.find_icon_xinneike_nor);
                    break;
            }

            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 takes the place of a disease id, so the activity receives only the
                    // section.
                    SurgeryClassifyActivity.start(context,section.getSection_id(),-1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return sections!=null?sections.size():0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    /**
     * Looks up the icon and name views once per inflated layout. The root view is the click
     * target.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder{
        private View rootView;
        private ImageView iconImage;
        private TextView nameText;
        public SectionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconImage = (ImageView) itemView.findViewById(R.id.sectionImg);
            nameText = (TextView) itemView.findViewById(R.id.sectionName);
        }

        public View getRootView(){return rootView;}
    }

}
