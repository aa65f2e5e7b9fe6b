/*
 * Opens a team chat between the current user and the latest service account, creating the team if
 * needed. doInBackground runs blocking steps on a worker thread. It fetches the service account id
 * from the app's API, then looks up the given team in the NIM SDK, and records which case applies
 * as a CreateTeamResEnum. handleResult then runs on the main thread. It shows an error toast, or
 * creates a new team with the service account, or prunes an existing team to the user and service
 * account. Either path ends by opening the chat and sending the optional attachment. teamId,
 * serviceAccid and memberAccounts are set in the background step and read by the callbacks
 * afterwards.
 */
package com.cydelix.sk2.view.fragment.main;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.cydelix.sk2.R;
import com.cydelix.sk2.app.UserSessionManager;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.UserApi;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.entry.param.ServiceTeam;
import com.cydelix.sk2.entry.v2.ServiceStaff;
import com.cydelix.sk2.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cydelix.sk2.util.Logger;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateTeamTask extends AsyncTask<String, Void, CreateTeamResEnum> {
    private Context context;
    private String teamId;
    private String serviceAccid;
    private String teamName;

    /**
     * Starting members for a new team; when a team is to be created it holds only the service
     * account id.
     */
    private List<String> memberAccounts = new ArrayList<>(1);
    /**
     * Optional custom message sent into the team once the chat opens; null sends nothing.
     */
    private MsgAttachment attachment;
    private UserApi serviceApi;

    public CreateTeamTask(Context context, MsgAttachment attachment) {
        this.context = context;
        this.attachment = attachment;
        serviceApi = ApiClient.createService(UserApi.class);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected CreateTeamResEnum doInBackground(String... params) {

        // Must be given exactly two strings, the team id then the team name.
        return checkServiceAndTeam(params);
    }

    @Override
    protected void onPostExecute(CreateTeamResEnum resEnum) {
        handleResult(resEnum);
    }

    // 检查service信息和是否建群
    protected CreateTeamResEnum checkServiceAndTeam(String... params) {
        // Any other count throws on the worker thread instead of returning a result.
        if (params.length != 2) {
            throw new RuntimeException("create team task need team Id and Name");
        }
        teamId = params[0];
        teamName = params[1];

        // 获取最新客服账号
        serviceAccid = null;
        try {
            // execute() is synchronous, which is why this runs in doInBackground and not on the
            // main thread.
            Response<BaseResp<ServiceStaff>> resp = serviceApi.getServiceStaff().execute();
            if (!resp.isSuccessful() || resp.body() == null)
                return CreateTeamResEnum.GetServiceAccountError;
            // A null data object throws inside this try, is caught, and yields
            // GetServiceAccountError.
            serviceAccid = resp.body().getData().getAccid();
        } catch (Exception e) {
            return CreateTeamResEnum.GetServiceAccountError;
        }

        if (TextUtils.isEmpty(serviceAccid))
            return CreateTeamResEnum.ServiceAccountNull;

        // 检查群信息是否有效
        List<Team> teamList = NIMClient.getService(TeamService.class).queryTeamListByIdBlock(Collections.singletonList(teamId));
        // No matching team: teamId is cleared, so the check below returns CreateTeam, with only
        // the service account queued as a member.
        if (teamList == null || teamList.size() == 0) {
            teamId = null;
            memberAccounts.clear();
            memberAccounts.add(serviceAccid);
        } else
            teamId = teamList.get(0).getId();

        // teamId is empty only when the branch above cleared it or the found team has an empty id.
        return TextUtils.isEmpty(teamId) ? CreateTeamResEnum.CreateTeam : CreateTeamResEnum.OK;
    }

    /**
     * Runs on the main thread through onPostExecute, so toasts and starting the chat screen are
     * allowed here.
     */
    protected void handleResult(CreateTeamResEnum resEnum) {
        switch (resEnum) {
            case GetServiceAccountError:
                Toast.makeText(context, R.string.msg_get_service_account_error, Toast.LENGTH_SHORT).show();
                break;
            case ServiceAccountNull:
                Toast.makeText(context, R.string.msg_service_account_null, Toast.LENGTH_SHORT).show();
                break;
            case CreateTeam:
                Map<TeamFieldEnum, Serializable> fields = new HashMap<>();
                fields.put(TeamFieldEnum.Name, teamName);
                // The team is created with only its name set, and memberAccounts as its members.
                NIMClient.getService(TeamService.class).createTeam(fields, TeamTypeEnum.Normal, "", memberAccounts)
                        .setCallback(new RequestCallback<CreateTeamResult>() {
                            @Override
                            public void onSuccess(CreateTeamResult param) {
                                Team team = param.getTeam();
                                teamId = team.getId();

                                // Tells the app server about the new team id. The call is
                                // fire-and-forget: its response or failure is only logged and does
                                // not stop the chat from opening.
                                serviceApi.setServiceTeamId(new ServiceTeam(teamId))
                                        .enqueue(new Callback<BaseResp<Object>>() {
                                            @Override
                                            public void onResponse(Call<BaseResp<Object>> call, Response<BaseResp<Object>> response) {
                                                ResponseBody body = response.raw().body();
                                                Logger.debug("set service team id. code: %d, body: %s", response.code(),
                                                        body == null ? "body == null" : body.toString());
                                            }

                                            @Override
                                            public void onFailure(Call<BaseResp<Object>> call, Throwable t) {
                                                Logger.error("set service team id error", t);
                                            }
                                        });

                                // Saves the new team id for the session before the chat opens.
                                UserSessionManager.getInstance().setTeamId(teamId);
                                // 跳转到会话界面
                                NimUIKit.startChatting(context, teamId, SessionTypeEnum.Team, null);
                                if (attachment != null) {
                                    IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, attachment);
                                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                LogUtils.error("CreateTeamTask", "create team onFailed " + code);
                                // Creation failures reuse the service-account error text.
                                Toast.makeText(context, R.string.msg_get_service_account_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                LogUtils.errorWithThrowable("CreateTeamTask", "create team onException ", exception);
                                Toast.makeText(context, R.string.msg_get_service_account_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            case OK:
                // The team exists, so its member list is fetched first and pruned.
                NIMClient.getService(TeamService.class).queryMemberList(teamId)
                        .setCallback(new RequestCallback<List<TeamMember>>() {
                            @Override
                            public void onSuccess(List<TeamMember> param) {
                                // The current user's uid as a string, matching the team accounts.
                                String uid = String.valueOf(UserSessionManager.getInstance().getUid());
                                int userCount = param.size();
                                for (TeamMember tm : param) {
                                    // Each member who is neither the service account nor the
                                    // current user is removed, and the count drops by one. For
                                    // example, members [user, service, X] lose X and the count
                                    // goes from 3 to 2.
                                    if (!tm.getAccount().equals(serviceAccid) && !tm.getAccount().equals(uid)) {
                                        NIMClient.getService(TeamService.class).removeMember(teamId, tm.getAccount());
                                        userCount--;
                                    }
                                }
                                // A count other than 2 means the service account or the user is
                                // missing. If the list was just [user], the count is 1 and the
                                // service account is added back. This check uses the counted
                                // total; it does not recheck the list after the removals.
                                if (userCount != 2)
                                    NIMClient.getService(TeamService.class).addMembers(teamId, Collections.singletonList(serviceAccid));

                                // 跳转到会话界面
                                NimUIKit.startChatting(context, teamId, SessionTypeEnum.Team, null);
                                if (attachment != null) {
                                    IMMessage message = MessageBuilder.createCustomMessage(teamId, SessionTypeEnum.Team, attachment);
                                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                LogUtils.error("CreateTeamTask", "queryMemberList onFailed " + code);
                                Toast.makeText(context, R.string.msg_get_service_account_error, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onException(Throwable exception) {
                                LogUtils.errorWithThrowable("CreateTeamTask", "queryMemberList onFailed ", exception);
                                Toast.makeText(context, R.string.msg_get_service_account_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
        }
    }
}
