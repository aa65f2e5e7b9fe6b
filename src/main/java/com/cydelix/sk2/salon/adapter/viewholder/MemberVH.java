/*
 * Draws one salon member row and chooses its controls from two roles: the viewer's role
 * (activityCharacter) and the member's own role read from the User. From these and the list the
 * row is in, it shows a plain role label, an assistant toggle, or an action button styled by
 * updateActionButton. A tap on the row opens the member's home page. A button tap goes to the
 * SalonCallback with the button's id and the member's index in the bound list, found from the
 * offset saved at bind time.
 */
package com.cydelix.sk2.salon.adapter.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.TaskScheduler;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.net.HttpManager;
import com.cydelix.sk2.salon.SalonCallback;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.constant.SalonMemberType;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.homepage.HomePageActivity;

public class MemberVH extends RecyclerView.ViewHolder implements View.OnClickListener, TaskScheduler {
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.character)
    TextView characterTv;
    @BindView(R.id.work)
    TextView work;
    @BindView(R.id.action_btn)
    public Button actionBtn;
    @BindView(R.id.assistant_btn)
    Button assistantBtn;

    @BindView(R.id.divider_bottom)
    View dividerBottom;

    /**
     * Null when the single-argument constructor is used, and button taps are then ignored.
     */
    SalonCallback listener;
    User user;
    Context context;
    /**
     * Adapter position minus list position at bind time; bind shows an example.
     */
    int offset;

    int primaryColor;
    int dangerColor;
    int grayColor;

    public MemberVH(View view) {
        super(view);
        ButterKnife.bind(this, view);
        context = view.getContext();
        // The colours are parsed once per holder and reused on every bind.
        primaryColor = Color.parseColor("#6A98EF");
        dangerColor = Color.parseColor("#F96868");
        grayColor = Color.parseColor("#666666");
    }

    public MemberVH(LayoutInflater inflater, ViewGroup parent, SalonCallback listener) {
        this(inflater.inflate(R.layout.item_salon_member, parent, false));
        this.listener = listener;
    }

    /**
     * Without role information the row is drawn for an ordinary viewer in the members list, so
     * only the role label shows.
     */
    @Override
    public void bind(Object data, int position) {
        bind((User) data, position, SalonMemberCharacter.NORMAL, SalonMemberType.IN);
    }

    public void bind(User user, int position, SalonMemberCharacter activityCharacter, SalonMemberType type) {
        this.user = user;
        // Example: a member at list index 2 bound at adapter position 3 gives offset 1, so a click
        // at adapter position 3 reports 3 - 1 = 2.
        this.offset = getAdapterPosition() - position;
        //init data
        Glide.with(context).load(HttpManager.normalizeImageUrl(user.getAvatar())).centerCrop()
                .error(R.drawable.im_contacter_card_default_portrait).into(avatar);
        name.setText(user.getName());
        work.setText(UserDisplayText.hospitalAndSectionText(user.getHospital(), user.getSection()));
        //character and action buttons
        SalonMemberCharacter userCharacter = SalonMemberCharacter.fromValue(user.getSalonCharacter());
        // A null result from fromValue is treated as an ordinary member.
        if (userCharacter == null) {
            userCharacter = SalonMemberCharacter.NORMAL;
        }
        switch (activityCharacter) {
            // for ordinary user only show the character text
            case NORMAL:
                assistantBtn.setVisibility(View.GONE);
                actionBtn.setVisibility(View.GONE);
                characterTv.setVisibility(View.VISIBLE);
                characterTv.setText(userCharacter.nameResId);
                break;
            // The creator sees its own row as a label. For every other member it gets the action
            // button, and the assistant toggle too, but only in the members list.
            case CREATOR:
                if (userCharacter == SalonMemberCharacter.CREATOR) {
                    characterTv.setVisibility(View.VISIBLE);
                    characterTv.setText(userCharacter.nameResId);
                    assistantBtn.setVisibility(View.GONE);
                    actionBtn.setVisibility(View.GONE);
                } else {
                    characterTv.setVisibility(View.GONE);
                    // for assistant, update text
                    if (userCharacter == SalonMemberCharacter.ASSISTANT) {
                        // The toggle's text and colours flip: a current assistant gets the remove
                        // style, and anyone else gets the add style.
                        assistantBtn.setText(R.string.salon_member_del_assistant);
                        assistantBtn.setTextColor(grayColor);
                        assistantBtn.setBackgroundResource(R.drawable.bg_salon_member_del_assistant_btn);
                    } else {
                        assistantBtn.setText(R.string.salon_member_add_assistant);
                        assistantBtn.setTextColor(primaryColor);
                        assistantBtn.setBackgroundResource(R.drawable.bg_salon_member_pass_btn);
                    }
                    // for in list can edit ass
                    if (type == SalonMemberType.IN) {
                        assistantBtn.setVisibility(View.VISIBLE);
                    } else {
                        assistantBtn.setVisibility(View.GONE);
                    }
                    actionBtn.setVisibility(View.VISIBLE);
                    updateActionButton(type);
                }
                break;
            case ASSISTANT:
                // for ass (and creator)
                //   1.only Ordinary to 申请 or 推荐 show action btn
                //   2.simple text(ASS, create)
                if (userCharacter == SalonMemberCharacter.NORMAL || type == SalonMemberType.APPLY || type == SalonMemberType.RECOMMEND) {
                    characterTv.setVisibility(View.GONE);
                    assistantBtn.setVisibility(View.GONE);
                    actionBtn.setVisibility(View.VISIBLE);
                    updateActionButton(type);
                } else {
                    assistantBtn.setVisibility(View.GONE);
                    actionBtn.setVisibility(View.GONE);
                    characterTv.setVisibility(View.VISIBLE);
                    characterTv.setText(userCharacter.nameResId);
                }
                break;
            // Any other viewer role changes no visibility, so the row keeps whatever the layout or
            // this holder's last bind set.
            default:
                break;
        }
    }

    @Override
    @OnClick({R.id.action_btn, R.id.assistant_btn, R.id.item_root})
    public void onClick(View view) {
        // A tap on the row itself opens the profile and never reaches the listener.
        if (view.getId() == R.id.item_root) {
            HomePageActivity.startWithUserId(context, user.getId());
            return;
        }
        if (listener != null) {
            // The view id tells the listener which button was tapped, and the row's position at the
            // click, less the rows the adapter puts before the list it was bound from.
            listener.onChange(view.getId(), getAdapterPosition() - offset);
        }
    }


    /**
     * Sets the action button's label, text colour and background for the list type: delete in the
     * danger colour for members, pass for applications and invite for recommendations.
     */
    private void updateActionButton(SalonMemberType type) {
        // 1.member_in 2.member_apply 3.member_rec
        switch (type) {
            case IN:
                actionBtn.setText(R.string.delete_btn);
                actionBtn.setTextColor(dangerColor);
                actionBtn.setBackgroundResource(R.drawable.bg_salon_member_del_btn);
                break;
            case APPLY:
                actionBtn.setText(R.string.pass_btn);
                actionBtn.setTextColor(primaryColor);
                actionBtn.setBackgroundResource(R.drawable.bg_salon_member_pass_btn);
                break;
            case RECOMMEND:
                actionBtn.setText(R.string.invite_btn);
                actionBtn.setTextColor(primaryColor);
                actionBtn.setBackgroundResource(R.drawable.bg_salon_member_pass_btn);
                break;
            // Any other type hides the button, overriding the VISIBLE set just before by the
            // caller.
            default:
                actionBtn.setVisibility(View.GONE);
                break;
        }
    }
}
