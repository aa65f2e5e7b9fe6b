/*
 * A tab-bar item inflated from a layout, holding an icon, a title and a badge made of a count text
 * and a flag image; the badge starts hidden. setIconResources and setTextColors only store values.
 * setSelected then applies the selected or normal pair to the icon and title, so those setters
 * should run first. Until they do, the stored fields keep their int default of 0. setNewCount
 * formats the badge count and toggles its visibility.
 */
package com.cydelix.sk2.view.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.sk2.R;

public class TabItemView extends RelativeLayout {

  private ImageView iconView;
  private TextView titleView;

  private TextView      newCountView;
  private ImageView     newFlagView;
  private int      normalIconRes;
  private int      selectedIconRes;
  private int      normalTextColor;
  private int      selectedTextColor;

  public TabItemView(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    // Attaches the inflated layout to this RelativeLayout, so the findViewById calls below look
    // inside it.
    LayoutInflater.from(context).inflate(R.layout.main_tab_item, this, true);
    iconView = (ImageView) findViewById(R.id.tab_icon);
    titleView = (TextView) findViewById(R.id.tab_title);
    newCountView = (TextView) findViewById(R.id.new_count);
    newFlagView = (ImageView) findViewById(R.id.new_flag);
    newCountView.setVisibility(View.GONE);
    newFlagView.setVisibility(View.GONE);
  }

  public void setIconResources(int normalRes, int selectedRes) {
    normalIconRes = normalRes;
    selectedIconRes = selectedRes;
  }

  /**
   * Swaps the icon and title colour from the stored pairs. It does not call the superclass, so the
   * selected state is only shown through these two views.
   */
  @Override public void setSelected(boolean selected) {
    if (selected) {
      iconView.setImageResource(selectedIconRes);
      titleView.setTextColor(selectedTextColor);
    } else {
      iconView.setImageResource(normalIconRes);
      titleView.setTextColor(normalTextColor);
    }
  }

  public void setTextColors(int normalColor, int selectedColor) {
    normalTextColor = normalColor;
    selectedTextColor = selectedColor;
  }

  public void setTitle(int res) {
    titleView.setText(res);
  }

  public void setTitle(CharSequence title) {
    titleView.setText(title);
  }

  /**
   * Counts above 99 show "99+" at 8sp so the wider text fits, for example 150 becomes "99+".
   * Smaller counts use 10sp, so 5 shows "5".
   */
  public void setNewCount(int count) {
    String countString = "";
    if (count > 99) {
      countString = "99+";
      newCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
    } else {
      countString = String.valueOf(count);
      newCountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
    }
    // A positive count shows the number and the flag; zero or a negative count hides both.
    if (count > 0) {
      newCountView.setText(countString);
      newCountView.setVisibility(VISIBLE);
      newFlagView.setVisibility(VISIBLE);
    } else {
      newCountView.setVisibility(GONE);
      newFlagView.setVisibility(GONE);
    }
  }
}
