/*
 * Shows a full-screen, untitled confirmation screen with a yes and a no button and a banner ad.
 * Yes broadcasts "ACTION_CLOSE", opens the home screen, finishes and ends the process; No opens
 * TapToStartActivity and leaves this screen in place. Back presses are ignored, so only the two
 * buttons leave this screen.
 */
package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ExitActivity extends Activity implements View.OnClickListener {

	private Context context;
	String tag = "ExitActivity";
	AdView adView;
	AdRequest adRequest;
	Button btnYes, btnNo;

	/**
	 * Looks the buttons up in the content view, so it must run after setContentView; both send
	 * their clicks to onClick.
	 */
	private void bindButtons() {
		btnYes = (Button) findViewById(R.id.btnyes);
		btnNo = (Button) findViewById(R.id.btnno);
		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnyes:
			// Any receiver registered for this action string hears the close request before the
			// home screen opens.
			sendBroadcast(new Intent("ACTION_CLOSE"));
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			finish();
			System.exit(0);
			break;
		case R.id.btnno:
			startActivity(new Intent(this, TapToStartActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The empty body consumes the back press, so the activity stays until a button is chosen.
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.adview_layout_exit);
		context = this;
		bindButtons();

		MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		// The banner is hidden when loading fails and shown once an ad arrives.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e(tag, "banner failed to load : " + errorCode);
				adView.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				Log.e(tag, "banner loaded ");
				adView.setVisibility(View.VISIBLE);
			}
		});
	}

}
