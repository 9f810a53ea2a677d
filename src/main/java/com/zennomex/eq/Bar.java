/*
 * Places a button on an upright line so that its height shows an EQ band level or the music
 * volume, and turns touches on the line into new values. The EQ constructor reads min and max from
 * EQ; the volume one reads only the maximum, so min stays 0. setActiveEQ or setActiveVol must be
 * called to show the current value and to start taking touches. moveButton is the one path that
 * stores value and sets the button's y.
 */
package com.zennomex.eq;

import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * An upright bar for one EQ band or for the music volume. Its button stands on its line at the
 * value's place: the lowest value at the bottom, the highest at the top.
 */
public class Bar {

    private LinearLayout line;
    private LinearLayout button;

    private EQ equalizer;
    private short band;

    private AudioManager audioManager;

    private int min;
    private int max;
    /**
     * The last value given to moveButton, kept so that a new layout can place the button again.
     */
    private int value;

    public Bar(LinearLayout line, LinearLayout button, EQ equalizer, int band) {
        this(line, button);
        this.equalizer = equalizer;
        this.band = (short) band;
        short[] range = equalizer.getBandLevelRange();
        min = range[0];
        max = range[1];
    }

    public Bar(LinearLayout line, LinearLayout button, AudioManager audioManager) {
        this(line, button);
        this.audioManager = audioManager;
        max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private Bar(LinearLayout line, LinearLayout button) {
        this.line = line;
        this.button = button;
        // The views have no size until they are laid out, so the button is placed again then. The
        // button is laid out after its line.
        button.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                moveButton(value);
            }
        });
    }

    public void setActiveEQ() {
        moveButton(equalizer.getBandLevel(band));
        setTouchable();
    }

    public void setActiveVol() {
        refreshVolumeBarPosition();
        setTouchable();
    }

    public void refreshVolumeBarPosition() {
        moveButton(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Places the button at 0, which is the middle for a symmetric range such as -1500..1500; the
     * band level itself is not changed.
     */
    public void setDefaultEQPosition() {
        moveButton(0);
    }

    private void setTouchable() {
        line.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Share of the line above the touch, from 0 at the bottom to 1 at the top
                float share = 1 - Math.max(0, Math.min(1, event.getY() / line.getHeight()));
                // With min -1500, max 1500 and a touch a quarter down the line, share is 0.75 and
                // the value is -1500 + 0.75 * 3000 = 750.
                moveButton(Math.round(min + share * (max - min)));
                if (equalizer != null) {
                    // value was computed within the band level range read from EQ, so it fits in a
                    // short.
                    equalizer.setBandLevel(band, (short) value);
                } else {
                    // Flag 0 sets the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                }
                // Returning true takes the whole gesture, so the later moves of the same touch
                // come here too.
                return true;
            }
        });
    }

    private void moveButton(int value) {
        this.value = value;
        float share = (float) (value - min) / (max - min);
        // The button travels over the line's height less its own: a 500 px line and a 50 px button
        // at share 0.75 put it (1 - 0.75) * 450 = 112.5 px below the line's top.
        button.setY(line.getTop() + (1 - share) * (line.getHeight() - button.getHeight()));
    }

}
