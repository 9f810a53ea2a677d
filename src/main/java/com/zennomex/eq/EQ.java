/*
 * Wraps an android Equalizer so that a failing call shows the not-supported Dialog instead of
 * throwing. The constructor enables the effect at once. getBandLevel gives 0 when it fails, which
 * Bar draws as the middle of a symmetric range. getBandLevelRange and release are not guarded, so
 * a failure there reaches the caller.
 */
package com.zennomex.eq;

import android.content.Context;
import android.media.audiofx.Equalizer;

/**
 * The app's equalizer over the android Equalizer. Levels are in millibels, within the
 * equalizer's own band level range. An effect that throws shows the Dialog.
 */
public class EQ {

    private Context context;
    private Equalizer equalizer;

    public EQ(Context context, Equalizer equalizer) {
        this.context = context;
        this.equalizer = equalizer;
        try {
            equalizer.setEnabled(true);
        } catch (Exception e) {
            showDialog();
        }
    }

    public short[] getBandLevelRange() {
        return equalizer.getBandLevelRange();
    }

    public short getBandLevel(short band) {
        try {
            return equalizer.getBandLevel(band);
        } catch (Exception e) {
            showDialog();
            return 0;
        }
    }

    public void setBandLevel(short band, short level) {
        try {
            equalizer.setBandLevel(band, level);
        } catch (Exception e) {
            showDialog();
        }
    }

    public void release() {
        equalizer.release();
    }

    private void showDialog() {
        new Dialog(context, MainActivity.getMainLayout()).showDialog();
    }

}
