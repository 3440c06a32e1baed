/*
 * Lazily created singleton that owns at most one MediaPlayer. Both play methods release the
 * current player before creating a new one, so starting a sound stops the previous one. Callers
 * call release() to free the player when done, and use getPlayer or getDuration to inspect
 * whatever is current.
 */
package com.mibelix.problem.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 音频播放器
 */
public class SoundPlayer {

    /**
     * volatile so the double-checked locking in getInstance never exposes a half-built instance to
     * another thread.
     */
    private volatile static SoundPlayer instance;
    private MediaPlayer player = null;

    private SoundPlayer() {

    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    public final void playFile(String path){
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare() is synchronous and blocks the caller until the source is ready. On
            // IOException the error is only printed and the new player stays assigned but not
            // started.
            player.prepare();
            player.start();
            player.getDuration();
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }

    public final MediaPlayer getPlayer(){
        return player;
    }

    public final int getDuration(){
        if(player!=null){
            // Duration in milliseconds of the current source; 0 when there is no player.
            return player.getDuration();
        }
        return 0;
    }
    public final void playResource(Context context,int resId) {
        release();
        // MediaPlayer.create returns null if the resource cannot be loaded, so start() is only
        // called when a player was created.
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.start();
        }
    }

    public final void release() {
        if (player != null) {
            // stop() runs only while playing. release() then frees the player's resources, and
            // nulling the field lets the next play or release see that no player exists.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }

}
