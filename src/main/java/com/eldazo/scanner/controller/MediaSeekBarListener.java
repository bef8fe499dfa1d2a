/*
 * Seek bar listener that keeps playback on the media player screen in step with the bar. It pauses
 * while the user drags, then seeks and resumes on release, and it treats reaching the bar's max as
 * the end of playback. Audio goes through mediaPlayer and video through videoView, chosen by
 * isAudio.
 */
package com.eldazo.scanner.controller;

import android.content.Context;
import android.os.Vibrator;
import android.widget.SeekBar;

import com.eldazo.msco.R;

class MediaSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MediaPlayerActivity playerActivity;

    MediaSeekBarListener(MediaPlayerActivity activity) {
        this.playerActivity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress at or past max, which is the media duration, counts as finished, whether the
        // change came from the user or from progress updates.
        if(seekBar.getMax() <= progress) {

            if(playerActivity.playing) {
                if(playerActivity.isAudio) {
                    // Only an audio url containing chinese_sample.mp3 also shows an info dialog
                    // and vibrates for 1000 ms when it finishes.
                    if (playerActivity.url.lastIndexOf("chinese_sample.mp3") > -1) {
                        playerActivity.showMessage(playerActivity, playerActivity.getString(R.string.title_info), playerActivity.getString(R.string.mask_packs_remove));

                        Vibrator v = (Vibrator) playerActivity.getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(1000);
                    }
                    playerActivity.mediaPlayer.stop();
                }    else    playerActivity.videoView.pause();
            }

            // Playback is marked stopped and the bar rewound; setProgress(0) calls this method
            // again, but 0 is below a positive max, so nothing more happens.
            playerActivity.playing = false;
            playerActivity.seekBar.setProgress(0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging clears playing and pauses the media; the flag is set back when the thumb is
        // released.
        playerActivity.playing = false;
        if(playerActivity.isAudio)  playerActivity.mediaPlayer.pause();
        else playerActivity.videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        playerActivity.playing = true;
        // The released position is already in milliseconds, so it is passed straight to seekTo
        // before playback resumes.
        int nSeekPos = seekBar.getProgress();
        if(playerActivity.isAudio) {
            playerActivity.mediaPlayer.seekTo(nSeekPos);
            playerActivity.mediaPlayer.start();
        }else{
            playerActivity.videoView.seekTo(nSeekPos);
            playerActivity.videoView.start();
        }

        // A new ProgressUpdater is started on each release; it is not stored in progressThread.
        playerActivity.new ProgressUpdater().start();
    }
}
