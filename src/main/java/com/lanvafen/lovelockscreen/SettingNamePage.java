/*
 * Edits the name settings kept in default SharedPreferences: an on/off flag under CHK_ENABLE_NAME,
 * a text under SET_NAME and a color under SET_NAME_COLOR. onCreate loads a banner and an
 * interstitial ad, sets the asset font on the labels, shows the flag's state and attaches one
 * listener to each row. The name row opens a text-entry dialog and the color row opens a color
 * picker. Back returns to Settings, either directly or once the interstitial has closed.
 */
package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingNamePage extends Activity {

    RelativeLayout nameRow, colorRow;
    SharedPreferences prefs;
    ImageView enableToggleView;
    RelativeLayout enableRow;
    AdView bannerAd;
    AdRequest adRequest;
    InterstitialAd interstitialAd;

    /**
     * These are the label ids that onCreate fonts through applyFont, so each one must be a
     * TextView in settings_page_name.
     */
    int[] textIds = new int[]{R.id.txtNavText, R.id.txtSetNameEnT, R.id.txtSetNameEnChk, R.id.txtSetName, R.id.txtSetNameChk
            , R.id.txtSetNameColor, R.id.txtSetNameColorChk};
    String logTag = "SettingNamePage";

    /**
     * The picker always starts at Color.BLUE, not at the saved name color, and only
     * NameColorListener.onOk writes a result.
     */
    public void openColorPicker() {

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new NameColorListener());
        dialog.show();
    }

    /**
     * Loads the font asset on each call. An id that is missing from the current layout yields null
     * from findViewById, so callers must pass TextView ids from settings_page_name.
     */
    public void applyFont(int id) {

        TextView textView = (TextView) findViewById(id);
        Typeface face = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
        textView.setTypeface(face);
    }

    /**
     * When the interstitial is loaded, its onAdClosed listener performs the move to Settings;
     * otherwise this method performs it directly.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else {
            startActivity(new Intent(SettingNamePage.this, Settings.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page_name);


        // Ads are initialized before the first load, and one AdRequest serves the banner and every
        // interstitial load and reload.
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

        interstitialAd = new InterstitialAd(SettingNamePage.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_Settings_name_page));
        interstitialAd.loadAd(adRequest);

        // Loads the next interstitial, then opens Settings and finishes, which matches the path
        // onBackPressed takes when no ad is ready.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                interstitialAd.loadAd(adRequest);
                final Intent i = new Intent(SettingNamePage.this, Settings.class);
                startActivity(i);
                finish();

            }
        });


        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        for (int id : textIds) {
            applyFont(id);
        }
        nameRow = (RelativeLayout) findViewById(R.id.relSetName);
        colorRow = (RelativeLayout) findViewById(R.id.relSetNameColor);

        nameRow.setOnClickListener(new NameDialogListener());

        enableToggleView = (ImageView) findViewById(R.id.btnSetNameEnOnOff);
        enableRow = (RelativeLayout) findViewById(R.id.relSetNameEn);

        // A missing key reads as 1, so the name starts enabled. The toggle listener uses the same
        // default.
        if (prefs.getInt("CHK_ENABLE_NAME", 1) == 1) {
            enableToggleView.setImageResource(R.drawable.chek);
        } else {
            enableToggleView.setImageResource(R.drawable.unchek);
        }
        enableRow.setOnClickListener(new EnableToggleListener());

        colorRow.setOnClickListener(new ColorRowClickListener());
    }

    class NameColorListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {


            // Saves the picker's int color with a synchronous commit. onCancel writes nothing, so
            // the old color stays.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SET_NAME_COLOR", color);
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

            // Writes the opposite of the stored flag and swaps the icon to match. For example, 1
            // (or absent) becomes 0 with unchek, and 0 becomes 1 with chek.
            if (prefs.getInt("CHK_ENABLE_NAME", 1) == 1) {
                editorEnable.putInt("CHK_ENABLE_NAME", 0);
                enableToggleView.setImageResource(R.drawable.unchek);
            } else {
                editorEnable.putInt("CHK_ENABLE_NAME", 1);
                enableToggleView.setImageResource(R.drawable.chek);
            }
            editorEnable.commit();
        }
    }

    class NameDialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Builds a new dialog on every click, and the window background is set transparent
            // behind set_text_dialog.
            final Dialog dialog = new Dialog(SettingNamePage.this, R.style.FullHeightDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.set_text_dialog);
            TextView titleText = (TextView) dialog.findViewById(R.id.txtDialogNameTitle);
            Typeface face = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
            titleText.setTypeface(face);

            // The field is not filled with the saved name, so it opens with whatever
            // set_text_dialog defines.
            final EditText nameEdit = (EditText) dialog.findViewById(R.id.setNameDialEditName);

            ImageView btnOk = (ImageView) dialog.findViewById(R.id.setNameBtnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Saves whatever was typed, including an empty string, with a synchronous
                    // commit, and only then closes the dialog.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("SET_NAME", nameEdit.getText().toString());
                    editor.commit();

                    dialog.cancel();

                }
            });

            dialog.show();
        }
    }
}
