/*
 * Play-button handler for the media player screen that starts audio or video only when the shared
 * playing flag is false. It sizes the seek bar to the media duration and starts a progress updater
 * thread. The pause icon is set on every click, even when playback was already running.
 */
package com.eldazo.scanner.controller;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.CommonUtil;

class MediaPlayStartListener implements View.OnClickListener {

    final MediaPlayerActivity playerActivity;

    MediaPlayStartListener(MediaPlayerActivity activity) {
        this.playerActivity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        if(!playerActivity.playing){
            int totalTime;
            if(playerActivity.isAudio) {
                // Audio always gets a fresh MediaPlayer built from url, so playback restarts from
                // the beginning after a stop, and the thumbnail is shown in place of video.
                playerActivity.mediaPlayer = MediaPlayer.create(playerActivity.getApplicationContext(), Uri.parse(playerActivity.url));
                playerActivity.thumbView.setVisibility(View.VISIBLE);
                playerActivity.mediaPlayer.setLooping(false);
                playerActivity.mediaPlayer.start();
                totalTime = playerActivity.mediaPlayer.getDuration();
            }else{
                playerActivity.mediaPlayer = MediaPlayer.create(playerActivity.getApplicationContext(), Uri.parse(playerActivity.url));
                // For video, playback and the duration come from the VideoView.
                playerActivity.videoView.start();
                totalTime = playerActivity.videoView.getDuration();
            }

            // getDuration is in milliseconds, so the seek bar's progress and the seekTo positions
            // in MediaSeekBarListener share that unit; for example, a 3-minute track gives max
            // 180000.
            playerActivity.seekBar.setMax(totalTime);
            playerActivity.progressThread = playerActivity.new ProgressUpdater();
            // playing is set before the thread starts, so the flag is already true when the thread
            // begins running.
            playerActivity.playing = true;
            playerActivity.progressThread.start();

            // When CommonUtil reports a volume ratio of zero, a short toast with the
            // nc_msg_music_play text is shown as well.
            if(CommonUtil.getVolumeRatio(playerActivity.context)==0) Toast.makeText(playerActivity.hostActivity, playerActivity.getString(R.string.nc_msg_music_play), Toast.LENGTH_SHORT).show();
        }

        playerActivity.playButton.setImageDrawable(playerActivity.getDrawable(R.drawable.sound_pause));
    }
}
