/*
 * Shows the members of one salon, laid out by the viewer's role. start passes the salon and role
 * as intent extras; a missing salon closes the screen, and a role that does not resolve is decided
 * by comparing the session user id with the salon creator. Creators and assistants get a tabbed
 * ViewPager whose adapter receives role and salon in a Bundle, with page events forwarded to both
 * the tab strip and the adapter. Other members get one member fragment placed in the frame, with
 * tabs, pager and search bar hidden; the search bar opens a search screen for the same salon.
 */
package com.cydelix.sk2.salon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nim.uikit.common.ui.viewpager.FadeInOutPageTransformer;
import com.netease.nim.uikit.common.ui.viewpager.PagerSlidingTabStrip;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.salon.adapter.SalonMemberPagerAdapter;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.fragment.tab.ApplyTabFragment;
import com.cydelix.sk2.salon.fragment.tab.MemberTabFragment;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.component.ToastUtil;

public class SalonMemberActivity extends TitleBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{

    @BindView(R.id.salon_member_tabs)
    PagerSlidingTabStrip tabs;

    @BindView(R.id.salon_member_viewpager)
    ViewPager viewPager;

    @BindView(R.id.search_bar)
    View searchBar;

    @BindView(R.id.members_content)
    FrameLayout membersly;

    private Salon salon;

    private SalonMemberCharacter character;

    //----------------------------------------创建者和助手界面
    private SalonMemberPagerAdapter pagerAdapter;

    /**
     * Last scroll state from the pager; dispatchPageSelected forwards selection only while this is
     * idle.
     */
    private int scrollState;
    //----------------------------------------普通成员界面
    private MemberTabFragment memberFragment = null;
    private ApplyTabFragment applyFragment = null;

    public static void start(Context context, Salon salon, SalonMemberCharacter character) {
        Intent intent = new Intent(context, SalonMemberActivity.class);
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra("extra_salon", (android.os.Parcelable) salon);
        // The role travels as its int value and is turned back into a role by fromValue in
        // onCreate.
        intent.putExtra("extra_character", character.value);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_salon_member);
        ButterKnife.bind(this);
        showHeader();
        setTitle(R.string.salon_member_tab_member);

        this.salon = getIntent().getParcelableExtra("extra_salon");
        if (salon == null) {
            ToastUtil.show("");
            finish();
            return;
        }

        // A missing extra falls back to NORMAL's value.
        this.character = SalonMemberCharacter.fromValue(getIntent().getIntExtra("extra_character",
                SalonMemberCharacter.NORMAL.value));
        // Only when fromValue yields null is the role worked out from the creator id: a match
        // makes the viewer CREATOR, anything else NORMAL.
        if(character == null) {
            if(UserSessionManager.getInstance().getUid() == salon.getCreateUser().getId())
                this.character = SalonMemberCharacter.CREATOR;
            else
                this.character = SalonMemberCharacter.NORMAL;
        }

        // Creators and assistants use the pager and tabs; the frame for the single member list is
        // hidden.
        if(isCreatorOrAssistant()) {
            this.membersly.setVisibility(View.GONE);
            initViewPager();
            initTabs();
        } else {
            this.tabs.setVisibility(View.GONE);
            this.viewPager.setVisibility(View.GONE);
            this.searchBar.setVisibility(View.GONE);
            this.membersly.setVisibility(View.VISIBLE);
            // The search bar stays hidden for ordinary members, so only the pager layout can open
            // search.
            showMemberFragment();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    @OnClick(R.id.search_bar)
    public void onClick(View v) {
        SalonSearchActivity.start(this, salon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViewPager() {
        // Capacity 2 matches the two entries put into the bundle.
        Bundle bundle = new Bundle(2);
        bundle.putInt("key_character", character.value);
        bundle.putParcelable("extra_salon", salon);
        pagerAdapter = new SalonMemberPagerAdapter(getSupportFragmentManager(), this, viewPager, bundle);
        // The adapter decides how many pages on each side stay alive off screen.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCacheCount());
        viewPager.setPageTransformer(true, new FadeInOutPageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    private void initTabs() {
        tabs.setOnCustomTabListener(new PagerSlidingTabStrip.OnCustomTabListener() {
            @Override
            public int getTabLayoutResId(int position) {
                return R.layout.chat_room_tab_layout;
            }

            @Override
            public boolean screenAdaptation() {
                return true;
            }
        });
        tabs.setViewPager(viewPager);
        // The pager adapter also handles tab clicks and double taps.
        tabs.setOnTabClickListener(pagerAdapter);
        tabs.setOnTabDoubleTapListener(pagerAdapter);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        tabs.onPageScrolled(i, v, i1);
        pagerAdapter.onPageScrolled(i);
    }

    @Override
    public void onPageSelected(int i) {
        tabs.onPageSelected(i);
        // While a swipe is still settling the state is not idle, so the adapter is told only
        // later, from onPageScrollStateChanged.
        dispatchPageSelected(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        tabs.onPageScrollStateChanged(i);
        scrollState = i;
        // Reaching idle re-sends the current page, so the adapter learns of a selection once
        // motion has stopped.
        dispatchPageSelected(viewPager.getCurrentItem());
    }

    /**
     * The argument is not used; the pager's current item is sent instead.
     */
    private void dispatchPageSelected(int position){
        if(scrollState == ViewPager.SCROLL_STATE_IDLE){
            pagerAdapter.onPageSelected(viewPager.getCurrentItem());
        }
    }

    private boolean isCreatorOrAssistant() {
       return (character == SalonMemberCharacter.CREATOR || character == SalonMemberCharacter.ASSISTANT)
                ? true : false;
    }

    private void showMemberFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        memberFragment = MemberTabFragment.newInstance(this.salon, character, true);

        // replace puts this fragment in the frame, removing any fragment already there.
        fragmentManager.beginTransaction().replace(R.id.members_content, memberFragment).commit();
    }
}
