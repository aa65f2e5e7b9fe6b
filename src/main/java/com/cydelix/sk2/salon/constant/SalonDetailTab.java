/*
 * Maps each salon detail tab to its position, fragment class, title string and layout, and
 * fromTabIndex turns a stored position back into its tab.
 */
package com.cydelix.sk2.salon.constant;

import com.netease.nim.uikit.common.fragment.TabFragment;
import com.cydelix.sk2.R;
import com.cydelix.sk2.salon.fragment.tab.ChatRoomTabFragment;
import com.cydelix.sk2.salon.fragment.tab.QuestionTabFragment;
import com.cydelix.sk2.salon.fragment.tab.TopicTabFragment;

public enum SalonDetailTab {
    /**
     * TOPIC and QUESTION use the same tab layout, so only their title and fragment class differ.
     */
    TOPIC(0, TopicTabFragment.class, R.string.tab_share, R.layout.salon_detail_topic_tab),
    MESSAGE(1, ChatRoomTabFragment.class, R.string.tab_message, R.layout.salon_detail_message_tab),
    QUESTION(2, QuestionTabFragment.class, R.string.tab_question, R.layout.salon_detail_topic_tab);

    public int index;
    public Class<? extends TabFragment> clazz;
    public int resId;
    public int layoutId;

    SalonDetailTab(int index, Class<? extends TabFragment> clazz, int resId, int layoutId){
        this.index = index;
        this.clazz = clazz;
        this.resId = resId;
        this.layoutId = layoutId;
    }

    /**
     * Searches on the index field rather than ordinal(), so any value other than 0, 1 or 2 returns
     * null and callers must check for it.
     */
    public static final SalonDetailTab fromTabIndex(int tabIndex){
        for (SalonDetailTab tab : SalonDetailTab.values()){
            if (tab.index == tabIndex){
                return tab;
            }
        }

        return null;
    }
}
