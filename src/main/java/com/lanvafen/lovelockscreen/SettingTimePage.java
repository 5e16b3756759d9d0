/*
 * Edits the time settings kept in default SharedPreferences: an on/off flag under CHK_ENABLE_TIME,
 * a color under SET_TIME_COLOR and a format index under SET_TIME_FORMATE. onCreate loads a banner
 * and an interstitial ad, sets the asset font on the labels, restores the flag icon and the
 * spinner position, and attaches listeners to the enable row, the color row and the spinner.
 * TimeFormatAdapter draws both the closed spinner and its dropdown rows in the asset font. Back
 * returns to Settings, directly or after the interstitial closes.
 */
package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import yuku.ambilwarna.AmbilWarnaDialog;

public class SettingTimePage extends Activity {

    SharedPreferences prefs;
    private Spinner formatSpinner;
    ImageView enableToggleView;
    RelativeLayout enableRow;
    RelativeLayout colorRow;
    AdView bannerAd;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    /**
     * These are the label ids passed to applyFont, so each must be a TextView in
     * settings_page_time.
     */
    int[] textIds = new int[] {R.id.txtNavText,R.id.txtSetTimeEnT,R.id.txtSetTimeEnChk,
            R.id.txtSetTimeColor,R.id.txtSetTimeColorChk};
    String logTag = "SettingTimePage";
    /**
     * The picker always opens at Color.BLUE rather than at the stored time color, and only
     * ColorPickedListener.onOk saves the pick.
     */
    public void openColorPicker() {

        AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new ColorPickedListener());
        dialog.show();
    }

    /**
     * Reloads the font asset each time. Because findViewById returns null for an id not in the
     * layout, every id must be a TextView in the current content view.
     */
    public void applyFont(int id) {

        TextView textView = (TextView) findViewById(id);
        Typeface face = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
        textView.setTypeface(face);
    }

    /**
     * When the interstitial is ready it is shown and its onAdClosed listener moves to Settings;
     * otherwise the move happens here.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else
        {
            startActivity(new Intent(SettingTimePage.this, Settings.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page_time);

        // Ads are initialized first, and the one AdRequest is reused for the banner and every
        // interstitial load.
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

        interstitialAd = new InterstitialAd(SettingTimePage.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_Settings_time_page));
        interstitialAd.loadAd(adRequest);
        // Requests the next interstitial, then opens Settings and finishes, which is the same end
        // state as the no-ad path of onBackPressed.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(adRequest);
                Intent i = new Intent(SettingTimePage.this, Settings.class);
                startActivity(i);
                finish();
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        for (int id : textIds) {
            applyFont(id);
        }
        enableToggleView = (ImageView) findViewById(R.id.btnSetTimeEnOnOff);
        enableRow = (RelativeLayout) findViewById(R.id.relSetTimeEn);

        // A missing key reads as 1, so the time starts enabled, and EnableToggleListener uses the
        // same default.
        if (prefs.getInt("CHK_ENABLE_TIME",1) == 1) {
            enableToggleView.setImageResource(R.drawable.chek);
        } else {
            enableToggleView.setImageResource(R.drawable.unchek);
        }
        enableRow.setOnClickListener(new EnableToggleListener());

        colorRow = (RelativeLayout) findViewById(R.id.relSetTimeColor);

        // The array order defines the stored value: index 0 is "12 hours" and index 1 is "24
        // hours".
        String[] formatNames = { "12 hours", "24 hours" } ;


        formatSpinner = (Spinner) findViewById(R.id.spinner1);
        formatSpinner.setAdapter(new TimeFormatAdapter (SettingTimePage.this, R.layout.custom_spinner, formatNames ));
        // The stored index is used directly as the spinner position and defaults to 0 ("12 hours")
        // when absent. The listener is attached only after this call.
        formatSpinner.setSelection(prefs.getInt("SET_TIME_FORMATE",0));
        formatSpinner.setOnItemSelectedListener(new FormatSelectedListener());

        colorRow.setOnClickListener(new ColorRowClickListener());
    }

    class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
        }

        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {

            // Saves the picker's int color with a synchronous commit. Cancelling writes nothing.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SET_TIME_COLOR", color);
            editor.commit();
        }
    }

    /**
     * Keeps the label array so that customView can index it by position. getView and
     * getDropDownView both delegate to customView, so the closed spinner and the dropdown look the
     * same.
     */
    public class TimeFormatAdapter extends ArrayAdapter<String> {

        String[] labels ;

        public TimeFormatAdapter (Context context, int textViewResourceId,
                              String[] objects) {
            super(context, textViewResourceId, objects);
            labels = objects;
        }



        @Override
        public View getDropDownView (int position, View convertView,
                                     ViewGroup parent){
            return customView(position, convertView, parent);
        }

        @Override
        public View getView (int position, View convertView, ViewGroup parent){

            return customView(position, convertView, parent);
        }

        /**
         * Inflates a new custom_spinner row on every call and ignores convertView. It sets the
         * asset font on both text views and puts labels[position] in spinTxtTime, while spinTxtTop
         * keeps its layout text. With the two-item array, position is 0 or 1.
         */
        public View customView (int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View itemView = inflater.inflate(R.layout.custom_spinner, parent, false);

            Typeface typeface = Typeface.createFromAsset(getAssets(),"FONT1.TTF");

            TextView topText = (TextView) itemView.findViewById(R.id.spinTxtTop);
            topText.setTypeface(typeface);

            TextView timeText = (TextView) itemView.findViewById(R.id.spinTxtTime);
            timeText.setTypeface(typeface);
            timeText.setText(labels[position]);
            return itemView;
        }
    }

    class ColorRowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            openColorPicker();
        }
    }

    class FormatSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                   long id) {

            // Saves the chosen position; for example, picking "24 hours" stores 1, which onCreate
            // later passes to setSelection.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("SET_TIME_FORMATE", position);
            editor.commit();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    }

    class EnableToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            SharedPreferences.Editor editorEnable = prefs.edit();

            // Flips the stored flag and the icon together. For example, 1 (or absent) becomes 0
            // with unchek, and 0 becomes 1 with chek.
            if (prefs.getInt("CHK_ENABLE_TIME", 1) == 1) {
                editorEnable.putInt("CHK_ENABLE_TIME", 0);
                enableToggleView.setImageResource(R.drawable.unchek);
            } else {
                editorEnable.putInt("CHK_ENABLE_TIME", 1);
                enableToggleView.setImageResource(R.drawable.chek);
            }
            editorEnable.commit();
        }
    }
}
