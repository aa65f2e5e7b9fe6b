/*
 * Renders a section header with a title and an optional "more" link. bindView stores the ItemTitle
 * and shows or hides the link from its showMore flag. Clicking the link opens FeedListActivity
 * with the title and a list key taken from the item's action.
 */
package com.cydelix.sk2.ui.item.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.string.StringUtil;
import com.cydelix.sk2.R;
import com.cydelix.sk2.ui.item.BaseItem;
import com.cydelix.sk2.ui.item.ItemUi;
import com.cydelix.sk2.ui.item.model.ItemTitle;
import com.cydelix.sk2.view.activity.main.FeedListActivity;

public class ItemTitleUi extends ItemUi<ItemTitle> implements
        View.OnClickListener {
    private TextView title;
    private TextView moreText;

    private ItemTitle itemTitle;

    public ItemTitleUi(LayoutInflater inflater, ViewGroup root) {
        this(inflater.inflate(R.layout.item_title_ui, root, false));
    }

    public ItemTitleUi(View view) {
        super(view);
        title = (TextView) view.findViewById(R.id.titleText);
        moreText = (TextView) view.findViewById(R.id.moreText);
        moreText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.moreText:
                jumpAction();
                break;
        }
    }

    /**
     * Maps the action to a list key: "item_recommend_feed" becomes an empty key, "item_weekly_hot"
     * becomes "weekly_hot", and any other action is passed through unchanged. An action that
     * StringUtil.isEmpty reports as empty opens nothing.
     */
    private void jumpAction() {
        String action = itemTitle.getAction();
        if (!StringUtil.isEmpty(action)) {
            switch (action) {
                case "item_recommend_feed":
                    FeedListActivity.start(getView().getContext(), itemTitle.getTitle(), "");
                    break;
                case "item_weekly_hot":
                    FeedListActivity.start(getView().getContext(), itemTitle.getTitle(), "weekly_hot");
                    break;
                default:
                    FeedListActivity.start(getView().getContext(), itemTitle.getTitle(), action);
                    break;
            }
        }
    }

    @Override
    public void bindView(BaseItem item) {
        itemTitle = (ItemTitle) item;
        title.setText(itemTitle.getTitle());
        // The link is visible only when the item asks for it, so jumpAction runs only for titles
        // that showed the link.
        if (!itemTitle.isShowMore()) {
            moreText.setVisibility(View.GONE);
        } else {
            moreText.setVisibility(View.VISIBLE);
        }
    }
}
