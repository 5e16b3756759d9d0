/*
 * Edits the password settings kept in default SharedPreferences: an on/off flag under
 * CHK_ENABLE_PWD and a password text under SET_PASSWORD. onCreate loads a banner and an
 * interstitial ad, sets the asset font on the labels, shows the flag's state and wires the enable
 * row to a toggle and the password row to an entry dialog. The dialog checks its two fields before
 * saving anything. Back returns to Settings, directly or after the interstitial closes.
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class SettingPwdPage extends Activity {

    RelativeLayout passwordRow;
    SharedPreferences prefs;
    ImageView enableToggleView;
    RelativeLayout enableRow;

    AdView bannerAd;
    /**
     * These are the label ids that onCreate fonts, so each must be a TextView in
     * settings_page_password.
     */
    int[] textIds = new int[] {R.id.txtNavText,R.id.txtSetPwdEnT,R.id.txtSetPwdEnChk,
            R.id.txtSetPwd,R.id.txtSetPwdChk};
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    String logTag = "SettingPwdPage";

    /**
     * Creates the Typeface from the asset on each call. The id must exist in the current layout,
     * because findViewById returns null otherwise.
     */
    public void applyFont(int id) {

        TextView textView = (TextView) findViewById(id);
        Typeface face = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
        textView.setTypeface(face);
    }

    /**
     * Navigation to Settings happens here only when no interstitial is ready; otherwise the ad's
     * onAdClosed listener handles it.
     */
    @Override
    public void onBackPressed() {

        if (interstitialAd.isLoaded())
            interstitialAd.show();
        else
        {
            startActivity(new Intent(SettingPwdPage.this, Settings.class));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page_password);

        // Initialization precedes the loads, and one AdRequest is shared by the banner and all
        // interstitial loads.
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

        interstitialAd = new InterstitialAd(SettingPwdPage.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_Settings_name_page));
        interstitialAd.loadAd(adRequest);

        // Reloads the interstitial, then opens Settings and finishes this page.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {

                interstitialAd.loadAd(adRequest);
                Intent i = new Intent(SettingPwdPage.this, Settings.class);
                startActivity(i);
                finish();

            }
        });
        prefs = PreferenceManager.getDefaultSharedPreferences(this);


        for (int id : textIds) {
            applyFont(id);
        }

        enableToggleView = (ImageView) findViewById(R.id.btnSetPwdEnOnOff);
        enableRow = (RelativeLayout) findViewById(R.id.relSetPwdEn);

        // Unlike the date, name and time flags, a missing key here defaults to 0, so the password
        // starts disabled. EnableToggleListener must read with the same default, or the icon and
        // the stored value would disagree.
        if (prefs.getInt("CHK_ENABLE_PWD",0) == 1) {
            enableToggleView.setImageResource(R.drawable.chek);
        } else {
            enableToggleView.setImageResource(R.drawable.unchek);
        }
        enableRow.setOnClickListener(new EnableToggleListener());

        passwordRow = (RelativeLayout) findViewById(R.id.relSetPwd);
        passwordRow.setOnClickListener(new PasswordDialogListener());
    }

    class PasswordDialogListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Builds a fresh dialog on each click, so both fields start as set_pwd_dialog defines
            // them and never hold the stored password.
            final Dialog dialog = new Dialog(SettingPwdPage.this, R.style.FullHeightDialog);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.set_pwd_dialog);
            final EditText passwordEdit = (EditText) dialog.findViewById(R.id.PwdDialEdit);
            final EditText confirmEdit = (EditText) dialog.findViewById(R.id.PwdConDialEdit);

            ImageView btnOk = (ImageView) dialog.findViewById(R.id.setPwdBtnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // The checks run in order, and only the first one that fails is reported:
                    // empty password, then empty confirmation, then mismatch. For example, "abc"
                    // and "abd" pass both empty checks, fail equality, show the mismatch toast and
                    // leave the dialog open with nothing stored; "abc" entered twice is saved and
                    // the dialog closes.
                    if (passwordEdit.getText().toString().equals(""))
                        Toast.makeText(SettingPwdPage.this, "Please enter password", Toast.LENGTH_SHORT).show();
                    else if (confirmEdit.getText().toString().equals(""))
                        Toast.makeText(SettingPwdPage.this, "Please enter Confirm password", Toast.LENGTH_SHORT).show();
                    else if (passwordEdit.getText().toString().equals(confirmEdit.getText().toString())) {

                        // Stores the text exactly as entered, and commit completes before the
                        // success toast appears.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("SET_PASSWORD", passwordEdit.getText().toString());
                        editor.commit();
                        Toast.makeText(SettingPwdPage.this, "Password Set Successfully", Toast.LENGTH_SHORT).show();

                        dialog.cancel();
                    } else
                        Toast.makeText(SettingPwdPage.this, "Password and Confirm password do not match", Toast.LENGTH_SHORT).show();
                }
            });

            // Cancel closes the dialog without touching preferences.
            ImageView btnCancel = (ImageView) dialog.findViewById(R.id.setPwdBtnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.cancel();
                }
            });

            dialog.show();

        }

    }


    class EnableToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            SharedPreferences.Editor editorEnable = prefs.edit();

            // Uses the same default of 0 as onCreate: missing or 0 becomes 1 with the checked
            // icon, and 1 becomes 0 with the unchecked icon.
            if (prefs.getInt("CHK_ENABLE_PWD", 0) == 1) {
                editorEnable.putInt("CHK_ENABLE_PWD", 0);
                enableToggleView.setImageResource(R.drawable.unchek);
            } else {
                editorEnable.putInt("CHK_ENABLE_PWD", 1);
                enableToggleView.setImageResource(R.drawable.chek);
            }
            editorEnable.commit();
        }
    }
}
