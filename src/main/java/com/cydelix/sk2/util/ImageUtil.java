/*
 * Image helpers for picking, capturing and cropping photos through activity results, and for
 * sizing, rotating and encoding bitmaps. The launch methods start activities with fixed request
 * codes (8 pick, 2 capture, 7 clip) that the calling activity's result handler must match. The
 * decode helpers use a two-pass BitmapFactory scheme: a bounds-only pass fills outWidth and
 * outHeight, calculateSampleSize turns those into an inSampleSize, and a second pass decodes the
 * reduced bitmap. readExifRotation feeds rotateBitmapByExif so camera images can be turned
 * upright.
 */
package com.cydelix.sk2.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cydelix.sk2.view.activity.common.ClipPhotoActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class ImageUtil {
    /**
     * 从相册选择照片
     *
     * @param activity
     */
    public static void pickImageFromGallery(Activity activity) {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // When no activity handles ACTION_PICK the error is only logged, and no result comes back
        // to the caller.
        try {
            // request code: choose photo
            activity.startActivityForResult(i, 8);
        }catch (ActivityNotFoundException e) {
            Log.e("ImageUtil", "choose photo not find activity");
        }
    }

    /**
     * 拍照
     *
     * @param activity
     */
    public static void takePhoto(Activity activity, String photoPath) {
        Log.i("ImageUtil", "start take phone to change avatar");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (DeviceInfo.isSdCardMounted()) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(photoPath)));
        }
        // request code: take photo
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 剪切头像
     *
     * @param activity
     * @param path
     */
    public static void clipPhotoFromFile(Activity activity, String path) {
        // 裁剪头像
        Intent i = new Intent(activity, ClipPhotoActivity.class);
        // The cropper gets a file path under "extra_file_name"; clipPhotoFromBitmap sends PNG
        // bytes under "data" instead. Both use request code 7, so one result branch serves both.
        i.putExtra("extra_file_name", path);
        // request code: clip photo
        activity.startActivityForResult(i, 7);
    }

    /**
     * 剪切头像
     *
     * @param activity
     * @param imageBitmap
     */
    public static void clipPhotoFromBitmap(Activity activity, Bitmap imageBitmap) {
        // 裁剪头像
        Intent i = new Intent(activity, ClipPhotoActivity.class);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 does not change the bytes; the whole encoded image
        // travels inside the intent extra.
        imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] photoBytes = baos.toByteArray();
        i.putExtra("data", photoBytes);
        // request code: clip photo
        activity.startActivityForResult(i, 7);
    }

    /**
     * 保存bitmap生成图片文件
     *
     * @param thumbBitmap
     * @param path
     */
    public static void saveBitmapAsPng(Bitmap thumbBitmap, String path) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        thumbBitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Encodes to PNG in memory first, then writes all bytes in one call, replacing any file
        // already at path.
        FileUtil.writeBytesToFile(output.toByteArray(), path);
    }

    public static int calculateSampleSize(BitmapFactory.Options options, int maxBytes) {
        int sampleSize = 1;
        double w = options.outWidth;
        double h = options.outHeight;
        // Side factor is the square root of pixel count over maxBytes, rounded up: 4000x3000 with
        // maxBytes 1,000,000 gives sqrt(12) ≈ 3.46, so 4. A maxBytes of 0 or less forces 1.
        int size = maxBytes <= 0 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxBytes));
        // Factors up to 8 are raised to the next power of two (3 becomes 4, 5 becomes 8); larger
        // ones are rounded up to a multiple of 8 (10 becomes 16).
        if (size <= 8) {
            // sample是2的次方;
            while (sampleSize < size) {
                sampleSize <<= 1;
            }
        } else {
            // 向上取8的倍数
            sampleSize = (size + 7) / 8 * 8;
        }
        return sampleSize;
    }

    public static Bitmap decodeSampledBitmap(Bitmap srcBitmap, int maxBytes) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG so BitmapFactory can read its bounds and resample it
        // from bytes; the bounds-only decode returns no bitmap and just fills outWidth and
        // outHeight.
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        byte[] bytes = output.toByteArray();
        // 第一次解析将inJustDecodeBounds设置为true，
        // 来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // 第二次解析将inSampleSize设置为需要的值，解析方法同文件
        options.inSampleSize = calculateSampleSize(options, maxBytes);
        options.inPurgeable = true;
        options.inInputShareable = true;
        // Must go back to false, otherwise the second decode would again return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
    }

    /**
     * Returns options ready for a full decode of the same path; the caller must still pass them to
     * BitmapFactory.decodeFile.
     */
    public static BitmapFactory.Options getSampledOptions(String path, int maxBytes) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options, maxBytes);
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        return options;
    }

    public static BitmapFactory.Options getSampledOptions(String path, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        return options;
    }

    /**
     * 计算可以用来得到采样后图片的值
     *
     * @param options  the options取出在不加载的情况下的图片高宽options
     * @param reqWidth the requested width
     * @param reqHeight the requested height
     * @return 2的n次幂
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int sampleSize = 1;
        // Sampling only starts when the image exceeds the request in at least one dimension; a
        // smaller image keeps factor 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest sampleSize value that is a power of 2
            // and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / sampleSize) > reqHeight && (halfWidth / sampleSize) > reqWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    /**
     * 取得图片exif中orient属性
     *
     * @param path 图片路径
     * @return 旋转角度
     */
    public static int readExifRotation(String path) {
        int angle = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag reads as ORIENTATION_NORMAL; mirrored and transposed values also reach
            // the default branch and give 0.
            int orient = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orient) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
                default:
                    angle = 0;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file leaves angle at 0, so callers see no rotation rather than an
            // error.
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * rotate the Bitmap with specified angle
     *
     * @param angle 角度
     * @param bitmap 位图
     * @return 旋转后的位图
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            Log.d("ImageUtil", "rotaingImageView->angle2 " + angle);
            // For 90 or 270 degrees the new bitmap has width and height swapped; filtering smooths
            // the resampled pixels. A null bitmap skips this and null is returned.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            bitmap = rotatedBitmap;
        }
        return bitmap;
    }

    public static Bitmap rotateBitmapByExif(String path, Bitmap bitmap) {
        int angle = ImageUtil.readExifRotation(path);
        // An angle of 0 skips rotation, so the same bitmap object comes back.
        if (angle > 0 && bitmap != null) {
            bitmap = ImageUtil.rotateBitmap(angle, bitmap);
        }
        return bitmap;
    }

    public static Bitmap scaleDownToByteCount(Bitmap bitmap, int maxByteCount) {
        if (bitmap.getByteCount() > maxByteCount) {
            // Both sides shrink by the square root of the byte ratio, so the byte count lands at
            // or under the limit: a 1000x1000 bitmap of 4,000,000 bytes with limit 32768 gives a
            // factor of about 11.05 and a 90x90 result of 32,400 bytes.
            double scaleFactor = Math.sqrt((double) bitmap.getByteCount() / maxByteCount);
            int newWidth = (int) (bitmap.getWidth() / scaleFactor);
            int newHeight = (int) (bitmap.getHeight() / scaleFactor);
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        }
        return bitmap;
    }

    /**
     * 对Bitmap进行缩放
     *
     * @param bitmap
     * @param newWidth
     * @param newHeight
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // 得到图片的宽，高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 得到缩放比例
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        // 取得想要缩放的Matrix参数
        Matrix matrix = new Matrix();
        // Separate x and y factors let the aspect ratio change: 200x100 to 100x100 scales x by 0.5
        // and y by 1.0.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newbmp;
    }

    /**
     * Bitmap转换成jpeg格式的byte[]
     *
     * @param bitmap
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG loss lowest at the cost of larger output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        return os.toByteArray();
    }
}
