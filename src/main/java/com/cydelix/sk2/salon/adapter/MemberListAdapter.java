/*
 * Shows a list of users with one MemberVH per row. Each row gets the shared callback plus the
 * member character and type chosen at construction. When a keyword is set, the name of each row
 * bound afterwards has the keyword highlighted in a color read once in the constructor.
 */
package com.cydelix.sk2.salon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.salon.SalonCallback;
import com.cydelix.sk2.salon.adapter.viewholder.MemberVH;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.constant.SalonMemberType;
import com.cydelix.sk2.util.CommonUtils;

import java.util.List;

public class MemberListAdapter extends RecyclerView.Adapter {
    private Context context;
    private SalonCallback memberHandler;
    private SalonMemberType memberType;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list counts as zero rows.
     */
    private List<User> users;
    private SalonMemberCharacter memberCharacter;
    private String keyword;
    private int highlightColor;

    public MemberListAdapter(Context context, List<User> users, SalonCallback handler, SalonMemberType memberType, SalonMemberCharacter memberCharacter) {
        this.context = context;
        this.users = users;
        this.inflater = LayoutInflater.from(context);
        this.memberHandler = handler;
        this.memberType = memberType;
        this.memberCharacter = memberCharacter;
        this.highlightColor = context.getResources().getColor(R.color.btn_disabled_bg);
    }

    /**
     * Does not refresh the list, so rows pick up the keyword only when they are bound again. A
     * null or empty keyword turns highlighting off.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return this.createMemberHolder(parent, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindMemberHolder((MemberVH)holder, position);
    }

    /**
     * The view type is ignored, so every row uses the same holder type.
     */
    public MemberVH createMemberHolder(ViewGroup parent, int type) {
        return new MemberVH(this.inflater, parent, this.memberHandler);
    }

    public void bindMemberHolder(MemberVH holder, int position) {
        holder.bind(this.getUser(position), position, this.memberCharacter, this.memberType);
        // Highlighting runs after bind on the same name view, using the user's name as the text to
        // search.
        if(!TextUtils.isEmpty(this.keyword)) {
            CommonUtils.highlightKeyword(holder.name, this.getUser(position).getName(), this.keyword, this.highlightColor);
        }

    }

    @Override
    public int getItemCount() {
        return this.users == null?0:this.users.size();
    }

    private User getUser(int position) {
        return (User)this.users.get(position);
    }
}
