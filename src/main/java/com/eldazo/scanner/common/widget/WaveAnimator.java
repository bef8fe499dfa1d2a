/*
 * Drives a WaveAnimation view with three animators played together: a looping horizontal wave
 * shift, a one-time rise of the water level and a looping swell of the amplitude. The constructor
 * builds the set once; start turns the wave on and runs it, and stop ends it. ObjectAnimator sets
 * each property through the matching setter on WaveAnimation, such as setWaveShiftRatio, so those
 * setters must exist.
 */
package com.eldazo.scanner.common.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveAnimator {
    private AnimatorSet animatorSet;
    private WaveAnimation waveView;

    public WaveAnimator(WaveAnimation waveView) {
        this.waveView = waveView;
        setupAnimators();
    }

    private void setupAnimators() {
        List<Animator> animatorCollection = new ArrayList<Animator>();
        // 파동을 흐르게 하는 애니메이션
        ObjectAnimator waveShiftAnimator = ObjectAnimator.ofFloat(
                waveView, "waveShiftRatio", 0f, 1f
        );
        // The shift runs from 0 to 1 once per second at constant speed and repeats forever, so the
        // wave slides without a pause.
        waveShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnimator.setDuration(1000);
        waveShiftAnimator.setInterpolator(new LinearInterpolator());
        animatorCollection.add(waveShiftAnimator);
        // 높이를 변화시키는 애니메이션
        ObjectAnimator waterLevelAnimator = ObjectAnimator.ofFloat(
                waveView, "waterLevelRatio", 0f, 0.5f
        );
        // This runs once: the level rises from 0 to 0.5 over 10 seconds, fast at first and then
        // slowing, and stays there while the other animators keep going.
        waterLevelAnimator.setDuration(10000);
        waterLevelAnimator.setInterpolator(new DecelerateInterpolator());
        animatorCollection.add(waterLevelAnimator);
        // 진폭을 시간에 따라 변화는 애니메이션
        ObjectAnimator amplitudeAnimator = ObjectAnimator.ofFloat(
                waveView, "amplitudeRatio", 0.0001f, 0.05f
        );
        amplitudeAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE takes the amplitude from 0.0001 up to 0.05 in 5 seconds and back down in the
        // next 5, making a 10-second swell.
        amplitudeAnimator.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnimator.setDuration(5000);
        amplitudeAnimator.setInterpolator(new LinearInterpolator());
        animatorCollection.add(amplitudeAnimator);

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorCollection);
    }

    public void stop() {
        if (animatorSet != null) {
            // showWave is not reset here; only start changes it.
            animatorSet.end();
        }
    }

    public void start() {
        // The wave is switched on before the animators start, so the first animated frame already
        // shows it.
        waveView.setShowWave(true);
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

}
