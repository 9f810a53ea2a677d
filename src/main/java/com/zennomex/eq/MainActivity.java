/*
 * Drives audio effects on the global output mix (session 0): an EQ wrapper tied to five equalizer
 * Bars, a volume Bar backed by AudioManager, and a BassBoost and Virtualizer set from two spinners
 * that share one adapter of percentage strings. onCreate calls start(), which must run first
 * because it assigns the interstitial, mainLayout, the effect wrappers and volumeBar that every
 * later callback uses. Focus changes and key events re-read the volume so the bar follows changes
 * made outside it. The refresh button relaunches the activity, after an interstitial if one is
 * loaded, and onDestroy releases the three effects.
 */
package com.zennomex.eq;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.danapps.acousti.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * Static so that showAds() and other classes such as Refresh can reach it without an activity
     * reference; it stays null until start() has run once.
     */
    private static InterstitialAd interstitial;

    private ImageView exit;

    private EQ equalizer;

    /**
     * Created while the activity is constructed, before onCreate, with priority 0 on audio session
     * 0, which is the global output mix rather than a single player.
     */
    private Virtualizer virtualizer = new Virtualizer(0, 0);
    private BassBoost bassBoost = new BassBoost(0, 0);

    private Notification notification;

    private Spinner bassSpinner;
    private Spinner virtualizerSpinner;

    private AudioManager audioManager;

    private ArrayList<Bar> eqBars = new ArrayList<>();

    private Bar volumeBar;
    /**
     * Static and reassigned by each start() call, so getMainLayout() returns the base layout of
     * the most recently started instance; Dialog and Refresh use it as their host layout.
     */
    private static RelativeLayout mainLayout;

    public static RelativeLayout getMainLayout(){
        return mainLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Initialise ads, controls and bars
        start();

        //Refresh button
        ImageView refresh = findViewById(R.id.refresh);
        // Finishing and starting a fresh MainActivity rebuilds every control and effect from
        // scratch. When an ad is loaded, the relaunch waits until the ad is closed; otherwise it
        // happens at once.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            //Relaunch the same activity
                            startActivity(new Intent(MainActivity.this, MainActivity.class));
                            MainActivity.this.finish();
                        }
                    });
                } else {
                    startActivity(new Intent(MainActivity.this, MainActivity.class));
                    MainActivity.this.finish();
                }
            }
        });
    }

    /**
     * Releasing the effects here frees their hold on the output mix, so a relaunched instance can
     * attach its own effects.
     */
    @Override
    protected void onDestroy() {
        // The effects hold native handles on the output mix until they are released.
        virtualizer.release();
        bassBoost.release();
        equalizer.release();
        super.onDestroy();
    }

    /**
     * mainLayout is assigned before any listener is attached because the spinner callbacks can
     * build a Dialog around it.
     */
    public void start() {
        //Get base layout for AlertDialog
        mainLayout = findViewById(R.id.base);

        //Create an ad
        interstitial = new InterstitialAd(this);
        //Call AdMob id from strings
        interstitial.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        //Create ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        //Begin loading your interstitial
        interstitial.loadAd(adRequest);

        //Exit button
        exit = findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole process rather than finishing the activity, so the lifecycle
                // callbacks do not run.
                System.exit(0);
            }
        });

        //Bass spinner
        bassSpinner = findViewById(R.id.bassSpinner);
        // A single adapter feeds both spinners, so the bass and virtualizer menus always offer the
        // same items.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.percent_array, R.layout.my_spinner_textview);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bassSpinner.setAdapter(adapter);
        bassSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Items are percentages like "50%", apart from "Default"
                String value =  parent.getItemAtPosition(position).toString();
                if (!value.equals("Default")) {
                    // Removing the last character turns an item such as "50%" into "50", which
                    // becomes 50. Any other item that is not a number plus a one-character suffix
                    // throws NumberFormatException, and nothing here catches it.
                    setBassBoost(bassBoost, Integer.parseInt(value.substring(0, value.length() - 1)));
                    // The ad is shown after every non-default choice, but only when one has
                    // already finished loading.
                    MainActivity.showAds();
                } else {
                    setBassBoostOff(bassBoost);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Virtualizer spinner
        virtualizerSpinner = findViewById(R.id.virtualizerSpinner);
        virtualizerSpinner.setAdapter(adapter);
        virtualizerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String value =  parent.getItemAtPosition(position).toString();
                if (!value.equals("Default")) {
                    setVirtualizer(virtualizer, Integer.parseInt(value.substring(0, value.length() - 1)));
                    MainActivity.showAds();
                } else {
                    setVirtualizerOff(virtualizer);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Audio manager
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        //Set equalizer's bars
        equalizer = new EQ(this, new Equalizer(0, 0));
        // Each include layout supplies one line view and one button view. Bands are bound in
        // reverse, so eqBars index 0 drives band 4 and the include7 bar drives band 0.
        eqBars.add(new Bar(findViewById(R.id.include).findViewById(R.id.line), findViewById(R.id.include).findViewById(R.id.button), equalizer, 4));
        eqBars.add(new Bar(findViewById(R.id.include4).findViewById(R.id.line), findViewById(R.id.include4).findViewById(R.id.button), equalizer, 3));
        eqBars.add(new Bar(findViewById(R.id.include5).findViewById(R.id.line), findViewById(R.id.include5).findViewById(R.id.button), equalizer, 2));
        eqBars.add(new Bar(findViewById(R.id.include6).findViewById(R.id.line), findViewById(R.id.include6).findViewById(R.id.button), equalizer, 1));
        eqBars.add(new Bar(findViewById(R.id.include7).findViewById(R.id.line), findViewById(R.id.include7).findViewById(R.id.button), equalizer, 0));
        // Every bar is activated only after all five have been created and added.
        for (Bar eqBar : eqBars) {
            eqBar.setActiveEQ();
        }

        //Set volume bar
        volumeBar = new Bar(findViewById(R.id.include2).findViewById(R.id.line), findViewById(R.id.include2).findViewById(R.id.button), audioManager);
        volumeBar.setActiveVol();

    }

    /**
     * Does nothing if the ad has not loaded yet; no new load is requested here.
     */
    public static void showAds(){
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    //------------------------------------------------------------------ Keeping the volume bar in sync
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        volumeBar.refreshVolumeBarPosition();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Volume keys change the level without going through the bar, so both key-up and key-down
        // re-read the position.
        volumeBar.refreshVolumeBarPosition();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        volumeBar.refreshVolumeBarPosition();
        return super.onKeyDown(keyCode, event);
    }

    //------------------------------------------------------------------ Methods for Bass boost
    private void setBassBoost(BassBoost b, int percent) {
        // Strength runs from 0 to 1000, so each percent is multiplied by 10: 50% gives 500 and
        // 100% gives 1000.
        short strength = (short) (percent * 10);
        try {
            b.setStrength(strength);
            // Enabling comes after setStrength, so a strength that fails to apply never gets
            // enabled.
            b.setEnabled(true);
        } catch (Exception e) {
            // Any failure from the effect shows the error dialog instead of crashing the spinner
            // callback.
            new Dialog(this, mainLayout).showDialog();
        }
    }

    private void setBassBoostOff(BassBoost b) {
        b.setEnabled(false);
    }

    //------------------------------------------------------------------ Methods for Virtualizer
    private void setVirtualizer(Virtualizer v, int percent) {
        // Uses the same mapping as bass boost: 0–100% becomes a strength of 0–1000, so 30% gives
        // 300.
        short strength = (short) (percent * 10);
        try {
            v.setStrength(strength);
            v.setEnabled(true);
        } catch (Exception e) {
            new Dialog(this, mainLayout).showDialog();
        }
    }

    private void setVirtualizerOff(Virtualizer v) {
        v.setEnabled(false);
    }

}
