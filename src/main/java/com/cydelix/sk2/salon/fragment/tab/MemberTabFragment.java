/*
 * Lists the current members of one salon, with an optional local name search, and lets the viewer
 * remove members or switch them between NORMAL and ASSISTANT. onRefresh loads the IN member type
 * into two lists: allMembers keeps the full result and members holds what the adapter shows. Text
 * typed in the search box goes through afterTextChanged into searchSubject. initSearch debounces
 * that text and either filters allMembers into members or restores the full list. Row button
 * presses arrive in onChange with a position in members; after a confirmation dialog, removeMember
 * or changeCharacter sends the request and updates that row.
 */
package com.cydelix.sk2.salon.fragment.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SimpleRespCallback;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.SalonApi;
import com.cydelix.sk2.data.remote.data.modul.CharacterChange;
import com.cydelix.sk2.data.remote.data.modul.Salon;
import com.cydelix.sk2.data.remote.data.modul.User;
import com.cydelix.sk2.data.remote.data.request.ModifyCharacter;
import com.cydelix.sk2.salon.SalonCallback;
import com.cydelix.sk2.salon.adapter.MemberListAdapter;
import com.cydelix.sk2.salon.cache.SalonUserCache;
import com.cydelix.sk2.salon.constant.SalonMemberCharacter;
import com.cydelix.sk2.salon.constant.SalonMemberType;
import com.cydelix.sk2.ui.widget.SwipeListLayout;
import com.cydelix.sk2.util.PromptDialogUtils;
import com.cydelix.sk2.view.component.ToastUtil;
import com.cydelix.sk2.view.fragment.main.MainBaseFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MemberTabFragment extends MainBaseFragment implements TextWatcher, OnRefreshListener, SalonCallback {
    @BindView(R.id.swipe_list_root)
    SwipeListLayout swipeListLayout;

    @BindView(R.id.invite_btn)
    Button inviteBtn;

    @BindView(R.id.search_bar)
    View searchBar;
    @BindView(R.id.search_edit_text)
    EditText searchKey;

    Unbinder unbinder;

    private Salon salon;
    /**
     * Defaults to NORMAL, which also stays in place when the fragment has no arguments.
     */
    private SalonMemberCharacter character = SalonMemberCharacter.NORMAL;
    /**
     * When false, initSearch hides the search bar, though the text listener is still registered in
     * onCreateView.
     */
    private boolean localSearch;
    /**
     * The list the adapter displays; it is refilled in place and never replaced, because the
     * adapter keeps a reference to it.
     */
    private List<User> members;
    /**
     * The unfiltered result of the last refresh; the constructor creates it once per fragment,
     * while members is recreated with each view.
     */
    private List<User> allMembers;
    private MemberListAdapter adapter;
    /**
     * The last non-empty search term, written in the flatMap step of initSearch and read by the
     * subscriber right after it.
     */
    private String keyword;
    private ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        public boolean handle(Throwable e) {
            return swipeListLayout.handleError(e);
        }
    };
    private SalonApi service = ApiClient.createService(SalonApi.class);
    /**
     * Receives every edited search text from afterTextChanged; initSearch subscribes to it.
     */
    private PublishSubject<String> searchSubject = PublishSubject.create();

    public MemberTabFragment() {
        allMembers = new LinkedList<>();
    }

    // character 参数为 SalonMemberCharacter，localSearch 参数为 boolean
    public static MemberTabFragment newInstance(Salon salon, SalonMemberCharacter memberCharacter, boolean localSearch) {
        MemberTabFragment fragment = new MemberTabFragment();
        Bundle args = new Bundle();
        args.putParcelable("extra_salon", salon);
        args.putInt("key_character", memberCharacter.value);
        args.putBoolean("extra_local_search", localSearch);
        fragment.setArguments(args);
        return fragment;
    }

    // 存储对应的参数
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            salon = getArguments().getParcelable("extra_salon");
            // An int with no matching character makes fromValue return null, and the viewer falls
            // back to NORMAL.
            character = SalonMemberCharacter.fromValue(getArguments().getInt("key_character"));
            if (character == null) {
                character = SalonMemberCharacter.NORMAL;
            }
            localSearch = getArguments().getBoolean("extra_local_search", false);
        }
    }

    // 加载视图，初始化列表，按钮监听，搜索条件查询
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salon_member, container, false);
        unbinder = ButterKnife.bind(this, view);
        initList();
        // This layout has an invite button, but the member tab always hides it.
        inviteBtn.setVisibility(View.GONE);
        searchKey.addTextChangedListener(this);
        searchKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey.setCursorVisible(true);
            }
        });
        initSearch();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCurrent() {
        super.onCurrent();
        // Reloads the member list from the server each time the base class reports this tab as
        // current.
        onRefresh();
    }

    // 根据请求回应结果，刷新adapter，展示所有成员
    @Override
    public void onRefresh() {
        sendRequest(service.getSalonMembers(salon.getId(), SalonMemberType.IN.type), new SimpleRespCallback<List<User>>() {
            @Override
            public void onSuccess(List<User> result) {
                // Both lists are refilled from the same result, so they hold the same User
                // objects. A reload therefore shows the full list even if search text is still in
                // the box, until the text changes again.
                members.clear();
                allMembers.clear();
                if (result != null) {
                    members.addAll(result);
                    allMembers.addAll(result);
                }

                // The full list is cached in SalonUserCache under the salon id.
                SalonUserCache.setFirstUsers(salon.getId(), members);

                swipeListLayout.showContent();
                adapter.notifyDataSetChanged();
            }
        }, errorHandler);
    }

    // action_btn:移除成员
    // assistant_btn：添加成员助理，删除成员助理
    @Override
    public void onChange(int id, final int index) {
        // index is a position in members, which may be filtered, so it names the visible row, not
        // a position in allMembers.
        final User user = members.get(index);
        String msg;
        final SalonMemberCharacter newCharacter;
        switch (id) {
            case R.id.action_btn:
                msg = getString(R.string.salon_del_member_dlg_msg, user.getName());
                PromptDialogUtils.showCustomOkCancelDialog(getActivity(), null, msg, getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeMember(user, index);
                    }
                });
                break;
            case R.id.assistant_btn:
                // Only NORMAL and ASSISTANT can be toggled: NORMAL becomes ASSISTANT and ASSISTANT
                // becomes NORMAL. Any other character leaves the switch through the break below
                // without showing a dialog.
                if (user.getSalonCharacter() == SalonMemberCharacter.NORMAL.value) {
                    newCharacter = SalonMemberCharacter.ASSISTANT;
                    msg = getString(R.string.salon_member_add_assistant_dlg_msg, user.getName());
                } else if (user.getSalonCharacter() == SalonMemberCharacter.ASSISTANT.value) {
                    newCharacter = SalonMemberCharacter.NORMAL;
                    msg = getString(R.string.salon_member_del_assistant_dlg_msg, user.getName());
                } else {
                    break;
                }

                PromptDialogUtils.showCustomOkCancelDialog(getActivity(), null, msg, getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeCharacter(newCharacter, index);
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit is pushed, including clearing the box, which yields a zero-length string that
        // the second branch in initSearch handles.
        searchSubject.onNext(s.toString());
    }

    private void initList() {
        members = new LinkedList<>();
        // The adapter gets the members list, this fragment as its callback, the IN member type and
        // the viewer's character.
        adapter = new MemberListAdapter(getActivity(), members, this, SalonMemberType.IN, character);
        swipeListLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeListLayout.setOnRefreshListener(this);
        swipeListLayout.setAdapter(adapter);
        swipeListLayout.setEmptyIcon(R.drawable.list_no_follow_fan);
        swipeListLayout.setEmptyHint(R.string.salon_member_no_members);
    }


    // 1.处理搜索的内容，查找所有的成员中是否有关键字
    // 2.关键字为空时展示所有成员
    private void initSearch() {
        if (localSearch) {
            searchBar.setVisibility(View.VISIBLE);
        } else {
            searchBar.setVisibility(View.GONE);
        }
        // debounce waits until 400 ms pass with no new text, so typing "ab" quickly yields one
        // search for "ab". RxJava's debounce emits on a background scheduler, so observeOn moves
        // the text to the main thread before the lists and adapter are touched. share lets both
        // branches below use one debounced stream.
        Observable<String> shared = searchSubject.debounce(400L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).share();
        shared.filter(new Predicate<String>() {
            @Override
            public boolean test(String keyword) throws Exception {
                // Only non-empty text filters the list; empty text goes to the second branch.
                return keyword.length() > 0;
            }
        }).flatMap(new Function<String, ObservableSource<List<User>>>() {
            @Override
            public ObservableSource<List<User>> apply(String keyword) throws Exception {
                MemberTabFragment.this.keyword = keyword;

                // members is rebuilt in place from allMembers by a case-sensitive substring match,
                // so for the names Anna, Bob and annie, the keyword "Ann" leaves only Anna.
                members.clear();
                // 若 allMembers 中的 name 包含关键字，则加入 members
                for (User member : allMembers) {
                    if (member.getName().contains(keyword)) {
                        members.add(member);
                    }
                }

                // The emitted value is the same members list the adapter already holds, so the
                // subscriber only has to pass the keyword and notify.
                return Observable.just(members);
            }
        }).subscribe(new Consumer<List<User>>() {
            @Override
            public void accept(List<User> users) throws Exception {
                adapter.setKeyword(keyword);
                adapter.notifyDataSetChanged();
            }
        });

        shared.filter(new Predicate<String>() {
            @Override
            public boolean test(String keyword) throws Exception {
                // A zero-length text restores the full list and clears the adapter's keyword.
                return keyword.length() <= 0;
            }
        }).subscribe(new Consumer<String>() {
            @Override
            public void accept(String keyword) throws Exception {
                members.clear();
                members.addAll(allMembers);
                adapter.setKeyword(null);
                adapter.notifyDataSetChanged();
            }
        });

    }

    // 发送sendRequest
    private void removeMember(final User user, final int index) {
        // Loading turns on at start and off on any state change; on success only the row at index
        // is removed from members, with notifyItemRemoved.
        sendRequest(service.removeSalonMember(salon.getId(), user.getId()), new RespCallback<User>() {
            @Override
            public void onStart() {
                setHostLoading(true);
            }

            @Override
            public void onStateChanged(RespCallback.State state) {
                setHostLoading(false);
            }

            @Override
            public void onSuccess(User result) {
                ToastUtil.show("");

                members.remove(index);
                adapter.notifyItemRemoved(index);
            }
        });
    }

    // 添加/删除成员助理
    private void changeCharacter(final SalonMemberCharacter character, final int index) {
        // The parameter character is the role to assign and shadows the field of the same name;
        // the user id is read from members when the dialog is confirmed, at the position captured
        // when the button was pressed.
        int userId = members.get(index).getId();
        ModifyCharacter request = new ModifyCharacter(character);
        sendRequest(service.modifyMemberCharacter(salon.getId(), userId, request), new RespCallback<CharacterChange>() {
            @Override
            public void onStart() {
                setHostLoading(true);
            }

            @Override
            public void onStateChanged(RespCallback.State state) {
                setHostLoading(false);
            }

            @Override
            public void onSuccess(CharacterChange result) {
                ToastUtil.show("");
                // The stored character is the one the server returns in CharacterChange; because
                // members and allMembers share User objects, the change still shows after the
                // search is cleared.
                members.get(index).setSalonCharacter(result.getNewCharacter());
                adapter.notifyItemChanged(index);
            }
        });
    }
}
