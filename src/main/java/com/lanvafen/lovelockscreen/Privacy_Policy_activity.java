/*
 * Shows a privacy policy web page with JavaScript enabled in a WebView, under a banner ad and
 * without a title. A progress dialog shown before the load is dismissed when a page finishes, and
 * load errors appear in an alert dialog whose OK button just closes it. Tapped links load in the
 * same WebView, and onDestroy dismisses the progress dialog and destroys the WebView.
 */
package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class Privacy_Policy_activity extends Activity {
	private WebView webView;
	private ProgressDialog progressDialog;
	AdView adView;
	AdRequest adRequest;

	/**
	 * Back closes the screen instead of going back through the WebView's page history.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.privacy_policy);

		MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		// The banner is hidden when loading fails and shown once an ad arrives.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.e("Main", "banner failed to load : " + errorCode);
				adView.setVisibility(View.GONE);
			}

			@Override
			public void onAdLoaded() {
				Log.e("Main", "banner loaded ");
				adView.setVisibility(View.VISIBLE);
			}
		});

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		// One dialog is built up front and reused for every error; it is final so the
		// WebViewClient can reach it.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		progressDialog = ProgressDialog.show(Privacy_Policy_activity.this,
				"Please Wait...", "Loading...");
		webView.setWebViewClient(new WebViewClient() {
			// The empty handler adds nothing; the alert dialog closes itself when its button is
			// pressed.
			class DialogButtonListener implements
					DialogInterface.OnClickListener {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("Main", "Processing webview url click...");
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("Main", "Finished loading URL: " + url);
				// Pages can finish more than once, after redirects or link taps, so dismissal is
				// guarded by isShowing.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.e("Main", "Error: " + description);
				alertDialog.setTitle("Error");
				alertDialog.setMessage(description);
				alertDialog.setButton("OK", new DialogButtonListener());
				alertDialog.show();
			}
		});
		webView.loadUrl("https://policy-host.example/privacy_policy.html");
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog with its window and stops the page's callbacks.
		progressDialog.dismiss();
		webView.destroy();
		super.onDestroy();
	}
}
