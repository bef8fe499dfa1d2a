package com.eldazo.scanner.controller;

import android.widget.ImageButton;

import com.eldazo.msco.R;

/**
 * Runnable that looks up the play button and, when the activity's playing flag is set, clicks it
 * to start playback.
 */
class MediaPlayerStarter implements Runnable {
    final MediaPlayerActivity activity;
    MediaPlayerStarter(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The button field is set here, so code that reads playButton depends on this runnable
        // having run first.
        activity.playButton = (ImageButton) activity.findViewById( R.id. btnPlay );
        if (activity.playing)
            activity.playButton.performClick();
    }
}
