/*
 * Shows vouchers in two tabs, unused and used, each backed by a VoucherListFragment page in a
 * ViewPager. Tapping a tab moves the pager, and swiping the pager restyles the tabs, so the two
 * stay in step either way. updateCount, the VoucherCountListener callback, puts a count into the
 * matching tab label.
 */
package com.cydelix.sk2.pay.ui.voucher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydelix.sk2.R;
import com.cydelix.sk2.view.activity.TitleBarActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券列表
 */
public class VoucherListActivity extends TitleBarActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, VoucherCountListener {

    private List<Fragment> fragments;

    private TextView unusedTab, usedTab;
    private ViewPager viewPager;

    private int selectedColor;
    private int normalColor;

    /**
     * The colours and the empty fragment list are set up at construction; the list is filled in
     * onCreate.
     */
    public VoucherListActivity() {
        selectedColor = Color.parseColor("#6a98ef");
        normalColor = Color.parseColor("#666666");
        fragments = new ArrayList<>();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, VoucherListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_list);
        showHeader();

        setTitle(R.string.voucher_list_title);

        unusedTab = (TextView) findViewById(R.id.unused);
        unusedTab.setOnClickListener(this);
        usedTab = (TextView) findViewById(R.id.used);
        usedTab.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.fragment_content);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // List order fixes page order: page 0 is type 1 for the unused tab, and page 1 is type 2
        // for the used tab.
        fragments.add(VoucherListFragment.newInstance(1));
        fragments.add(VoucherListFragment.newInstance(2));
        viewPager.setAdapter(new VoucherPagerAdapter(getSupportFragmentManager(), fragments));

        // Starts on the unused tab. Note that selectTab takes a view id, not a page index.
        selectTab(unusedTab.getId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void updateCount(int type, int count) {
        // Type 1 relabels the unused tab, and any other type relabels the used tab. A count of 3
        // appends the voucher_size text formatted with 3 to that tab's label.
        String countText = getString(R.string.voucher_size, count);
        if (type == 1) {
            unusedTab.setText(getString(R.string.voucher_valid_1) + countText);
        } else {
            usedTab.setText(getString(R.string.voucher_valid_2) + countText);
        }
    }

    @Override
    public void onClick(View v) {
        selectTab(v.getId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Matches a tab's view id, styles both tabs and moves the pager. An id that matches neither
     * tab changes nothing.
     */
    private void selectTab(int position) {
        if (position == unusedTab.getId()) {
            unusedTab.setTextColor(selectedColor);
            unusedTab.setBackgroundResource(R.drawable.voucher_list_item_selected_bg);
            usedTab.setTextColor(normalColor);
            usedTab.setBackgroundResource(0);
            // When the page actually changes, this also fires onPageSelected, which reapplies the
            // same style through updateTabStyle.
            viewPager.setCurrentItem(0);
        } else if (position == usedTab.getId()) {
            unusedTab.setTextColor(normalColor);
            unusedTab.setBackgroundResource(0);
            usedTab.setTextColor(selectedColor);
            usedTab.setBackgroundResource(R.drawable.voucher_list_item_selected_bg);
            viewPager.setCurrentItem(1);
        }
    }

    private void updateTabStyle(int position) {
        // Keyed by page index, so it serves swipes as well as tab taps. Positions other than 0 and
        // 1 leave the styles as they are.
        if (0 == position) {
            unusedTab.setTextColor(selectedColor);
            unusedTab.setBackgroundResource(R.drawable.voucher_list_item_selected_bg);
            usedTab.setTextColor(normalColor);
            usedTab.setBackgroundResource(0);
        } else if (1 == position) {
            unusedTab.setTextColor(normalColor);
            unusedTab.setBackgroundResource(0);
            usedTab.setTextColor(selectedColor);
            usedTab.setBackgroundResource(R.drawable.voucher_list_item_selected_bg);
        }
    }
}
