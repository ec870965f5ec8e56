/*
 * Gives an animation a damped oscillation: output is 0 at time 0, then overshoots and rings around
 * 1 with shrinking swings.
 */
package com.melvalia.videos.musically;

import android.view.animation.Interpolator;

class MusikallyInterpolator implements Interpolator{

    double mAmplitude = 1;
    double mFrequency = 10;

    MusikallyInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
