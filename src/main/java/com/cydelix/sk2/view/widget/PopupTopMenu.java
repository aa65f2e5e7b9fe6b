/*
 * A TextView that shows the current choice with an arrow and, when tapped, drops a full-width list
 * of strings below itself in a PopupWindow. Choosing a row dismisses the popup, moves the
 * highlight in MenuAdapter, replaces this view's text and reports the position. Every open and
 * close is reported through onPopupStateChanged along with this view's id. The items list is
 * shared by reference with the adapter, so setItems changes what the popup shows the next time it
 * is toggled. After each dismissal a marker message 101 stays on handler for 100 ms, and clicks
 * during that time are ignored.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelix.sk2.R;

import org.xutils.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 有上下黑色三角按钮的弹出菜单
 */
public class PopupTopMenu extends TextView implements View.OnClickListener, AdapterView.OnItemClickListener {
    private List<String> items;
    /**
     * The first highlight handed to MenuAdapter when the popup is built.
     */
    private int selectedIndex;

    private MenuAdapter adapter;
    private PopupWindow popupWindow;
    private OnMenuItemClickListener itemClickListener;
    private Drawable arrowDownDrawable, arrowUpDrawable;

    private Handler handler;

    public PopupTopMenu(Context context) {
        super(context);
        init(context);
    }

    public PopupTopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PopupTopMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Copies list into the shared items list. selected must be a valid index of list, since
     * list.get(selected) throws otherwise, for example on an empty list.
     */
    public void setItems(List<String> list, int selected) {
        items.clear();
        items.addAll(list);

        selectedIndex = selected;
        setText(list.get(selected));
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        itemClickListener = l;
    }

    /**
     * Returns true only when a showing popup was actually closed. It returns false when no popup
     * has been created yet or the popup is already hidden.
     */
    public boolean dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    public boolean isPopupShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    private void init(Context context) {
        setClickable(true);
        setOnClickListener(this);

        arrowUpDrawable = getResources().getDrawable(R.drawable.find_icon_shouqi_nor);
        //arrowUpDrawable不设置setBounds的话，完美不显示
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(),
                arrowUpDrawable.getMinimumHeight());
        arrowDownDrawable = getResources().getDrawable(R.drawable.find_icon_zhankai_press);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(),
                arrowDownDrawable.getMinimumHeight());

        setCompoundDrawablePadding(5);
        setCompoundDrawables(null, null, arrowUpDrawable, null);

        items = new ArrayList<>(5);

        // Bound to the main looper. Nothing handles its messages; it only carries the 101 timer
        // that onClick checks.
        handler = new Handler(context.getMainLooper());
    }

    @Override
    public void onClick(View v) {
        // A tap that arrives within 100 ms of a dismissal finds message 101 still queued and is
        // dropped, so it does not reopen the menu at once.
        if (!handler.hasMessages(101))
            togglePopup();
    }

    public interface OnMenuItemClickListener {
        void onClick(View v, int position);

        void onPopupStateChanged(int id, boolean show);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing fires the OnDismissListener, which resets the arrow, starts the 101 window
        // and reports the closed state.
        popupWindow.dismiss();
        // Setting the adapter's highlight directly lets the next notifyDataSetChanged in
        // togglePopup draw the check mark on this row.
        adapter.selectedPosition = position;
        setText(items.get(position));
        if (itemClickListener != null) {
            itemClickListener.onClick(view, position);
        }
    }

    private void togglePopup() {
        // Built on the first toggle and reused afterwards. Later toggles only refresh the adapter,
        // so changes made through setItems appear.
        if (popupWindow == null) {
            ListView listView = new ListView(getContext());
            listView.setBackgroundResource(R.color.white);

            adapter = new MenuAdapter(getContext(), items, selectedIndex);
            listView.setAdapter(adapter);
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_divider_light)));
            listView.setDividerHeight(DensityUtil.dip2px(0.5f));
            listView.setOnItemClickListener(this);

            popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setCompoundDrawables(null, null, arrowUpDrawable, null);
                    handler.sendEmptyMessageDelayed(101,100);
                    if (itemClickListener != null) {
                        itemClickListener.onPopupStateChanged(getId(), false);
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

        // An open popup closes through its dismiss listener. A closed one opens under this view,
        // turns the arrow downward and reports true.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(this, 0, 0);
            setCompoundDrawables(null, null, arrowDownDrawable, null);
            if (itemClickListener != null) {
                itemClickListener.onPopupStateChanged(getId(), true);
            }
        }
    }

    static class MenuAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> items;
        private int selectedPosition;
        private Context context;

        public MenuAdapter(Context context, List<String> items, int selected) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
            selectedPosition = selected;
        }

        @Override
        public int getCount() {
            // Reads the outer view's list, so the count follows setItems.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public String getItemText(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                // Inflated without a parent. The holder caches both child lookups so recycled rows
                // skip findViewById.
                convertView = inflater.inflate(R.layout.find_popup_top_menu, null);

                vh = new ViewHolder();

                vh.textView = (TextView) convertView.findViewById(R.id.item);
                vh.selectImage = (ImageView) convertView.findViewById(R.id.select);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.textView.setText(getItemText(position));
            // Only the row at selectedPosition gets the check image and blue text. Every other row
            // is reset explicitly, because a recycled view may still carry an earlier highlight.
            if (position == selectedPosition) {
                vh.selectImage.setVisibility(View.VISIBLE);
                vh.textView.setTextColor(context.getResources().getColor(R.color.color_blue_6a98ef));
            } else {
                vh.selectImage.setVisibility(View.GONE);
                vh.textView.setTextColor(context.getResources().getColor(R.color.color_black_333333));
            }

            return convertView;
        }

        static class ViewHolder {
            TextView textView;
            ImageView selectImage;
        }
    }
}
