/*
 * Maps animation progress to a bouncing value that overshoots, swings around 1 and settles there.
 */
package media.photo.editor.tool.splashexit.view;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    double mAmplitude = 1;
    double mFrequency = 10;

    public MyBounceInterpolator(double amplitude, double frequency) {
        this.mAmplitude = amplitude;
        this.mFrequency = frequency;
    }

    /**
     * At time 0 this returns 0; a larger mAmplitude slows the decay, and a larger mFrequency packs
     * in more swings.
     */
    public float getInterpolation(float time) {
        // Damped cosine oscillation that settles at 1.
        return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
    }
}
