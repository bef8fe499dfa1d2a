/*
 * Stop-button handler that stops audio or pauses video, clears the shared playing flag, rewinds
 * the seek bar to 0, shows a stop toast and switches the icon back to play. Because playing is now
 * false, the next play click builds a fresh MediaPlayer for audio.
 */
package com.eldazo.scanner.controller;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.eldazo.msco.R;

class MediaStopListener implements View.OnClickListener {

    final MediaPlayerActivity playerActivity;

    MediaStopListener(MediaPlayerActivity activity) {
        this.playerActivity = activity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        if(playerActivity.isAudio) playerActivity.mediaPlayer.stop();
        else playerActivity.videoView.pause();
        playerActivity.playing = false;
        playerActivity.seekBar.setProgress(0);
        Toast.makeText(playerActivity.hostActivity, playerActivity.getString(R.string.nc_msg_music_stop), Toast.LENGTH_SHORT).show();
        playerActivity.playButton.setImageDrawable(playerActivity.getDrawable(R.drawable.sound_play));
    }
}
