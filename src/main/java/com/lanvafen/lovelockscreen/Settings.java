/*
 * Settings screen activity. It sizes the option tiles to fit the screen, shows the CHK_ENABLE
 * preference in a toggle image, starts or stops MyService to match, and routes each tile tap to
 * its own settings activity. Every tap first records which tile was pressed in lastClickedButton.
 * If an interstitial is ready it is shown, and navigation waits for
 * InterstitialClosedListener.onAdClosed, which reads that field; otherwise the target opens at
 * once. The back key follows the same path with "btn_goback", returning to TapToStartActivity and
 * finishing this screen.
 */
package com.lanvafen.lovelockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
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

@TargetApi(16)
public class Settings extends Activity {
	/**
	 * Default shared preferences, assigned in onCreate. The CHK_ENABLE key kept here is also read
	 * by lockScreenReeiver: 1 means the lock screen is on, and the default 0 means off.
	 */
	SharedPreferences prefs;
	/**
	 * Tag of the tile last tapped (btn_name, btn_photo, btn_date, btn_time, btn_back, btn_pass or
	 * btn_goback). It must be set before the interstitial is shown, because onAdClosed picks the
	 * destination from it.
	 */
	String lastClickedButton;
	ImageView toggleImage,photoImage, backImage, passImage,nameImage,dateImage,timeImage;
	RelativeLayout enabledLayout;
	String logTag="Settings";
	
	AdView bannerAd;
	InterstitialAd fullScreenAd;
	/**
	 * Built once in onCreate and reused for the banner and for every interstitial load.
	 */
	AdRequest adRequest;
		
	/**
	 * Starts an asynchronous load. isLoaded() stays false until it completes, so taps made
	 * meanwhile navigate directly without an ad.
	 */
	private void loadInterstitialAd() {
	fullScreenAd.loadAd(adRequest);
	}
	
	/**
	 * Creates the typeface from FONT1.TTF in assets on every call and applies it to the TextView
	 * with the given id. It must run after setContentView, since findViewById searches the current
	 * layout.
	 */
	public void applyCustomFont(int id) {
		TextView textview = (TextView) findViewById(id);
		Typeface mytypeface = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
		textview.setTypeface(mytypeface);
	}
	
	public boolean isLargeScreen(Context context) {
	    // True for both large and xlarge layouts.
	    boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	    boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
	    return (xlarge || large);
	}

	/**
	 * Sets the goback tag before anything else so that, if the ad is shown, onAdClosed still
	 * returns to TapToStartActivity and finishes this screen, just like the direct path.
	 */
	@Override
	public void onBackPressed() {
		lastClickedButton="btn_goback";
		if(fullScreenAd.isLoaded()){
	    	fullScreenAd.show();
	    } else{
                startActivity(new Intent(this,TapToStartActivity.class));
                finish();
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_main);
		
		//ini ad
		MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        adRequest = new AdRequest.Builder().build();
		bannerAd = (AdView) findViewById(R.id.adView);		
		//load banner ad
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
		
		//ini full screen ad
		fullScreenAd = new InterstitialAd(this);
		fullScreenAd.setAdUnitId(getResources().getString(R.string.interstitial_Settings));
		// Load fullscreen ad
		loadInterstitialAd();
		// Attaching the listener after loadAd is enough, because show() is only called once
		// isLoaded() is true, and closing the ad then reaches onAdClosed.
		fullScreenAd.setAdListener(new InterstitialClosedListener());
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		applyCustomFont(R.id.txtNavText);
		//get objects of buttons and layouts on page and apply algorithm to fit them on diff screen sizes
		enabledLayout = (RelativeLayout) findViewById(R.id.relEnabled);
		photoImage = (ImageView) findViewById(R.id.imgSetPhoto);
		backImage = (ImageView) findViewById(R.id.imgSetBack);
		passImage = (ImageView) findViewById(R.id.imgSetPass);
		nameImage = (ImageView) findViewById(R.id.imgSetName);
		dateImage = (ImageView) findViewById(R.id.imgSetDate);
		timeImage = (ImageView) findViewById(R.id.imgSetTime);
		// Large screens grow each tile's layout height by a third using integer division: 150 px
		// becomes 150 + 50 = 200, and 100 px becomes 133. A negative size constant such as -2 is
		// left unchanged, because -2/3 is 0. These edits happen in onCreate before the views are
		// first measured.
		if(isLargeScreen(this)){
			enabledLayout.getLayoutParams().height=enabledLayout.getLayoutParams().height+enabledLayout.getLayoutParams().height/3;
			photoImage.getLayoutParams().height=photoImage.getLayoutParams().height+photoImage.getLayoutParams().height/3;
			backImage.getLayoutParams().height=backImage.getLayoutParams().height+backImage.getLayoutParams().height/3;
			passImage.getLayoutParams().height=passImage.getLayoutParams().height+passImage.getLayoutParams().height/3;
			nameImage.getLayoutParams().height=nameImage.getLayoutParams().height+nameImage.getLayoutParams().height/3;
			dateImage.getLayoutParams().height=dateImage.getLayoutParams().height+dateImage.getLayoutParams().height/3;
			timeImage.getLayoutParams().height=timeImage.getLayoutParams().height+timeImage.getLayoutParams().height/3;
		}else{
			// Other screens size every tile from the display width instead. For example, a 720 px
			// width gives 720/4.7 = 153.19, which the int cast truncates to 153 px.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			enabledLayout.getLayoutParams().height=(int) (width/4.7);
			photoImage.getLayoutParams().height=(int) (width/4.7);
			backImage.getLayoutParams().height=(int) (width/4.7);
			passImage.getLayoutParams().height=(int) (width/4.7);
			nameImage.getLayoutParams().height=(int) (width/4.7);
			dateImage.getLayoutParams().height=(int) (width/4.7);
			timeImage.getLayoutParams().height=(int) (width/4.7);
		}
				
		toggleImage = (ImageView) findViewById(R.id.btnEnaOnOff);
		// Brings the service in line with the stored flag each time the screen is created. A value
		// of 1 starts MyService; anything else, including the default 0 when the key is absent,
		// stops it.
		if(prefs.getInt("CHK_ENABLE",0)==1) {
			toggleImage.setImageResource(R.drawable.chek);
			Intent serviceIntent = new Intent(this, MyService.class);
			startService(serviceIntent);
		}
		else {
			toggleImage.setImageResource(R.drawable.unchek);
			Intent serviceIntent = new Intent(this, MyService.class);
			stopService(serviceIntent);
		}
		enabledLayout.setOnClickListener(new EnableToggleListener());
		
		nameImage.setOnClickListener(new NameClickListener());
		photoImage.setOnClickListener(new PhotoClickListener());
		dateImage.setOnClickListener(new DateClickListener());
		timeImage.setOnClickListener(new TimeClickListener());
		backImage.setOnClickListener(new BackClickListener());
		passImage.setOnClickListener(new PasswordClickListener());
	}
	
	//settings page events 
		class EnableToggleListener implements android.view.View.OnClickListener{
			@Override
			public void onClick(View v) {
				// Flips CHK_ENABLE, the toggle image and the service together so the three stay in
				// step. commit() writes synchronously, so the new value is stored before the
				// listener returns.
				SharedPreferences.Editor ed=prefs.edit();
				if(prefs.getInt("CHK_ENABLE", 0)==1) {
					Intent serviceIntent = new Intent(Settings.this, MyService.class);
					stopService(serviceIntent);
					ed.putInt("CHK_ENABLE",0);
					toggleImage.setImageResource(R.drawable.unchek);
				}
				else {
					Intent serviceIntent = new Intent(Settings.this, MyService.class);
					startService(serviceIntent);
					ed.putInt("CHK_ENABLE",1);
					toggleImage.setImageResource(R.drawable.chek);
				}
				ed.commit();
			}
		}
		
		class NameClickListener implements android.view.View.OnClickListener{
			@Override
			public void onClick(View v) {
				// Every tile listener follows this pattern. It records its tag, then either shows
				// the ready interstitial and leaves navigation to onAdClosed, or opens the target
				// directly. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target
				// forward instead of stacking another copy. This screen is not finished, so
				// pressing back returns here.
				lastClickedButton="btn_name";
				if(fullScreenAd.isLoaded()){
			    	fullScreenAd.show();
			    } else{
			    	Intent intent=new Intent(Settings.this,SettingNamePage.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
		
		class PhotoClickListener implements android.view.View.OnClickListener{
			@Override
			public void onClick(View v) {
				lastClickedButton="btn_photo";
				if(fullScreenAd.isLoaded()){
					fullScreenAd.show();
			    } else{
			    	Intent intent=new Intent(Settings.this,SingleTouchImageViewActivity.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
		
		class DateClickListener implements android.view.View.OnClickListener{
			@Override
			public void onClick(View v) {
				lastClickedButton="btn_date";
				if(fullScreenAd.isLoaded()){
			    	fullScreenAd.show();
			    } else{
			    	Intent intent=new Intent(Settings.this,SettingDatePage.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
		
		class TimeClickListener implements android.view.View.OnClickListener{
			@Override
			public void onClick(View v) {
				lastClickedButton="btn_time";
				if(fullScreenAd.isLoaded()){
					fullScreenAd.show();
			    } else{
			    	Intent intent=new Intent(Settings.this,SettingTimePage.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
		
		class BackClickListener implements android.view.View.OnClickListener{
			@Override
			public void onClick(View v) {
				lastClickedButton="btn_back";
				if(fullScreenAd.isLoaded()){
					fullScreenAd.show();
			    } else{
			    	Intent intent=new Intent(Settings.this,Backgrounds.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
		
		class PasswordClickListener implements android.view.View.OnClickListener{
			@Override
			public void onClick(View v) {
				lastClickedButton="btn_pass";
				if(fullScreenAd.isLoaded()){
					fullScreenAd.show();
			    } else{
			    	Intent intent=new Intent(Settings.this,SettingPwdPage.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
		
	//interstitial ad closed
		class InterstitialClosedListener extends AdListener{
			@Override
			public void onAdClosed() {
				// Requests the next interstitial before navigating so that later taps can show one
				// again.
				loadInterstitialAd();
				Intent intent=null;
				// Dispatches on the tag set by the tap that showed the ad, ignoring case. A tag
				// matching no branch opens nothing. Only the goback branch finishes this activity.
				if(lastClickedButton.equalsIgnoreCase("btn_name")){
					intent=new Intent(Settings.this,SettingNamePage.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(lastClickedButton.equalsIgnoreCase("btn_photo")){
					intent=new Intent(Settings.this,SingleTouchImageViewActivity.class);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(lastClickedButton.equalsIgnoreCase("btn_date")){
					intent=new Intent(Settings.this,SettingDatePage.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(lastClickedButton.equalsIgnoreCase("btn_time")){
					intent=new Intent(Settings.this,SettingTimePage.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(lastClickedButton.equalsIgnoreCase("btn_back")){
					intent=new Intent(Settings.this,Backgrounds.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(lastClickedButton.equalsIgnoreCase("btn_pass")){
					intent=new Intent(Settings.this,SettingPwdPage.class);
			    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}else if(lastClickedButton.equalsIgnoreCase("btn_goback")){
					intent=new Intent(Settings.this,TapToStartActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
}
