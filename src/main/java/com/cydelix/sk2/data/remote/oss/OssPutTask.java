/*
 * Performs one put of an in-memory byte array to a given bucket and key, relaying the OSS SDK's
 * progress, success and failure events to an OssManager.UploadCallback. execute builds the
 * PutObjectRequest, attaches the progress listener, and then starts an asynchronous put. Results
 * arrive later through the completion callback, which also logs details with Timber.
 */
package com.cydelix.sk2.data.remote.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import timber.log.Timber;

public class OssPutTask {
    private OSS client;
    private String bucket;
    private String objectKey;
    private byte[] data;

    /**
     * Stores the array reference as given. Nothing is sent until execute is called.
     */
    public OssPutTask(OSS client, String bucket, String objectKey, byte[] data) {
        this.client = client;
        this.bucket = bucket;
        this.objectKey = objectKey;
        this.data = data;
    }

    /**
     * The progress callback is set before asyncPutObject so that progress from the start of the
     * transfer is reported.
     */
    public void execute(final OssManager.UploadCallback<PutObjectRequest, PutObjectResult> callback) {
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(bucket, objectKey, data);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Progress values go straight to the caller; currentSize and totalSize are byte
                // counts as the SDK reports them.
                notifyProgress(request, currentSize, totalSize);
            }

            public void notifyProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(request, currentSize, totalSize);
            }
        });

        // asyncPutObject returns at once, and the callback fires when the upload completes or
        // fails.
        client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                handleFailure(request, clientExcepion, serviceException);
            }

            public void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                // The caller's onSuccess runs before the ETag and request id are logged, so an
                // exception thrown by the caller skips those log lines.
                callback.onSuccess(request, result);
                Timber.d("PutObject, " + "UploadSuccess");
                Timber.d("ETag,  " + result.getETag());
                Timber.d("RequestId, " + result.getRequestId());
            }

            public void handleFailure(PutObjectRequest request, ClientException error, ServiceException serviceException) {
                // The caller is told first. Either exception, both or neither may be non-null, and
                // each present one is logged on its own.
                callback.onFailure(request, error, serviceException);
                // 请求异常。
                if (error != null) {
                    // 本地异常如网络异常等。
                    Timber.e("ClientException, " + error.getMessage());
                }
                // A service exception carries the server's error code, request id and host id,
                // which are logged for matching against server-side records.
                if (serviceException != null) {
                    // 服务异常。
                    Timber.e("ErrorCode,  " + serviceException.getErrorCode());
                    Timber.e("RequestId,  " + serviceException.getRequestId());
                    Timber.e("HostId,  " + serviceException.getHostId());
                    Timber.e("RawMessage,  " + serviceException.getRawMessage());
                }
            }
        });

    }
}
