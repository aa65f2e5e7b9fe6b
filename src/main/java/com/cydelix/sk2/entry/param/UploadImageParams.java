/*
 * Turns an image into a Base64 string for an upload request. The image comes either from a file
 * path, decoded to a Bitmap first, or from a Bitmap directly.
 */
package com.cydelix.sk2.entry.param;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cydelix.sk2.entry.HttpParams;
import com.cydelix.sk2.util.LogUtils;

import java.io.ByteArrayOutputStream;

/**
 * what:
 * 用户上传图片请求参数
 */
public class UploadImageParams extends HttpParams {
    private static final String TAG = "UploadImageParams";

    // 图片 base64 编码
    private String imagefile;

    /**
     * what:
     * 构造函数
     *
     * @param filePath 图片路径
     */
    public UploadImageParams(String filePath) {
        // If the file cannot be decoded, BitmapFactory returns null and imagefile stays null.
        this(BitmapFactory.decodeFile(filePath));
    }

    /**
     * what:
     * 构造函数
     *
     * @param bitmap 图片
     */
    public UploadImageParams(Bitmap bitmap) {
        // A null bitmap leaves imagefile null rather than throwing.
        if (bitmap != null) {
            LogUtils.debug(TAG, "bitmap width: " + bitmap.getWidth() + " height: " + bitmap.getHeight());
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 80 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 80, byteArrayOutputStream);
            // Base64.DEFAULT inserts line breaks into the encoded text; the output is ASCII, so
            // new String keeps it unchanged.
            byte[] bytes = Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
            imagefile = new String(bytes);
        }
    }
}
