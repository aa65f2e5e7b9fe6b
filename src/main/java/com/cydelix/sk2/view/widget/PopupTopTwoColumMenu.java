package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.find.model.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu title whose popup has two columns: the sections on the left, the chosen section's items on
 * the right. The right column starts with the section itself (item index -1), then its items. The
 * title shows the name of what was picked.
 */
public class PopupTopTwoColumMenu extends TextView implements View.OnClickListener {

    private final List<Section> sections = new ArrayList<>();
    private int selectedSection;
    private int selectedItem = -1;
    private int shownSection;

    private PopupWindow popupWindow;
    private ColumnAdapter sectionAdapter;
    private ColumnAdapter itemAdapter;
    private OnMenuItemClickListener itemClickListener;
    private Drawable arrowDownDrawable, arrowUpDrawable;

    public PopupTopTwoColumMenu(Context context) {
        super(context);
        init();
    }

    public PopupTopTwoColumMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupTopTwoColumMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
        arrowUpDrawable = getResources().getDrawable(R.drawable.find_icon_shouqi_nor);
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
        arrowDownDrawable = getResources().getDrawable(R.drawable.find_icon_zhankai_press);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
        setCompoundDrawablePadding(5);
        setCompoundDrawables(null, null, arrowUpDrawable, null);
    }

    /**
     * itemIndex -1 selects the section itself.
     */
    public void setSections(List<Section> list, int sectionIndex, int itemIndex) {
        sections.clear();
        sections.addAll(list);
        selectedSection = sectionIndex;
        selectedItem = itemIndex;
        shownSection = sectionIndex;
        if (sections.size() > sectionIndex) {
            Section section = sections.get(sectionIndex);
            setText(itemIndex < 0 ? section.getName() : section.getItems().get(itemIndex).getName());
        }
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
            itemAdapter.notifyDataSetChanged();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        itemClickListener = l;
    }

    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (isPopupShowing()) {
            popupWindow.dismiss();
        } else if (!sections.isEmpty()) {
            showPopup();
        }
    }

    private void showPopup() {
        if (popupWindow == null) {
            LinearLayout columns = new LinearLayout(getContext());
            columns.setOrientation(LinearLayout.HORIZONTAL);
            columns.setBackgroundResource(R.color.white);

            ListView sectionList = new ListView(getContext());
            sectionAdapter = new ColumnAdapter(true);
            sectionList.setAdapter(sectionAdapter);
            sectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    shownSection = position;
                    sectionAdapter.notifyDataSetChanged();
                    itemAdapter.notifyDataSetChanged();
                }
            });
            ListView itemList = new ListView(getContext());
            itemAdapter = new ColumnAdapter(false);
            itemList.setAdapter(itemAdapter);
            itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    pick(view, shownSection, position - 1);
                }
            });
            columns.addView(sectionList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            columns.addView(itemList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            popupWindow = new PopupWindow(columns, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setCompoundDrawables(null, null, arrowUpDrawable, null);
                    if (itemClickListener != null) {
                        itemClickListener.onPopupStateChanged(getId(), false);
                    }
                }
            });
        }
        shownSection = selectedSection;
        sectionAdapter.notifyDataSetChanged();
        itemAdapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(this, 0, 0);
        setCompoundDrawables(null, null, arrowDownDrawable, null);
        if (itemClickListener != null) {
            itemClickListener.onPopupStateChanged(getId(), true);
        }
    }

    private void pick(View view, int sectionIndex, int itemIndex) {
        popupWindow.dismiss();
        selectedSection = sectionIndex;
        selectedItem = itemIndex;
        Section section = sections.get(sectionIndex);
        setText(itemIndex < 0 ? section.getName() : section.getItems().get(itemIndex).getName());
        if (itemClickListener != null) {
            itemClickListener.onClick(view, sectionIndex, itemIndex);
        }
    }

    public interface OnMenuItemClickListener {
        void onClick(View v, int sectionIndex, int itemIndex);

        void onPopupStateChanged(int id, boolean show);
    }

    /**
     * A filter section: its own level and type id (picked as a whole) and its items.
     */
    public static class Section {
        private final int level;
        private final int itemTypeId;
        private final String name;
        private final List<FilterInfo> items;

        public Section(int level, int itemTypeId, String name, List<FilterInfo> items) {
            this.level = level;
            this.itemTypeId = itemTypeId;
            this.name = name;
            this.items = items;
        }

        public int getLevel() {
            return level;
        }

        public int getItemTypeId() {
            return itemTypeId;
        }

        public String getName() {
            return name;
        }

        public List<FilterInfo> getItems() {
            return items;
        }
    }

    /**
     * Left column (sections) or right column (the shown section, then its items).
     */
    private class ColumnAdapter extends BaseAdapter {
        private final boolean sectionColumn;

        ColumnAdapter(boolean sectionColumn) {
            this.sectionColumn = sectionColumn;
        }

        @Override
        public int getCount() {
            if (sectionColumn) {
                return sections.size();
            }
            if (shownSection >= sections.size()) {
                return 0;
            }
            List<FilterInfo> items = sections.get(shownSection).getItems();
            return 1 + (items == null ? 0 : items.size());
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.find_popup_top_menu, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.item);
            ImageView mark = (ImageView) convertView.findViewById(R.id.select);
            boolean selected;
            if (sectionColumn) {
                text.setText(sections.get(position).getName());
                selected = position == shownSection;
            } else {
                Section section = sections.get(shownSection);
                text.setText(position == 0 ? section.getName() : section.getItems().get(position - 1).getName());
                selected = shownSection == selectedSection && position - 1 == selectedItem;
            }
            text.setTextColor(getResources().getColor(selected ? R.color.color_blue_6a98ef : R.color.color_black_333333));
            mark.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
