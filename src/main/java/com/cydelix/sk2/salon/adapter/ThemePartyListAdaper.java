/*
 * Lists salon topics, one ThemeHolder row each, with two optional extras. One is a per-row
 * checkbox that acts as a single choice across the list; the other is a more button that opens an
 * edit or delete menu for users allowed to manage the topic. Selection lives in the adapter as
 * selectedTopicId plus the CheckBox last checked, and each checkbox carries its topic id as a tag
 * so onCheckedChanged can keep the two in step. Row taps open the topic's detail screen, edit
 * opens the topic editor, and delete goes to the listener. setTopics and setShowMore do not
 * refresh, so callers must notify the adapter afterwards.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.annotation.MenuRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.data.modul.Topic;
import com.cydelix.sk2.salon.activity.SalonThemeCeateActivity;
import com.cydelix.sk2.salon.activity.SalonThemeDetailsActivity;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.ui.widget.PopMenu;
import com.cydelix.sk2.util.CommonUtils;
import com.cydelix.sk2.util.UserDisplayText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemePartyListAdaper extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CompoundButton.OnCheckedChangeListener {

    private final Context      context;
    private final LayoutInflater inflater;
    private       ArrayList<Topic> topics;
    private       ThemePartyListAdaper.OnTopicActionListener listener;
    /**
     * The signed-in user's id, read once when the adapter is built; it decides who sees the more
     * button.
     */
    private final int  userId;
    private       boolean showMore;
    private final boolean showCheckbox;
    /**
     * The checkbox currently treated as checked. It is unchecked when another one is checked, so
     * at most one stays on.
     */
    private       CompoundButton checkedButton;
    /**
     * Id of the chosen topic, or 0 for none. It starts at the value given at construction and is
     * updated by onCheckedChanged.
     */
    private int selectedTopicId;

    public void setListener(ThemePartyListAdaper.OnTopicActionListener listener) {
        this.listener = listener;
    }

    public ThemePartyListAdaper(Context context) {
        // No checkbox and no preselected topic.
        this(context, false, 0);
    }

    public ThemePartyListAdaper(Context context, boolean showCheckbox, int selectedTopicId) {
        this.showMore = false;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.topics = new ArrayList();
        this.userId = UserSessionManager.getInstance().getUid();
        this.showCheckbox = showCheckbox;
        this.selectedTopicId = selectedTopicId;
    }

    /**
     * Copies the given topics into the adapter's own list; null or empty input leaves it empty.
     */
    public void setTopics(List<Topic> topics) {
        this.topics.clear();
        if(topics != null && topics.size() > 0) {
            this.topics.addAll(topics);
        }

    }

    /**
     * Scans the topics in order and returns the first whose id equals selectedTopicId, or null
     * when none matches. That includes the case where nothing is selected, unless some topic has
     * id 0.
     */
    public Topic getSelectedTopic() {
        Iterator iterator = this.topics.iterator();

        Topic topic;
        do {
            if(!iterator.hasNext()) {
                return null;
            }

            topic = (Topic)iterator.next();
        } while(this.selectedTopicId != topic.getId());

        return topic;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemePartyListAdaper.ThemeHolder(this.inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemePartyListAdaper.ThemeHolder themeHolder = (ThemePartyListAdaper.ThemeHolder)holder;
        if(themeHolder != null) {
            Topic topic = (Topic)this.topics.get(position);
            // bind sets the row's text and checkbox immediately. The topic it stores is the one
            // the click handlers use later.
            themeHolder.bind(topic, position);
            // the menu is shown to the topic's creator, the salon's creator or an assistant, if they joined the salon
            if(this.showMore && (topic.getCreateUser().getId() == this.userId || topic.getSalon().getCreateUser().getId() == this.userId || topic.getSalon().getLocalCharacter() == SalonMemberCharacter.ASSISTANT) && topic.getSalon().isJoined()) {
                themeHolder.more.setVisibility(View.VISIBLE);
            } else {
                themeHolder.more.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return this.topics == null?0:this.topics.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Gives radio-like selection across rows. Example: A is checked and the user checks B.
        // setChecked(false) on A calls back in with A, which is still checkedButton, so A's tag
        // sets selectedTopicId to A's id and then to 0. Back in the outer call, checkedButton
        // becomes B and B's tag sets selectedTopicId to B's id, which stays because B is checked.
        // Unchecking the current box sets it to 0.
        if(this.checkedButton != buttonView) {
            if(this.checkedButton != null) {
                this.checkedButton.setChecked(false);
            }

            this.checkedButton = buttonView;
        }

        // Only boxes tagged with a topic id by bind change the selection.
        if(buttonView.getTag() != null && buttonView.getTag() instanceof Integer) {
            this.selectedTopicId = ((Integer)buttonView.getTag()).intValue();
            if(!isChecked) {
                this.selectedTopicId = 0;
            }
        }

    }

    class ThemeHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {
        private Topic topic;
        private int position;
        @BindView(R.id.rootView)
        View rootView;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.more)
        ImageView more;
        @BindView(R.id.createTime)
        TextView createTime;
        @BindView(R.id.doctor)
        TextView doctor;
        @BindView(R.id.selection)
        TextView selection;
        @BindView(R.id.comentView)
        TextView comentView;
        @BindView(R.id.checkbox)
        CheckBox checkBox;

        public ThemeHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Both clickable views share this holder's onClick, which tells them apart by view id.
            this.rootView.setOnClickListener(this);
            this.more.setOnClickListener(this);
            this.checkBox.setOnCheckedChangeListener(ThemePartyListAdaper.this);
            // Visibility is fixed when the holder is created, since showCheckbox never changes.
            if(ThemePartyListAdaper.this.showCheckbox) {
                this.checkBox.setVisibility(View.VISIBLE);
            } else {
                this.checkBox.setVisibility(View.GONE);
            }

        }

        public ThemeHolder(LayoutInflater inflater, ViewGroup parent) {
            this(inflater.inflate(R.layout.item_theme_list, parent, false));
        }

        @Override
        public void bind(Object object, int position) {
            this.topic = (Topic)object;
            this.position = position;
            this.title.setText(this.topic.getTitle());
            // createTime is multiplied by 1000, so it is read as seconds and formatted as
            // milliseconds.
            String app = org.xutils.x.app().getApplicationContext().getString(R.string.my_publish_item_time, CommonUtils.formatFullDateTime(this.topic.getCreateTime() * 1000L));
            this.createTime.setText(app);
            this.doctor.setText(this.topic.getCreateUser().getName());
            this.selection.setText(UserDisplayText.hospitalAndSectionText(this.topic.getCreateUser().getHospital(), this.topic.getCreateUser().getSection()));
            this.comentView.setText("" + this.topic.getDiscussCount());
            // The listener is detached while the checked state is restored. Otherwise binding a
            // recycled row would run onCheckedChanged, unchecking other rows or resetting
            // selectedTopicId.
            this.checkBox.setOnCheckedChangeListener(null);
            this.checkBox.setChecked(ThemePartyListAdaper.this.selectedTopicId == this.topic.getId());
            this.checkBox.setTag(Integer.valueOf(this.topic.getId()));
            // A row bound as selected becomes checkedButton, so checking another row later
            // unchecks this one.
            if(this.checkBox.isChecked()) {
                ThemePartyListAdaper.this.checkedButton = this.checkBox;
            }
            this.checkBox.setOnCheckedChangeListener(ThemePartyListAdaper.this);
        }

        @MenuRes
        private int getMenuRes() {
            // Picks the menu by role. The topic's creator gets the creator menu even if also the
            // salon's creator; otherwise the salon's creator or an assistant gets the manager
            // menu. With no topic or no matching role it returns 0.
            if(this.topic != null) {
                // Reads the current user id at tap time, not the adapter's stored userId.
                int uid = UserSessionManager.getInstance().getUid();
                if(this.topic.getCreateUser().getId() == uid) {
                    return R.menu.menu_salon_topic_create;
                }

                if(this.topic.getSalon().getCreateUser().getId() == uid || this.topic.getSalon().getLocalCharacter() == SalonMemberCharacter.ASSISTANT) {
                    return R.menu.menu_salon_topic_manager;
                }
            }

            return 0;
        }

        @Override
        public void onClick(View v) {
            PopMenu popMenu;
            switch (v.getId()) {
                case R.id.more:
                    popMenu = new PopMenu(v.getContext(), v);
                    popMenu.inflateMenu(this.getMenuRes());
                    popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.topic_del:
                                    if(ThemePartyListAdaper.this.listener != null) {
                                        // topic comes from this holder's most recent bind, and
                                        // the position is the row's current one.
                                        ThemePartyListAdaper.this.listener.onDeleteTopic(topic, getAdapterPosition());
                                    }
                                    break;
                                case R.id.topic_edit:
                                    // Edit opens the topic editor with the salon id and topic id;
                                    // the listener is not involved.
                                    SalonThemeCeateActivity.start(context, topic.getSalon().getId(), topic.getId());
                            }

                            return true;
                        }
                    });
                    popMenu.show();
                    break;
                case R.id.rootView:
                    // A tap anywhere on the row opens the topic's detail screen.
                    SalonThemeDetailsActivity.start(v.getContext(), topic.getId());
                    break;
            }

        }
    }

    /**
     * The adapter does not remove the topic itself. The listener gets the row's current position
     * and must update the list.
     */
    public interface OnTopicActionListener {
        void onDeleteTopic(Topic topic, int position);
    }
}
