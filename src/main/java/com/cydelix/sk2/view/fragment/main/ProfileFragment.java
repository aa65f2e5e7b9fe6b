/*
 * Fills the profile tab from UserSessionManager's cached UserInfo and opens one screen per row.
 * onActivityCreated finds the views and gives every row the same listener, showProfile redraws
 * name, work text, verification state, follow and fan counts and avatar on each onResume, and
 * onClick switches on the tapped row's id. authFlag and count turn raw profile values into what
 * the widgets take.
 */
package com.cydelix.sk2.view.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.salon.activity.MyQuestionListActivity;
import com.cydelix.sk2.salon.activity.SalonListActivity;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.notification.activity.NotificationActivity;
import com.cydelix.sk2.util.UserDisplayText;
import com.cydelix.sk2.view.activity.main.MessageActivity;
import com.cydelix.sk2.view.activity.main.MyAuthActivity;
import com.cydelix.sk2.view.activity.main.MyBuyActivity;
import com.cydelix.sk2.view.activity.main.MyFansActivity;
import com.cydelix.sk2.view.activity.main.MyFollowsActivity;
import com.cydelix.sk2.view.activity.main.MyHistoryActivity;
import com.cydelix.sk2.view.activity.main.MyInfoActivity;
import com.cydelix.sk2.view.activity.main.MyMoneyActivity;
import com.cydelix.sk2.view.activity.main.MyPublishActivity;
import com.cydelix.sk2.view.activity.main.SettingsActivity;
import com.cydelix.sk2.view.widget.AuthStatus;
import com.cydelix.sk2.view.widget.MyselfItem;

import java.util.List;

/**
 * The "me" tab: the signed-in user's name, place of work and verification state from the cached
 * profile, and the rows that open the user's own screens.
 */
public class ProfileFragment extends MainBaseFragment implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private TextView workView;
    private AuthStatus authStatus;
    /**
     * Rows that also show a number: the lengths of the profile's follows and fans lists.
     */
    private MyselfItem followsItem;
    private MyselfItem fansItem;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        avatarView = findView(R.id.profile_avatar);
        nameView = findView(R.id.profile_name);
        workView = findView(R.id.profile_work);
        authStatus = findView(R.id.profile_auth_status);
        followsItem = findView(R.id.profile_follows);
        fansItem = findView(R.id.profile_fans);
        // Every id here needs a matching case in onClick, and a case is only reached if its id is
        // listed here; profile_auth_status is both a status display and a row.
        int[] rows = {R.id.profile_header, R.id.profile_auth_status, R.id.profile_wallet, R.id.profile_buy,
                R.id.profile_publish, R.id.profile_follows, R.id.profile_fans, R.id.profile_history,
                R.id.profile_message, R.id.profile_notification, R.id.profile_salons, R.id.profile_questions, R.id.profile_settings};
        for (int id : rows) {
            findView(id).setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cached profile may have changed on the screens opened from here.
        showProfile();
    }

    private void showProfile() {
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        nameView.setText(userInfo.getName());
        // The second line is whatever UserDisplayText builds from the whole profile, not a single
        // field.
        workView.setText(UserDisplayText.userDisplayText(userInfo));
        authStatus.setStatus(authFlag(userInfo.getVerified()));
        // Counts are list lengths; a missing list counts as 0.
        followsItem.setInfo(String.valueOf(count(userInfo.getFollows())));
        fansItem.setInfo(String.valueOf(count(userInfo.getFans())));
        // Glide.with(this) ties the request to this fragment's lifecycle; dontAnimate shows the
        // image without a fade, and the default portrait covers both the wait and a failed load.
        Glide.with(this)
                .load(userInfo.getNetworkAvatar())
                .dontAnimate()
                .placeholder(R.drawable.im_contacter_card_default_portrait)
                .error(R.drawable.im_contacter_card_default_portrait)
                .into(avatarView);
    }

    /**
     * The profile's verified codes 0 to 3 as AuthStatus flags; any other value shows TIMEOUT.
     */
    static int authFlag(int verified) {
        // Example: verified 1 shows SUCCESS, while 4 or -1 both fall to TIMEOUT.
        switch (verified) {
            case 0:
                return AuthStatus.Status.UNDEFINED.getFlag();
            case 1:
                return AuthStatus.Status.SUCCESS.getFlag();
            case 2:
                return AuthStatus.Status.INAUTH.getFlag();
            case 3:
                return AuthStatus.Status.ERROR.getFlag();
            default:
                return AuthStatus.Status.TIMEOUT.getFlag();
        }
    }

    /**
     * Null-safe size, used both for the displayed numbers and for the counts passed to the follow
     * and fan screens.
     */
    private static int count(List<Integer> list) {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onClick(View v) {
        // Read fresh on each click, so the counts passed on match the cached profile at tap time,
        // which may be newer than the numbers on screen.
        UserInfo userInfo = UserSessionManager.getInstance().getUserInfo();
        switch (v.getId()) {
            case R.id.profile_header:
                MyInfoActivity.start(getActivity());
                break;
            case R.id.profile_auth_status:
                MyAuthActivity.start(getActivity());
                break;
            case R.id.profile_wallet:
                MyMoneyActivity.start(getActivity());
                break;
            case R.id.profile_buy:
                MyBuyActivity.start(getActivity(), 0);
                break;
            case R.id.profile_publish:
                MyPublishActivity.start(getActivity(), 0);
                break;
            case R.id.profile_follows:
                MyFollowsActivity.start(getActivity(), count(userInfo.getFollows()));
                break;
            case R.id.profile_fans:
                MyFansActivity.start(getActivity(), count(userInfo.getFans()));
                break;
            case R.id.profile_history:
                MyHistoryActivity.start(getActivity());
                break;
            case R.id.profile_message:
                MessageActivity.start(getActivity());
                break;
            case R.id.profile_notification:
                NotificationActivity.start(getActivity());
                break;
            case R.id.profile_salons:
                SalonListActivity.start(getActivity());
                break;
            case R.id.profile_questions:
                // The list screen's title is passed in as text.
                MyQuestionListActivity.start(getActivity(), getString(R.string.profile_my_questions));
                break;
            case R.id.profile_settings:
                SettingsActivity.launch(getActivity());
                break;
        }
    }

    @Override
    public int getLauncherIcon() {
        // Returns the tab's normal-state drawable, while getNavIcon returns the selected one.
        return R.drawable.tab_me_normal;
    }

    @Override
    public int getNavIcon() {
        return R.drawable.tab_me_selected;
    }

    @Override
    public int getTitleResId() {
        return R.string.main_tab_profile;
    }
}
