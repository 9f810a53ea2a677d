/*
 * Robolectric tests that drive MainActivity as a user would, by touching bar lines, choosing
 * spinner items and pressing refresh and volume keys, and then read the effects' state back. Each
 * test gets a new activity, so the Bar layout listeners have placed every button before it starts.
 * The private fields bassBoost, virtualizer and equalizer are read by reflection, and
 * ShadowAudioEffect error codes make effect calls fail. Band levels run over -1500..1500 mB and
 * start at 0, as DeviceEqualizer reports.
 */
package com.zennomex.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Virtualizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import com.danapps.acousti.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioEffect;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // setup takes the activity through create, start, resume and visible, so the views are
        // laid out before any position is asserted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void startShowsTheBarsAndBothSpinners() {
        String[] percents = activity.getResources().getStringArray(R.array.percent_array);
        for (int include : new int[] {R.id.include, R.id.include2, R.id.include4, R.id.include5, R.id.include6, R.id.include7}) {
            assertTrue(part(include, R.id.line).isShown());
            assertTrue(part(include, R.id.button).isShown());
        }
        for (int spinner : new int[] {R.id.bassSpinner, R.id.virtualizerSpinner}) {
            Spinner view = activity.findViewById(spinner);
            assertEquals(percents.length, view.getAdapter().getCount());
            assertEquals("Default", view.getSelectedItem());
        }
    }

    @Test
    public void eqBarShowsAndSetsItsBandLevel() throws Exception {
        EQ equalizer = field(activity, "equalizer");
        View line = part(R.id.include, R.id.line);
        View button = part(R.id.include, R.id.button);
        // Level 0 in -1500..1500 gives share 0.5, so the button sits half its travel down; this
        // matches Bar only while the line's top is 0.
        float flat = (line.getHeight() - button.getHeight()) / 2f;
        assertEquals(flat, button.getY(), 1);

        // A touch at y 1 gives a share of 1 - 1/height, so the level is 1500 - 3000/height, which
        // is above 1400 only for a line taller than 30 px; y at height - 1 likewise gives below
        // -1400.
        touch(line, 1);
        assertTrue(equalizer.getBandLevel((short) 4) > 1400);
        assertTrue(button.getY() < 1);
        touch(line, line.getHeight() - 1);
        assertTrue(equalizer.getBandLevel((short) 4) < -1400);
        // At the bottom the button is a full travel down, twice the flat offset.
        assertEquals(2 * flat, button.getY(), 1);
    }

    @Test
    public void volumeBarSetsAndFollowsTheMusicVolume() {
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        View line = part(R.id.include2, R.id.line);
        View button = part(R.id.include2, R.id.button);

        // For the volume bar min is 0, so a touch at the top rounds share * max up to the maximum
        // volume.
        touch(line, 1);
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(button.getY() < 1);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // Setting the volume on AudioManager alone does not move the bar; the test expects the
        // volume key to make the activity place it again, here at the bottom.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(line.getHeight() - button.getHeight(), button.getY(), 1);
    }

    @Test
    public void spinnersSetStrengthAndTurnTheEffectsOnAndOff() throws Exception {
        AudioEffect[] effects = {field(activity, "bassBoost"), field(activity, "virtualizer")};
        // The test expects item 6 to give strength 500 on both effects and item 0 to turn them
        // off.
        select(R.id.bassSpinner, 6);
        select(R.id.virtualizerSpinner, 6);
        assertEquals(500, ((BassBoost) effects[0]).getRoundedStrength());
        assertEquals(500, ((Virtualizer) effects[1]).getRoundedStrength());
        for (AudioEffect effect : effects) {
            assertTrue(effect.getEnabled());
        }

        select(R.id.bassSpinner, 0);
        select(R.id.virtualizerSpinner, 0);
        for (AudioEffect effect : effects) {
            assertFalse(effect.getEnabled());
        }
    }

    @Test
    public void effectsThatThrowShowTheDialog() throws Exception {
        ((ShadowAudioEffect) Shadow.extract(field(activity, "bassBoost"))).setErrorCode(AudioEffect.ERROR_INVALID_OPERATION);
        select(R.id.bassSpinner, 6);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.not_supported), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Dismissal is posted to the main looper, so it is idled before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        EQ equalizer = field(activity, "equalizer");
        ((ShadowAudioEffect) Shadow.extract(field(equalizer, "equalizer"))).setErrorCode(AudioEffect.ERROR_INVALID_OPERATION);
        touch(part(R.id.include, R.id.line), 1);
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void refreshWithoutAnAdRelaunchesMainActivity() throws Exception {
        // InterstitialAd never reports a loaded ad here, so refresh takes the path without one.
        activity.findViewById(R.id.refresh).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // After destroy every effect is expected to be released, so any call on it throws
        // IllegalStateException.
        controller.pause().stop().destroy();
        for (AudioEffect effect : new AudioEffect[] {field(activity, "bassBoost"), field(activity, "virtualizer"), field(field(activity, "equalizer"), "equalizer")}) {
            assertThrows(IllegalStateException.class, effect::getEnabled);
        }
    }

    private View part(int include, int id) {
        return activity.findViewById(include).findViewById(id);
    }

    private void touch(View line, float y) {
        // One ACTION_DOWN is enough, as Bar handles every touch event the same way.
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
    }

    private void select(int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

}
