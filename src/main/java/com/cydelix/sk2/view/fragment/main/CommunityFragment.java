/*
 * Builds the community tab's pager of three rank pages and keeps its row of titles in step with
 * it: a title click moves the pager, and the pager's page-change callback recolours the titles.
 * The title array fixes the page count, and getItem maps each position to a rank fragment.
 */
package com.cydelix.sk2.view.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sk2.R;

/**
 * Community tab: the doctor, share and surgery rank lists, one page each, chosen by the row of
 * titles above them. MainActivity adds it only when NotificationPrefs.isDisplayRank() is true.
 */
public class CommunityFragment extends MainBaseFragment implements View.OnClickListener {

    private ViewPager rankPager;
    /**
     * Index i is both the title's tag and the pager position it opens.
     */
    private TextView[] titles;

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titles = new TextView[]{
                (TextView) findView(R.id.rank_tab_user),
                (TextView) findView(R.id.rank_tab_share),
                (TextView) findView(R.id.rank_tab_surgery)};
        for (int i = 0; i < titles.length; i++) {
            // The tag is the index onClick reads back as the page to show.
            titles[i].setTag(i);
            titles[i].setOnClickListener(this);
        }
        rankPager = findView(R.id.rank_pager);
        // Child fragments: the rank pages live and die with this tab.
        rankPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions 1 and 2 are the share and surgery ranks; 0 and any other position get
                // RankItemFragment, so a fourth title would show a second copy of the first page
                // unless a case is added.
                switch (position) {
                    case 1:
                        return ShareRankItemFragment.newInstance();
                    case 2:
                        return SurgeryRankItemFragment.newInstance();
                    default:
                        return RankItemFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                // Tied to the number of titles, so titles and pages cannot differ in count.
                return titles.length;
            }
        });
        rankPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }
        });
        // The first page shows without a page change, so onPageSelected does not fire for it and
        // the titles are coloured here.
        selectTitle(0);
    }

    @Override
    public void onClick(View v) {
        // No smooth scroll; onPageSelected then recolours the titles.
        rankPager.setCurrentItem((Integer) v.getTag(), false);
    }

    private void selectTitle(int position) {
        int selected = getResources().getColor(R.color.color_tab_text_selected);
        int normal = getResources().getColor(R.color.color_tab_text_normal);
        for (int i = 0; i < titles.length; i++) {
            titles[i].setTextColor(i == position ? selected : normal);
        }
    }

    @Override
    public int getLauncherIcon() {
        return R.drawable.tab_rank_normal;
    }

    @Override
    public int getNavIcon() {
        return R.drawable.tab_rank_selected;
    }

    @Override
    public int getTitleResId() {
        return R.string.main_tab_community;
    }
}
