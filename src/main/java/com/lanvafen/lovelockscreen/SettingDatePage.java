/*
 * Edits the date settings kept in default SharedPreferences: an on/off flag under CHK_ENABLE_DATE
 * and a color under SET_DATE_COLOR. onCreate loads a banner and an interstitial ad, sets the asset
 * font on the labels, shows the flag's current state and attaches one click listener to each of
 * the two rows. The color row opens a picker whose OK result is stored. Back returns to Settings,
 * either at once or after the interstitial closes.
 */
package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingDatePage extends Activity {


    SharedPreferences prefs;
    AdView bannerAd;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    /**
     * These are the label ids that onCreate passes to applyFont, so each one must name a TextView
     * in settings_page_date.
     */
    int[] textIds = new int[] {R.id.txtNavText,R.id.txtSetDateEnT,R.id.txtSetDateEnChk,
            R.id.txtSetDateColor,R.id.txtSetDateColorChk};

    ImageView enableToggleView;
    RelativeLayout enableRow;
    RelativeLayout colorRow;
    String logTag = "SettingDatePage";

    /**
     * The picker always opens at Color.BLUE rather than at the stored color, and only
     * ColorPickedListener.onOk saves the choice.
     */
    public void openColorPicker() {

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new ColorPickedListener());
        dialog.show();
    }

    /**
     * Reads the font asset again on every call. findViewById returns null for an id that is not in
     * the current layout, so any id passed here must be a TextView in the content view.
     */
    public void applyFont(int id) {

        TextView textView = (TextView) findViewById(id);
        Typeface face = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
        textView.setTypeface(face);
    }

    /**
     * Both paths end in Settings. If the interstitial is ready it is shown and its onAdClosed
     * listener does the navigation; otherwise navigation happens here at once.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else
        {
            startActivity(new Intent(SettingDatePage.this, Settings.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page_date);


        // Initialization runs before any load, and the same AdRequest is reused for the banner and
        // for every interstitial load.
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        adRequest = new AdRequest.Builder().build();
        bannerAd = (AdView) findViewById(R.id.adView);
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(logTag, "banner failed to load : " + errorCode);
            }

            @Override
            public void onAdLoaded() {
                Log.e(logTag, "banner loaded ");
            }
        });

        interstitialAd = new InterstitialAd(SettingDatePage.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_Settings_date_page));
        interstitialAd.loadAd(adRequest);

        // Requests the next ad before leaving, then opens Settings and finishes this page, in the
        // same way as the fallback in onBackPressed.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                interstitialAd.loadAd(adRequest);
                Intent i = new Intent(SettingDatePage.this, Settings.class);
                startActivity(i);
                finish();

            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        for (int id : textIds) {
            applyFont(id);
        }

        enableToggleView = (ImageView) findViewById(R.id.btnSetDateEnOnOff);
        enableRow = (RelativeLayout) findViewById(R.id.relSetDateEn);

        // A missing key defaults to 1, so the date starts enabled. EnableToggleListener reads with
        // the same default, which keeps the icon and the stored value in step.
        if (prefs.getInt("CHK_ENABLE_DATE",1) == 1) {
            enableToggleView.setImageResource(R.drawable.chek);
        } else {
            enableToggleView.setImageResource(R.drawable.unchek);
        }
        enableRow.setOnClickListener(new EnableToggleListener());

        colorRow = (RelativeLayout) findViewById(R.id.relSetDateColor);
        colorRow.setOnClickListener(new ColorRowClickListener());
    }

    class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {

            // Stores the picker's packed int color, and commit writes it synchronously. Cancelling
            // leaves the stored color unchanged.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SET_DATE_COLOR", color);
            editor.commit();
        }
    }

    class ColorRowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            openColorPicker();
        }
    }

    class EnableToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            SharedPreferences.Editor editorEnable = prefs.edit();

            // Flips the stored flag and the icon together. For example, stored 1 (or missing)
            // becomes 0 with the unchecked image, and 0 becomes 1 with the checked image.
            if (prefs.getInt("CHK_ENABLE_DATE", 1) == 1) {
                editorEnable.putInt("CHK_ENABLE_DATE", 0);
                enableToggleView.setImageResource(R.drawable.unchek);
            } else {
                editorEnable.putInt("CHK_ENABLE_DATE", 1);
                enableToggleView.setImageResource(R.drawable.chek);
            }
            editorEnable.commit();
        }
    }
}
