/*
 * Shows the items of a MenuBuilder as icon-and-title rows in a ListView inside a PopupWindow next
 * to an anchor view. Callers fill the menu through inflateMenu or getMenu and then call show,
 * which measures the whole list and opens the popup above the anchor when it would run past the
 * bottom of the screen, or as a drop-down otherwise. A row click closes the popup and passes the
 * matching MenuItem to the listener set with setOnMenuItemClickListener.
 */
package com.cydelix.sk2.ui.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class PopMenu implements AdapterView.OnItemClickListener {

    private View anchor;
    private Context context;
    /**
     * The adapter reads this menu's size and items live, so items added before show are the ones
     * measured and listed.
     */
    private MenuBuilder menu;
    private LayoutInflater inflater;
    private MenuInflater menuInflater;
    private PopupMenu.OnMenuItemClickListener listener;

    private PopupWindow popupWindow;
    private View contentView;
    private ListView listView;

    public PopMenu(Context context, View anchor) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        menuInflater = new MenuInflater(context);
        menu = new MenuBuilder(context);

        this.anchor = anchor;
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_pop_menu, null);
        listView = (ListView) contentView.findViewById(R.id.menu_listview);
        listView.setAdapter(new MenuAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(this);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background, together with focusable and outside-touchable, lets a touch outside the
        // popup or the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    public Menu getMenu() {
        return menu;
    }

    public MenuInflater getMenuInflater() {
        return menuInflater;
    }

    public void setOnMenuItemClickListener(PopupMenu.OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void inflateMenu(int resId) {
        getMenuInflater().inflate(resId, menu);
    }

    /**
     * Items must already be in the menu, because the height that decides the position is measured
     * here.
     */
    public void show() {
        int height = measureListHeight(listView); //计算listView的高度
        // With an anchor at y=1700 that is 100px tall, a 300px list and a 1920px screen,
        // 1700+100+300=2100 exceeds 1920, so the list is placed at y=1400 and ends at the anchor's
        // top.
        if (isBelowScreen(anchor, height)) {
            showAtLocation(anchor, height);
        } else {
            showAsDropDown(anchor);
        }
    }

    private void showAsDropDown(View anchor) {
        // These offsets shift the popup 200px left and 20px up from the anchor's bottom-left
        // corner, in raw pixels rather than dp.
        popupWindow.showAsDropDown(anchor, -200, -20);
        popupWindow.update();
    }

    private void showAtLocation(View anchor, int listViewHeight) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Uses the same 200px left shift as the drop-down; the top moves up by the list height so
        // the list's bottom meets the anchor's top.
        int x = location[0] - 200;
        int y = location[1] - listViewHeight;
        popupWindow.showAtLocation(anchor, 0, x, y);
    }

    private boolean isBelowScreen(View anchor, int listViewHeight) {
        int screenHeight = org.xutils.common.util.DensityUtil.getScreenHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Uses the measured height, so an anchor that has not been measured yet counts as 0 tall.
        int h = anchor.getMeasuredHeight();
        return location[1] + h + listViewHeight > screenHeight;
    }

    private void dismiss() {
        popupWindow.dismiss();
    }

    private class MenuAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getMenuItem(position);
        }

        @Override
        public int getCount() {
            return menu.size();
        }

        public MenuItem getMenuItem(int position) {
            return menu.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused through the holder stored in its tag, so each new row is
            // inflated and looked up only once.
            MenuItemHolder holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.item_widget_pop_menu_item, null);
                holder = new MenuItemHolder();
                holder.icon = ((ImageView) view.findViewById(R.id.img));
                holder.title = ((TextView) view.findViewById(R.id.textview));
                view.setTag(holder);
            } else {
                holder = (MenuItemHolder) view.getTag();
            }

            MenuItem item = getMenuItem(position);
            if (item != null) {
                holder.icon.setImageDrawable(item.getIcon());
                holder.title.setText(item.getTitle());
            }

            return view;
        }

        private final class MenuItemHolder {
            ImageView icon;
            TextView title;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The popup closes before the listener runs, and it also closes when no listener is set.
        dismiss();
        if (listener != null) {
            MenuItem item = menu.getItem(position);
            listener.onMenuItemClick(item);
        }
    }

    /**
     * Builds and measures every row unconstrained, sums their heights, keeps the widest row, and
     * writes both into the list's layout params so the popup wraps them. For example, three 48px
     * rows with a 1px divider give 144+2*1=146. A list with no adapter returns 0 and leaves the
     * params unchanged.
     */
    private int measureListHeight(ListView listView) {
        int totalHeight = 0;
        int maxItemWidth = 0;
        ListAdapter adapter = listView.getAdapter(); //得到ListView对应的adapter
        if (adapter == null) {
            return totalHeight;
        }
        for (int i = 0; i < adapter.getCount(); i++) { //循环计算所有item的高度
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);  //计算子项View的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度
            int itemWidth = listItem.getMeasuredWidth();
            if (itemWidth > maxItemWidth) {
                maxItemWidth = itemWidth;
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));//listView.getDividerHeight()获取子项间分隔符占用的高度，count-1为item之间的数目
        params.width = listView.getPaddingLeft() + maxItemWidth + listView.getPaddingRight();
        listView.setLayoutParams(params);
        return params.height;
    }

}
