/*
 * Base for the app's tab fragments. It gives default icon and title resources and a generic
 * findView. Loading and error reports go to the host activity, but only when that host is a
 * BaseActivity. Requests are queued through a RequestManager whose life follows the fragment. It
 * is created in onAttach, cancels all pending calls in onDestroy and is dropped in onDetach. The
 * sendRequest variants may therefore only be used between attach and detach.
 */
package com.cydelix.sk2.view.fragment.main;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.netease.nim.uikit.common.fragment.TabFragment;
import com.cydelix.sk2.R;
import com.cydelix.sk2.data.remote.ErrorHandler;
import com.cydelix.sk2.data.remote.RequestManager;
import com.cydelix.sk2.data.remote.RespCallback;
import com.cydelix.sk2.data.remote.SilentErrorHandler;
import com.cydelix.sk2.data.remote.ToastErrorHandler;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.view.activity.BaseActivity;

import retrofit2.Call;

public class MainBaseFragment extends TabFragment {
    @Override
    protected <T extends View> T findView(int id) {
        // Unchecked cast to the caller's type. It needs the fragment's view to exist, so call it
        // after onCreateView has returned a view.
        return (T) getView().findViewById(id);
    }

    /**
     * Default resources; subclasses override these to give their own icon and title.
     */
    public int getLauncherIcon() {
        return R.mipmap.ic_launcher;
    }

    public int getNavIcon() {
        return R.mipmap.ic_launcher;
    }

    public int getTitleResId() {
        return R.string.app_name;
    }

    public boolean shouldShowLoading() {
        return false;
    }

    /**
     * A no-op when the fragment is detached or its host is not a BaseActivity.
     */
    public void setHostLoading(boolean isLoading) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity)
            ((BaseActivity) activity).showProgress(isLoading);
    }

    public void reportHostError(final String hint, final Exception e) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity)
            ((BaseActivity) activity).handleHttpError(hint, e);
    }

    public void reportHostError(String hint, int code, String methodName) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseActivity)
            ((BaseActivity) activity).handleHttpCodeError(hint, code, methodName);
    }

    private RequestManager remoteClient;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fresh manager for each attach, so a fragment that is re-attached gets a new one.
        remoteClient = RequestManager.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy comes before onDetach, so remoteClient is still set here and every queued call
        // is cancelled.
        remoteClient.cancelAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        remoteClient = null;
    }

    protected final <T> void sendRequest(Call<BaseResp<T>> call, RespCallback<T> callback) {
        // Default error handling shows a toast using the current activity.
        sendRequest(call, callback, new ToastErrorHandler(getActivity()));
    }

    protected final <T> void sendRequestSilently(Call<BaseResp<T>> call, RespCallback<T> callback) {
        // Same as sendRequest, but errors are handled with no visible feedback.
        sendRequest(call, callback, new SilentErrorHandler());
    }

    protected final <T> void sendRequest(Call<BaseResp<T>> call, RespCallback<T> callback, ErrorHandler errorHandler) {
        // Throws if called after onDetach has cleared remoteClient.
        remoteClient.enqueue(call, callback, errorHandler);
    }
}
