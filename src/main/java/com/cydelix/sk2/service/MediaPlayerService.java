/*
 * Holds a single media player in a static field shared across the process, plus helpers to start
 * this service, which refuses binding.
 */
package com.cydelix.sk2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 *
 * 音乐播放器 后台播放
 */
public class MediaPlayerService extends Service {
    private static IMediaPlayer player;

    public static Intent getStartIntent(Context context) {
        return new Intent(context, MediaPlayerService.class);
    }

    public static void startPlayer(Context context) {
        context.startService(getStartIntent(context));
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void setPlayer(IMediaPlayer playerNew) {
        // A different new player stops the old one if it is playing and releases it; passing the
        // same instance keeps it untouched, and passing null releases the current one.
        if (player != null && player != playerNew) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        player = playerNew;
    }

    public static IMediaPlayer getPlayer() {
        return player;
    }
}
