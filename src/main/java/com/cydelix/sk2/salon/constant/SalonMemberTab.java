/*
 * Pairs the two member-management tabs with their position, fragment class and title string, and
 * resolves a position back to its tab.
 */
package com.cydelix.sk2.salon.constant;

import com.netease.nim.uikit.common.fragment.TabFragment;
import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.fragment.tab.ApplyTabFragment;
import com.cydelix.sk2.salon.fragment.tab.MemberTabFragment;

public enum SalonMemberTab {
    /**
     * The indices follow declaration order, so index equals ordinal() for both constants.
     */
    APPLY(0, ApplyTabFragment.class, R.string.salon_member_tab_apply), MEMBER(1, MemberTabFragment.class, R.string.salon_member_tab_member);

    public int index;
    public Class<? extends TabFragment> clazz;
    public int resId;

    SalonMemberTab(int index, Class<? extends TabFragment> clazz, int resId){
        this.index = index;
        this.clazz = clazz;
        this.resId = resId;
    }

    /**
     * Searches on the index field, so any value other than 0 or 1 returns null.
     */
    public static final SalonMemberTab fromTabIndex(int tabIndex){
        for (SalonMemberTab tab : SalonMemberTab.values()){
            if (tab.index == tabIndex){
                return tab;
            }
        }

        return null;
    }
}
