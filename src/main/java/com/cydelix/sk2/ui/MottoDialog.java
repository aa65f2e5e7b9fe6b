/*
 * Supplies the single view of a block dialog showing a motto image chosen at random, preferring a
 * pre-downloaded image over the bundled asset. The share and buy buttons forward to the hosting
 * context when it implements the dialog action interface and are hidden otherwise. The membership
 * button opens the member page. A process-wide cache downloads a given url on a background thread,
 * clearing the previous entry before each attempt.
 */
package com.cydelix.sk2.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cydelix.sk2.R;
import com.cydelix.sk2.entry.UserInfo;
import com.cydelix.sk2.ui.web.DialogActionListener;
import com.cydelix.sk2.ui.widget.BlockDialog.BlockDialogProvider;
import com.cydelix.sk2.view.activity.main.MyMemberActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class MottoDialog
        implements View.OnClickListener, BlockDialogProvider
{
    private ImageView mottoView;
    private TextView shareButton;
    private TextView buyButton;
    private TextView membershipButton;
    private MottoCache mottoCache;
    private Context context;
    private DialogInterface dialog;
    /**
     * Set only when the constructing context implements the interface; when it is null, createView
     * hides the two buttons that use it, so onClick never reaches it.
     */
    private DialogActionListener webBridge;

    public MottoDialog(Context context) {
        mottoCache = MottoCache.getInstance();
        this.context = context;
        if (context instanceof DialogActionListener)
            webBridge = (DialogActionListener) context;
    }

    /**
     * Call before showing so bindView can pick the downloaded image; a url already cached is not
     * fetched again.
     */
    public void preloadMotto(String url){
        mottoCache.cacheMotto(url);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public View createView(DialogInterface dialog, Context context, int child) {
        this.dialog = dialog;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_motto, null);
        mottoView = (ImageView) view.findViewById(R.id.motto_view);
        shareButton = (TextView) view.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);
        buyButton = (TextView) view.findViewById(R.id.buy_btn);
        buyButton.setOnClickListener(this);
        membershipButton = (TextView) view.findViewById(R.id.action_to_membership);
        membershipButton.setOnClickListener(this);
        // setCompoundDrawables draws with the bounds as given, so they are first set to 12dp
        // converted to pixels.
        Drawable jump = context.getResources().getDrawable(R.drawable.icon_motto_hint_end);
        int size = org.xutils.common.util.DensityUtil.dip2px(12.0F);
        jump.setBounds(0, 0, size, size);
        membershipButton.setCompoundDrawables(null, null, jump, null);
        if (webBridge == null) {
            shareButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void bindView(View view, int i) {
        // Picked on each bind, so the image may differ between shows.
        String url = mottoCache.pickMotto();
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().dontAnimate().into(mottoView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_btn:
                dialog.dismiss();
                webBridge.onDialogAction("share", null);
                break;
            case R.id.buy_btn:
                dialog.dismiss();
                webBridge.onDialogAction("buy", null);
                break;
            case R.id.action_to_membership:
                // 采用跳转到会员页的方式。
                dialog.dismiss();
                MyMemberActivity.start(context, (UserInfo) null);
                break;
        }
    }

    // 预加载格言图片
    private static class MottoCache {
        /**
         * Created eagerly and shared by every dialog.
         */
        private static MottoCache instance = new MottoCache();
        private List<String> mottos;
        private Random random;
        private List<String> cachedMottos;

        private MottoCache() {
            random = new Random();
            mottos = new ArrayList<>(5);
            // Bundled fallback, used whenever no download has succeeded.
            mottos.add("file:///android_asset/motto/387185BE2603C503C0DA87E359596BCD.png");
            cachedMottos = new ArrayList<>(5);
        }

        public static MottoCache getInstance() {
            return instance;
        }

        public void cacheMotto(final String motto) {
            if (!cachedMottos.contains(motto))
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first means a failed download leaves the list empty, so
                        // pickMotto falls back to the bundled asset. The url is added only if
                        // Glide returned an existing file; interruption and download failure are
                        // only logged.
                        cachedMottos.clear();
                        try {
                            File cache = (File) Glide.with(org.xutils.x.app())
                                    .load(motto)
                                    .downloadOnly(320, 298)
                                    .get();
                            if (cache != null && cache.exists() && cache.isFile()) {
                                cachedMottos.add(motto);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }, "motto-cache").start();
        }

        public String pickMotto() {
            if (cachedMottos.size() > 0) {
                // Uniform pick among downloaded urls, otherwise among bundled ones; with one
                // bundled entry, nextInt(1) always picks that asset.
                return cachedMottos.get(random.nextInt(cachedMottos.size()));
            } else {
                return mottos.get(random.nextInt(mottos.size()));
            }
        }
    }
}
