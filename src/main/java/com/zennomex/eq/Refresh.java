/*
 * Resets the sound to neutral when the refresh image is tapped. The tap spins the button, and as
 * the spin begins it zeroes five equalizer bands, returns each bar to its default position,
 * disables the virtualizer and bass boost, and asks MainActivity to show an ad. The constructor
 * reads MainActivity.getMainLayout(), so MainActivity.start() must already have run.
 * setClickable() must be called before taps do anything.
 */
package com.zennomex.eq;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;

public class Refresh {

    private Equalizer equalizer;
    private ImageView refresh;
    private ArrayList<Bar> eqBars;

    private Dialog dialog;

    private Virtualizer virtualizer;
    private BassBoost bassBoost;

    /**
     * Keeps references to the caller's effect objects and bars, so a reset acts on the instances
     * the activity is using.
     */
    public Refresh(Context context, Equalizer equalizer, ImageView refresh, ArrayList<Bar> eqBars, Virtualizer virtualizer, BassBoost bassBoost) {
        this.equalizer = equalizer;
        this.refresh = refresh;
        this.eqBars = eqBars;
        this.virtualizer = virtualizer;
        this.bassBoost = bassBoost;
        // The dialog is built once, with whichever layout MainActivity holds at construction time.
        dialog = new Dialog(context, MainActivity.getMainLayout());
    }

    public void setClickable() {
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Rotate refresh button
                RotateAnimation rotateAnimation = refreshRotateAnimation();

                // The reset runs when the animation starts rather than when it ends, so the sound
                // changes at once instead of after the one-second spin.
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        restart();
                        MainActivity.showAds();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    public void restart() {
        //Set equalizer bars to normal state
        try {
            // Levels are in millibels, and 0 is flat. If any band call throws, for example because
            // the device has fewer than five bands, the remaining bands are skipped and the dialog
            // is shown.
            equalizer.setBandLevel((short) 0, (short) 0);
            equalizer.setBandLevel((short) 1, (short) 0);
            equalizer.setBandLevel((short) 2, (short) 0);
            equalizer.setBandLevel((short) 3, (short) 0);
            equalizer.setBandLevel((short) 4, (short) 0);
        } catch (Exception e) {
            dialog.showDialog();
        }
        //Set EQ default position
        for (Bar bar : eqBars) {
            // Bars are reset even when the band calls failed, so the display can show a default
            // position the equalizer did not reach.
            bar.setDefaultEQPosition();
        }
        //Set virtualizer & bassBoost off
        virtualizer.setEnabled(false);
        bassBoost.setEnabled(false);
    }

    public RotateAnimation refreshRotateAnimation() {
        //Rotate button 360
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, refresh.getWidth()/2, refresh.getHeight()/2);
        rotateAnimation.setRepeatCount(0);
        rotateAnimation.setDuration(1000);
        // The animation only begins on the view's next draw, so the listener the caller attaches
        // after this returns still receives onAnimationStart.
        refresh.startAnimation(rotateAnimation);

        return rotateAnimation;
    }

}
