/*
 * Plays a generated half-second WAV file through MediaPlayerActivity and checks the seek bar, the
 * stop button and replay after the screen is paused and resumed twice. The shadow player reports a
 * fixed length, so the seek bar's maximum comes from that length rather than from the file.
 * Progress moves only as Robolectric's clock advances and the activity's own thread copies the
 * position into the seek bar. The player field is kept so the @After method can end that thread
 * even when an assertion fails midway.
 */
package com.eldazo.scanner.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.eldazo.msco.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    /**
     * Set as soon as the screen is built; it stays null only if the test fails before that, which
     * endPlayback allows for.
     */
    private MediaPlayerActivity player;

    /** Ends the seek bar's progress thread whatever the test's outcome. */
    @After
    public void endPlayback() {
        if (player != null) {
            player.playing = false;
        }
    }

    @Test
    public void aShortFilePlaysWithTheSeekBarFollowingStopsAndPlaysAgainAfterTheScreenWasAway() throws Exception {
        // Half a second of 8 kHz 8-bit mono silence as a WAV file; the screen takes a URL with "mp3" in it for audio.
        File tone = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tone.mp3");
        // 44 header bytes plus 4000 data bytes: 8000 one-byte mono samples a second gives 4000
        // bytes for 0.5 s.
        ByteBuffer wav = ByteBuffer.allocate(44 + 4000).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 plus the data size (the file length minus the first 8 bytes); the
        // format chunk is 16 bytes: PCM (1), one channel, 8000 Hz, byte rate 8000, block align 1,
        // 8 bits per sample.
        wav.put("RIFF".getBytes()).putInt(36 + 4000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(4000);
        // 128 is the midpoint of unsigned 8-bit PCM, which makes every sample silent.
        while (wav.hasRemaining()) {
            wav.put((byte) 128);
        }
        Files.write(tone.toPath(), wav.array());
        // The platform player's length of the file: ten minutes, so that playback cannot reach its end while the
        // test runs, whatever else moves Robolectric's clock meanwhile.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class).putExtra("url", tone.getPath());
        ActivityController<MediaPlayerActivity> screen = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
        player = screen.get();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(600000, player.seekBar.getMax());
        // Advancing the main looper 200 ms moves the shadow player's position; the seek bar is
        // updated from another thread, so the loop polls up to 100 times 10 ms for its progress to
        // reach 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < 100 && player.seekBar.getProgress() < 200; i++) {
            Thread.sleep(10);
        }
        assertTrue(player.seekBar.getProgress() >= 200);

        player.stopButton.performClick();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player.mediaPlayer).getState());
        assertFalse(player.playing);
        assertEquals(player.getString(R.string.nc_msg_music_stop), ShadowToast.getTextOfLatestToast());

        // Two pause/resume cycles check that play still works after the screen has been away and
        // back more than once.
        screen.pause().resume().pause().resume();
        player.playButton.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        player.stopButton.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
    }
}
