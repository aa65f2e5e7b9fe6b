/*
 * Holds one lazily created OSS client for uploading byte arrays to the configured bucket, with
 * credentials obtained from the backend. The client's credential provider calls AuthApi
 * synchronously and turns the STS response into a federation token whenever the SDK asks for one.
 * upload hands each request to a new OssPutTask that shares the client. generateObjectKey builds a
 * random key under a salon folder. baseUrl is the address prefix formed from the server or bucket.
 */
package com.cydelix.sk2.data.remote.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.cydelix.sk2.config.ServerConfig;
import com.cydelix.sk2.data.remote.ApiClient;
import com.cydelix.sk2.data.remote.api.AuthApi;
import com.cydelix.sk2.data.remote.data.BaseResp;
import com.cydelix.sk2.data.remote.data.modul.StsModel;

import java.io.IOException;
import java.util.Calendar;
import java.util.UUID;

import org.xutils.common.util.MD5;
import org.xutils.x;

public class OssManager {
    private static OssManager instance = null;
    private static final String bucket = ServerConfig.bucketName;
    public static final String baseUrl = ServerConfig.server != null ? ServerConfig.server + "/" + bucket + "/"
            : "https://" + bucket + ".oss-cn-shanghai.aliyuncs.com/";

    private OSS client;

    /**
     * Creates the manager on the first call. The second null check, made inside the class lock,
     * stops two threads that both saw null from each building a client.
     */
    public static OssManager getInstance() {
        if (instance == null) {
            synchronized (OssManager.class){
                if (instance == null) {
                    instance = new OssManager();
                }
            }
        }
        return instance;
    }

    private OssManager() {
        initClient();
    }

    private void initClient() {
        // The guard keeps a second call from replacing an existing client; the private constructor
        // is the only caller.
        if(client == null) {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
            conf.setSocketTimeout(15 * 1000); // socket超时，15秒
            // The client runs at most five requests at a time. Uploads beyond that wait, since
            // every upload shares this one client.
            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次

            OSSLog.enableLog(); // 开启SDK日志
            // 通过后台获取STS临时凭证
            OSSFederationCredentialProvider provider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    try {
                        // Runs with execute, so it blocks whatever thread the OSS SDK calls the
                        // provider on. This means it must not be triggered from a thread that
                        // forbids network access.
                        BaseResp<StsModel> remote = ApiClient.createService(AuthApi.class).getStsToken().execute().body();
                        if (remote.getCode() == 1){
                            StsModel stsModel = remote.getData();
                            String ak = stsModel.getAccessKeyId();
                            String sk = stsModel.getAccessKeySecret();
                            String token = stsModel.getSecurityToken();
                            String expire = stsModel.getExpiration();
                            return new OSSFederationToken(ak, sk, token, expire);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached when the code is not 1 or the request throws IOException; the
                    // provider then returns null instead of a token.
                    return null;
                }
            };

            // The endpoint is whatever ServerConfig.backendUrl returns for the Shanghai OSS
            // address. The application context comes from the xUtils x.app() holder.
            client = new OSSClient(x.app().getApplicationContext(), ServerConfig.backendUrl("https://oss-cn-shanghai.aliyuncs.com"), provider, conf);
        }
    }

    /**
     * T1 is the request type and T2 is the result type. OssManager fixes them to PutObjectRequest
     * and PutObjectResult.
     */
    public interface UploadCallback<T1, T2> {
        void onProgress(T1 request, long currentSize, long totalSize);

        void onFailure(T1 request, ClientException error, ServiceException serviceException);

        void onSuccess(T1 request, T2 result);
    }

    // objectKey，远程对象路径
    public void upload(byte[] data, String objectKey, UploadCallback<PutObjectRequest, PutObjectResult> callback) {
        // Each call makes a fresh task, so the callback is tied to one upload. The object key is
        // used exactly as given, with no prefix added.
        new OssPutTask(client, bucket, objectKey, data).execute(callback);
    }

    /**
     * Builds a key of the form "app/salon/<salonId>/" plus MD5.md5(name), where name is a random
     * UUID followed by the current time in milliseconds. For salonId 42 the key starts with
     * "app/salon/42/". The UUID makes repeated calls give different names.
     */
    public static String generateObjectKey(int salonId) {
        // UUID.randomUUID() is concatenated with the millisecond time, and the trailing toString()
        // leaves the string unchanged.
        String name = UUID.randomUUID() + String.valueOf(Calendar.getInstance().getTimeInMillis()).toString();
        return String.format("app/salon/%d/", salonId) + MD5.md5(name);
    }
}
