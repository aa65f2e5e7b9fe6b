/*
 * Lets the user crop a photo and hands back the path of the cropped PNG. onCreate wires the two
 * buttons and loads the source image into the ClipImageLayout, either from a file path extra or
 * from raw bytes under "data". The use button crops, saves into the cache directory under a random
 * name and returns that path in "extra_media_content". Retake finishes with RESULT_FIRST_USER and
 * no data.
 */
package com.cydelix.sk2.view.activity.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.cydelix.sk2.R;
import com.cydelix.sk2.util.DeviceInfo;
import com.cydelix.sk2.util.ImageUtil;
import com.cydelix.sk2.util.LogUtils;
import com.cydelix.sk2.view.activity.TitleBarActivity;
import com.cydelix.sk2.view.widget.ClipImageLayout;

import java.io.File;
import java.util.UUID;

public class ClipPhotoActivity extends TitleBarActivity implements View.OnClickListener
{
    final static String TAG = ClipPhotoActivity.class.getSimpleName();
    private ClipImageLayout clipLayout;
    Context context;

    View retakeButton, useButton;

    String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clip_photo_view);
        context = this;
        initViews();
        loadImage();
    }

    private void loadImage()
    {
        Intent intent = getIntent();
        Bitmap bitmap;
        // A file path takes precedence; the byte-array extra is read only when no path was sent.
        filePath = intent.getStringExtra("extra_file_name");
        if (filePath != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int screenWidth = wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            // The screen's pixel count is the size argument handed to getSampledOptions, e.g. 1080
            // × 1920 gives 2,073,600.
            BitmapFactory.Options opt = ImageUtil.getSampledOptions(filePath, screenHeight*screenWidth);
            bitmap = ImageUtil.rotateBitmapByExif(filePath, BitmapFactory.decodeFile(filePath, opt));
        } else {
            byte[] data = intent.getByteArrayExtra("data");
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        clipLayout.setSrc(bitmap);
    }

    private void initViews()
    {
        clipLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        clipLayout.setWidth(600);
        useButton = findViewById(R.id.use_photo_btn);
        useButton.setOnClickListener(this);
        retakeButton = findViewById(R.id.retake_btn);
        retakeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.retake_btn:
                cancelCrop();
                break;

            case R.id.use_photo_btn:
                cropAndSave();
                break;
        }
    }


    private void cropAndSave()
    {
        LogUtils.info(TAG, "start crop photo");
        // The clipped bitmap passes through decodeSampledBitmap with a fixed size argument before
        // it is written out.
        Bitmap b = ImageUtil.decodeSampledBitmap(clipLayout.getClippedBitmap(), 90000);
        String avatarPath = getCacheDirPath() + File.separator + randomFileName() + ".png";
        LogUtils.info(TAG, "avatarPath: " + avatarPath);
        ImageUtil.saveBitmapAsPng(b, avatarPath);

        Intent intent = new Intent();
        intent.putExtra("extra_media_content", avatarPath);
        setResult(RESULT_OK, intent);
        LogUtils.info(TAG, "crop photo completed!");
        finish();
    }

    private void cancelCrop()
    {
        // RESULT_FIRST_USER rather than RESULT_CANCELED lets the caller tell a retake request
        // apart from the back button, which finishes with RESULT_CANCELED.
        this.setResult(RESULT_FIRST_USER,null);
        finish();
    }

    public String getCacheDirPath()
    {
        // External cache when an SD card is mounted, otherwise the app's internal cache.
        if (DeviceInfo.isSdCardMounted()) {
            return getExternalCacheDir().getAbsolutePath();
        } else {
            return getCacheDir().getAbsolutePath();
        }
    }

    // UUID without the dashes
    public static String randomFileName()
    {
        // toString yields 36 characters with dashes at indices 8, 13, 18 and 23; the five
        // substrings skip exactly those, leaving 32 hex characters.
        UUID uuid = UUID.randomUUID();
        String stringRep = uuid.toString();
        stringRep = stringRep.substring(0, 8) + stringRep.substring(9, 13) + stringRep.substring(14, 18)
            + stringRep.substring(19, 23) + stringRep.substring(24);
        return stringRep;
    }

}
