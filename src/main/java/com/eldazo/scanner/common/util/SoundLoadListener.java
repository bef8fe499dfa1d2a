/*
 * Starts playback once SoundPool finishes loading: it plays soundId at full volume on both
 * channels, at priority 1, with no loop and at normal rate. The load status is ignored.
 */
package com.eldazo.scanner.common.util;

import android.media.SoundPool;

final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    final SoundPool soundPool;
    final int soundId;

    SoundLoadListener(SoundPool pool, int id) {
        soundPool = pool;
        soundId = id;
    }

    public void onLoadComplete(SoundPool loadedPool, int sampleId, int status) {
        soundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
    }
}
