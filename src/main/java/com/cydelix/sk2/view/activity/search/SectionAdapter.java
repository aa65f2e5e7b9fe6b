/*
 * Binds section search results to rows that show the highlighted name, a count line built from the
 * section's video count, and an icon on a rounded coloured background. setData swaps in a full
 * copy of the results and keyword. getView reuses rows through a holder kept in the row tag, then
 * bindIcon and bindCount fill in the row. The icon drawable and background colour are both looked
 * up by section id in DeptStyles, with a single-letter icon drawn from the name when no drawable
 * is found.
 */
package com.cydelix.sk2.view.activity.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.letter.icon.LetterIcon;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.SectionInfo;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.DeptStyles;

import org.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter {

    private Context context;
    private int paddingLeft;
    private int paddingRight;

    private float cornerRadius;
    private List<SectionInfo> sections = new ArrayList<>();
    private String keyword;

    /**
     * Clears and refills from the given list, so the caller passes the whole result set each time;
     * a null list would make addAll throw.
     */
    public void setData(List<SectionInfo> sections, String keyword){
        this.sections.clear();
        this.sections.addAll(sections);
        this.keyword = keyword;
        notifyDataSetChanged();
    }

    public SectionAdapter(Context context, int paddingH){
        this.context = context;
        paddingLeft = paddingH;
        paddingRight = paddingH;

        // The corner radius is 3dp converted to pixels once, and every row background shares it.
        cornerRadius = DensityUtil.dip2px(3);
    }

    public SectionAdapter(Context context){
        this(context, 0);
    }

    @Override
    public int getCount(){
        return sections.size();
    }

    public SectionInfo getSection(int position){
        return sections.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSection(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SectionViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_section_info_list, null);
            holder = new SectionViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (SectionViewHolder)convertView.getTag();
        }
        SectionInfo section = getSection(position);
        if(section != null){
            CommonUtils.highlightKeywordsFromHtml(holder.nameView,
                    section.getName(), keyword, context.getResources().getColor(R.color.btn_disabled_bg));
            bindIcon(holder.iconView, section);
            bindCount(holder.infoView, section);
        }
        convertView.setPadding(paddingLeft, 0, paddingRight, 0);
        return convertView;
    }

    private void bindIcon(ImageView iconView, SectionInfo section) {
        // A positive resource id means a drawable exists for this section id; zero or less falls
        // back to a letter icon.
        int iconId = DeptStyles.getDrawable(section.getId());
        if(iconId > 0) {
            iconView.setImageResource(iconId);
        } else {
            // Emphasis tags are stripped first, so "<em>Car</em>diology" gives "Cardiology" and
            // the icon letter "C" rather than "<". The name must keep at least one character after
            // stripping for substring to succeed.
            String name = stripEmTags(section.getName());
            String icoText = name.substring(0, 1);

            iconView.setImageDrawable(LetterIcon.builder().build(icoText, 0));
        }
        iconView.setBackground(createBackground(DeptStyles.getColor(section.getId())));
    }

    private void bindCount(TextView infoView, SectionInfo section) {
        infoView.setText(context.getString(R.string.section_info_msg, section.getVideoCount()));
    }

    private Drawable createBackground(int color){
        // PaintDrawable takes eight radii, an x and y pair for each of the four corners, so all
        // corners get the same rounding.
        float[] roundRadius = new float[]{cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        PaintDrawable bg = new PaintDrawable(color);
        bg.setCornerRadii(roundRadius);
        return bg;
    }

    private String stripEmTags(String text){
        if(TextUtils.isEmpty(text))
            return text;
        text = text.replaceAll("<em>", "");
        text = text.replaceAll("</em>", "");
        return text;
    }

    static class SectionViewHolder {
        TextView nameView;
        TextView infoView;
        ImageView iconView;

        public SectionViewHolder(View view){
            nameView = (TextView) view.findViewById(R.id.name);
            infoView = (TextView) view.findViewById(R.id.info);
            iconView = (ImageView) view.findViewById(R.id.icon);
        }
    }
}
