/*
 * Start screen activity offering a start button that leads to Settings and a privacy-policy link,
 * each gated by an interstitial ad in the same way. clickAction records the choice; then either
 * the ready ad is shown and its onAdClosed opens the target, or the target opens at once. On
 * platform levels above LOLLIPOP, onCreate also prompts for storage permissions, read first and
 * then write, and asks for the overlay permission. A broadcast receiver registered in initViews
 * and unregistered in onDestroy finishes the activity when an ACTION_CLOSE broadcast arrives.
 */
package com.lanvafen.lovelockscreen;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class TapToStartActivity extends AppCompatActivity {

    private LayoutInflater layoutInflater;
    AdView bannerAd;
    InterstitialAd interstitialAd;
    AdRequest adRequest;

    Button startButton;
    TextView privacyPolicyText;
    /**
     * 1 means Settings and 2 means the privacy policy. The initial 0 makes onAdClosed open
     * nothing.
     */
    int clickAction;

    private CloseReceiver closeReceiver;
    private Activity activity;
    private Context launchContext;
    private Context appContext;

    /**
     * Must run after setContentView and after launchContext is set. The receiver registered here
     * is released in onDestroy, so each activity instance registers it once.
     */
    private void initViews() {
        //init start button
        startButton = (Button) findViewById(R.id.btntaptostart);
        startButton.setOnClickListener(new StartClickListener());

        //init privacy and policy text link
        privacyPolicyText = (TextView) findViewById(R.id.txt_privacyPolicy);
        // The anchor only styles the text as a link. Taps are handled by the click listener set
        // below, not by the link itself.
        privacyPolicyText.setText(Html.fromHtml("<a href=''>Privacy Policy</a>"));
        privacyPolicyText.setOnClickListener(new PrivacyPolicyClickListener());

        IntentFilter filter = new IntentFilter("ACTION_CLOSE");
        closeReceiver = new CloseReceiver();
        registerReceiver(closeReceiver, filter);

        ContextInitializer.init(launchContext);
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. onCreate calls it on API 22 and up, and a missing grant
     * starts the read-then-write prompt chain.
     */
    private boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions() {
        // Request code 2 is for read and 1 is for write. onRequestPermissionsResult matches on
        // these codes. Only one request can be pending, so write is asked once read is answered.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
    }

    /**
     * Acts only on API 23 and up, and only while overlay drawing is not granted, by opening the
     * system overlay settings page for this package. Request code 1 here goes to onActivityResult
     * and is separate from permission request code 1.
     */
    public void requestOverlayPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(!android.provider.Settings.canDrawOverlays(this)){
                startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(!android.provider.Settings.canDrawOverlays(this)){
                }
            }
        }
    }

    /**
     * Opens ExitActivity and finishes this screen instead of using the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(launchContext, ExitActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));

        //get config and set as full screen
        Window window = this.getWindow();
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.taptostartactivity);

        // These three fields are assigned before the permission block and initViews, which read
        // them. activity is the target of both storage permission requests.
        launchContext=this;
        appContext=this.getApplicationContext();
        activity=TapToStartActivity.this;

        //permission block for newer android versions
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP)) {
            // Only write-storage is checked here. The overlay request checks its own permission.
            if(!hasStoragePermission()) {
                //request permission for external storage read and write
                requestStoragePermissions();
            }
            //then request the permission to draw on top of other apps
            requestOverlayPermission();
        }

        //ini activity objects
        layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Permission prompts are asynchronous, so the views and receiver are set up while the
        // prompts are still showing.
        initViews();

        //ini ad
        adRequest = new AdRequest.Builder().build();
        bannerAd = (AdView) findViewById(R.id.adView);

        //load banner ad
        bannerAd.loadAd(adRequest);

        //ad listener
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Tap_To_Start_activity", "banner failed to load : " + errorCode);
            }
            @Override
            public void onAdLoaded() {
                Log.e("Tap_To_Start_activity", "banner loaded ");
            }
        });

        //full screen ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_tap_to_start));
        interstitialAd.loadAd(adRequest);
        // Closing the ad reloads the next one, then opens the destination recorded in clickAction.
        // Unlike Settings, this activity is not finished on close.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                interstitialAd.loadAd(adRequest);
                if(clickAction==1){
                    Intent intent=new Intent(TapToStartActivity.this, Settings.class);
                    startActivity(intent);
                }else if(clickAction==2){
                    Intent intent=new Intent(launchContext, Privacy_Policy_activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Tap_To_Start_activity", "Interstitial failed to load: " + errorCode);
            }
        });
    }

    class StartClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            clickAction=1;
            // The Settings path adds no FLAG_ACTIVITY_CLEAR_TOP, unlike the privacy-policy path.
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            } else{
                Intent intent=new Intent(TapToStartActivity.this, Settings.class);
                startActivity(intent);
            }
        }
    }

    class PrivacyPolicyClickListener implements android.view.View.OnClickListener{
        @Override
        public void onClick(View v) {
            clickAction=2;
            if(interstitialAd.isLoaded()){
                interstitialAd.show();
            } else{
                Intent intent=new Intent(launchContext, Privacy_Policy_activity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }

    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("FirstReceiver","FirstReceiver");
            // The filter already limits deliveries to ACTION_CLOSE; this check repeats it before
            // finishing.
            if (intent.getAction().equals("ACTION_CLOSE"))
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initViews so the receiver does not outlive this activity.
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 2 (read) answers the first prompt and then raises the write prompt with code 1
        // whatever the read outcome was; code 1 only reports the result. An empty grantResults, as
        // when the request is interrupted, counts as denied.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(appContext, "Permission Granted, Now you can access Write External Storage.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, "Permission Denied, You cannot access Write External Storage.", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(appContext, "Permission Granted, Now you can access Read External Storage.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(appContext, "Permission Denied, You cannot access Read External Storage.", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
            break;
        }
    }
}
