/*
 * Plays one audio or video file whose path arrives in the "url" intent extra. The path counts as
 * audio when it contains "mp3": audio goes through MediaPlayer with a matching .jpg or .png image
 * shown, and anything else goes through VideoView. onCreate starts playback at once and starts a
 * ProgressUpdater thread that copies the current position into the seek bar while the shared
 * playing flag is true. The pause, stop and destroy callbacks clear that flag to end the loop and
 * stop or pause playback. The play, stop, seek and dialog-close actions live in separate listener
 * classes that are given this activity.
 */
package com.eldazo.scanner.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.eldazo.msco.R;
import com.eldazo.scanner.common.util.AnalyticsLogger;
import com.eldazo.scanner.common.util.CommonUtil;

import java.io.File;

/**
 * @ClassName MediaPlayerActivity
 * @Description Audio/Video play 를 수행하는 활동
 */

public class MediaPlayerActivity extends Activity {

    // Firebase Analytics
    private FirebaseAnalytics analytics;

    // activity
    private Activity activity = null;
    // Context
    Context context = null;
    // Play button
    ImageButton playButton = null;
    // Stop button
    ImageButton stopButton = null;
    // SeekBar
    SeekBar seekBar;
    // Audio instance
    MediaPlayer mediaPlayer = null;
    // host activity
    Activity hostActivity = null;
    // status Flag
    boolean playing = false;
    // Audio Flag
    boolean isAudio = true;
    // Audio Play URL
    String url = null;
    // Video Instance
    VideoView videoView = null;
    // Video Thumb View
    ImageView thumbView = null;
    // Progress Updater for Video/Audio
    ProgressUpdater progressThread = null;

    /**
     * Reads the position from the player that isAudio selects, and keeps looping until playing
     * becomes false.
     */
    class ProgressUpdater extends Thread {
        public void run() {
            while (playing) {
                if(isAudio) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                } else {
                    seekBar.setProgress(videoView.getCurrentPosition());
                }
            }
        }
    }

    /*
     * Common Dialog
     */
    public void showMessage(Context context, String title, String msg){
        try {
            // The dialog appears only when both title and msg are non-null and non-empty;
            // otherwise nothing is shown.
            if (title!=null&&!title.isEmpty()) {
                if (msg!=null&&!msg.isEmpty()) {
                    Log.i("MediaPlayerActivity", "Title: " + title + ", Msg: " + msg);
                    // The OK button is handled by MediaPlayerCloseListener, which is given this
                    // activity.
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(title)
                            .setMessage(msg)
                            .setPositiveButton("OK",
                                new MediaPlayerCloseListener(this)
                                )
                            .create();
                    dialog.show();
                }
            }
        } catch (Exception e) {
            Log.e("MediaPlayerActivity", "showMsg" , e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.context = this;
        setContentView(R.layout.media_player);
        try {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) { }
        //initialize the UI intractables
        hostActivity = this;
        videoView = (VideoView) findViewById(R.id.videoView);
        thumbView = (ImageView) findViewById(R.id.imgView);
        // Get the URL to play
        Intent intent = getIntent();
        // The intent must carry the url extra, because the lastIndexOf call below needs a non-null
        // string.
        url =  intent.getStringExtra("url");
        // Is Audio or Video
        if(url.lastIndexOf("mp3") > -1) {
            isAudio = true;
        } else {
            isAudio = false;
        }
        // Playing Audio
        if(isAudio){

            mediaPlayer = MediaPlayer.create(getApplicationContext(), Uri.parse(url));
            // Strips the last extension: "/a/song.mp3" becomes "/a/song", then "/a/song.jpg" is
            // used if it exists, and "/a/song.png" otherwise, without checking that the png
            // exists.
            String path = url.substring(0,url.lastIndexOf("."));

            String tpath = path + ".jpg";
            File tfile = new File(tpath);

            if(!tfile.exists()) {
                tpath = path + ".png";
            }

            thumbView.setImageURI(Uri.parse(tpath));
            thumbView.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);

            // Audio plays once and then stops at the end.
            mediaPlayer.setLooping(false);

        // Playing Video
        } else {
            Uri vuri = Uri.parse(url);
            videoView.setVideoURI(vuri);

            videoView.requestFocus();
            videoView.setVisibility(View.VISIBLE);
            thumbView.setVisibility(View.GONE);

        }
        // Play
        playButton = (ImageButton) findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new MediaPlayStartListener(this));
        // Stop
        stopButton = (ImageButton) findViewById(R.id.btnStop);
        stopButton.setOnClickListener(new MediaStopListener(this));
        // SeekBar
        this.seekBar = (SeekBar)findViewById(R.id.playerSeekBar);
        seekBar.setOnSeekBarChangeListener(new MediaSeekBarListener(this));

        Thread progressUpdater;
        // Playing Audio
        if(isAudio){
            // Start Play
            mediaPlayer.start();
            // Seek max & Progress
            seekBar.setMax(mediaPlayer.getDuration());
            progressUpdater = new ProgressUpdater();
        // Playing Video
        } else {
            // Start Play
            videoView.start();
            // Seek max & Progress
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(0);
            progressUpdater = new ProgressUpdater();
        }
        // Start Progress Updater
        playing = true;
        progressUpdater.start();
        // 볼륨 확인
        float vRatio = CommonUtil.getVolumeRatio(context);
        // 스피커 볼륨 MUTE
        if(vRatio == 0) {
            Toast.makeText(hostActivity, getString(R.string.nc_msg_music_play), Toast.LENGTH_SHORT).show();
        }

        // Analytics
        analytics = FirebaseAnalytics.getInstance(this);
        AnalyticsLogger.logAppStart(analytics, "MediaPlayerActivity");

    }

    protected void onDestroy() {
        super.onDestroy();
        if(progressThread != null) {
            progressThread.interrupt();
        }
        // Clearing the flag ends the updater loop. Audio is stopped and released here, unlike
        // onStop, and both player fields are then nulled.
        playing = false;
        if(mediaPlayer !=null){
            mediaPlayer.stop();
            mediaPlayer.release();
        } else {
            if(videoView !=null){
                videoView.pause();
                videoView.destroyDrawingCache();
            }
        }
        mediaPlayer = null;
        videoView = null;
    }

    /**
     * Branches on isAudio, not on null. The players stay set, for the buttons and the seek bar
     * after the screen comes back; onDestroy releases them.
     */
    protected void onPause() {
        super.onPause();
        if(progressThread != null) {
            progressThread.interrupt();
        }
        playing = false;
        if(isAudio){
            mediaPlayer.stop();
        } else {
            videoView.pause();
            videoView.destroyDrawingCache();
        }
    }

    protected void onStop() {
        super.onStop();
        if(progressThread != null) {
            progressThread.interrupt();
        }
        playing = false;
        // Stops or pauses playback but releases nothing, so onDestroy can still release the
        // MediaPlayer.
        if(mediaPlayer !=null){
            mediaPlayer.stop();
        } else {
            if(videoView !=null){
                videoView.pause();
                videoView.destroyDrawingCache();
            }
        }
    }

    protected void onResume(){
        super.onResume();

        // The Handler is created on the main thread, so MediaPlayerStarter runs there 2000 ms
        // after each resume.
        new Handler().postDelayed(new MediaPlayerStarter(this), 2000);

    }


}
