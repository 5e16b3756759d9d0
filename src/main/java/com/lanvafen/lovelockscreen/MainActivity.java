/*
 * Draws a lock screen as an overlay window added through WindowManager above other apps, built
 * from activity_main_1 and styled from the default shared preferences (theme, photo, font, colours
 * and which of time, date and name show). A background thread ticks once a second and posts
 * ClockUpdater to the UI thread. Horizontal flings on the main layout move a ViewFlipper; with the
 * PIN off a backward fling unlocks, otherwise the keypad collects up to four digits and
 * checkPassword unlocks on a match. Unlocking finishes the activity, removes the overlay and
 * starts MyService; onDestroy stops the clock thread and removes the overlay if it is still
 * attached.
 */
package com.lanvafen.lovelockscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(11)
public class MainActivity extends Activity implements View.OnClickListener {
	private GestureDetector gestureDetector;
	View.OnTouchListener touchListener;
	private WindowManager windowManager;
	private RelativeLayout overlayLayout;
	ImageView helpImage, photoView;
	TextView dateText, timeText, nameText, timeAmText;
	/**
	 * Child index shown first, so showPrevious from here moves to child 0.
	 */
	int startChild = 1;
	ViewFlipper flipper;
	Animation flipIn, flipOut, flipInReverse, flipOutReverse, rotateAnim;
	SharedPreferences prefs;
	Button num0Button, num1Button, num2Button, num3Button, num4Button,
			num5Button, num6Button, num7Button, num8Button, num9Button;
	TextView eraseText, dot1, dot2, dot3, dot4;
	LinearLayout pwdLayout;
	Typeface typeface;
	/**
	 * Digits entered so far, from 0 to 4, kept in step with enteredPin's length.
	 */
	int digitCount = 0;
	int spareIndex = 0;
	String enteredPin = "";
	Thread clockThread;

	/**
	 * Interrupting the sleep clears the flag, so the catch sets it again and the while test then
	 * ends the loop; any other exception is swallowed and the ticking goes on.
	 */
	class ClockTicker implements Runnable {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					updateClock();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception t) {
				}
			}
		}
	}

	/**
	 * Decodes with the DEFAULT Base64 flags; BitmapFactory returns null when the bytes are not an
	 * image.
	 */
	public static Bitmap decodeBase64Bitmap(String encodedImage) {
		byte[] decodedByte = Base64.decode(encodedImage, Base64.DEFAULT);
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Uses the reverse animations so the pages slide the other way; with CHK_ENABLE_PWD at its
	 * default 0 this swipe alone unlocks.
	 */
	private void flipBack() {
		flipper.setInAnimation(flipInReverse);
		flipper.setOutAnimation(flipOutReverse);
		flipper.showPrevious();
		if (prefs.getInt("CHK_ENABLE_PWD", 0) == 0) {
			finish();
			windowManager.removeView(overlayLayout);
			startService(new Intent(getApplicationContext(), MyService.class));
		}
	}

	private void flipForward() {
		flipper.setInAnimation(flipIn);
		flipper.setOutAnimation(flipOut);
		flipper.showNext();
	}

	/**
	 * Posted to the UI thread because it writes to TextViews; the catch keeps one failed tick from
	 * reaching the ticker.
	 */
	class ClockUpdater implements Runnable {
		@SuppressLint("SimpleDateFormat")
		public void run() {
			try {
				Date date = new Date();
				int hours = date.getHours();
				int minutes = date.getMinutes();
				int seconds = date.getSeconds();
				String time = String.format("%02d:%02d", hours, minutes);
				// A SET_TIME_FORMATE of 0 gives a 12-hour "hh:mm" with an AM/PM marker. Any other
				// value shows 24-hour hours and minutes padded to two digits, with seconds in the
				// marker slot, e.g. "09:05" and " 7".
				if (prefs.getInt("SET_TIME_FORMATE", 0) == 0) {
					SimpleDateFormat timeFormat = new SimpleDateFormat(
							"hh:mm");
					String clockTime = timeFormat.format(Calendar.getInstance()
							.getTime());
					SimpleDateFormat amPmFormat = new SimpleDateFormat("a");
					String amPm = amPmFormat.format(Calendar.getInstance()
							.getTime());
					timeText.setText(clockTime);
					timeAmText.setText(" " + amPm);
				} else {
					timeText.setText(time);
					timeAmText.setText(" " + seconds);
				}
				// Abbreviated weekday, unpadded day, abbreviated month and four-digit year.
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"EEE, d MMM, yyyy");
				String dateString = dateFormat.format(Calendar.getInstance()
						.getTime());
				dateText.setText(dateString);
			} catch (Exception e) {
			}
		}
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				float diffY = e1.getY() - e2.getY();
				if (Math.abs(diffY) <= 250.0F) {
					float diffX = e1.getX() - e2.getX();
					if ((diffX > 120.0F) && (Math.abs(velocityX) > 200.0F)) {
						flipForward();
					} else if ((e2.getX() - e1.getX() > 120.0F)
							&& (Math.abs(velocityX) > 200.0F)) {
						flipBack();
					}
				}
			} catch (Exception e) {
			}
			return false;
		}
	}

	public void updateClock() {
		runOnUiThread(new ClockUpdater());
	}

	/**
	 * Called before digitCount is incremented, so the count names the dot to fill: with two digits
	 * already in, the third press sees 2 and fills dot3.
	 */
	public void updateDots() {
		if (digitCount == 0)
			dot1.setBackgroundResource(R.drawable.password_dot1);
		if (digitCount == 1)
			dot2.setBackgroundResource(R.drawable.password_dot1);
		if (digitCount == 2)
			dot3.setBackgroundResource(R.drawable.password_dot1);
		if (digitCount == 3)
			dot4.setBackgroundResource(R.drawable.password_dot1);
	}

	/**
	 * Compares the stored PIN, "1234" by default, with the enteredPin field at each length, so a
	 * two-digit stored PIN unlocks after two presses. A mismatch waits for more digits until four
	 * are in, then clears the entry and the dots.
	 */
	public void checkPassword(String enteredPin) {
		String storedPin = prefs.getString("SET_PASSWORD", "1234");
		if (storedPin.equals(this.enteredPin)) {
			finish();
			windowManager.removeView(overlayLayout);
			startService(new Intent(getApplicationContext(), MyService.class));
		} else if (this.enteredPin.length() == 4) {
			this.enteredPin = "";
			digitCount = 0;
			resetDots();
		}
	}

	/**
	 * Puts all four dots back to the empty drawable.
	 */
	public void resetDots() {
		dot1.setBackgroundResource(R.drawable.password_dot2);
		dot2.setBackgroundResource(R.drawable.password_dot2);
		dot3.setBackgroundResource(R.drawable.password_dot2);
		dot4.setBackgroundResource(R.drawable.password_dot2);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_POWER)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_HOME)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Each digit press is ignored once four are in; otherwise it appends, fills the dot for the
	 * old count, increments and checks. Erase clears the entry at any length.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.num1:
			if (digitCount < 4) {
				enteredPin += "1";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num2:
			if (digitCount < 4) {
				enteredPin += "2";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num3:
			if (digitCount < 4) {
				enteredPin += "3";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num4:
			if (digitCount < 4) {
				enteredPin += "4";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num5:
			if (digitCount < 4) {
				enteredPin += "5";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num6:
			if (digitCount < 4) {
				enteredPin += "6";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num7:
			if (digitCount < 4) {
				enteredPin += "7";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num8:
			if (digitCount < 4) {
				enteredPin += "8";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num9:
			if (digitCount < 4) {
				enteredPin += "9";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.num0:
			if (digitCount < 4) {
				enteredPin += "0";
				updateDots();
				digitCount = digitCount + 1;
				checkPassword(enteredPin);
			}
			break;
		case R.id.numErase:
			enteredPin = "";
			digitCount = 0;
			resetDots();
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status and navigation bars and lays out behind them.
		getWindow()
				.getDecorView()
				.setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		// The system error window type is drawn above other apps.
		WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		// The application context's WindowManager holds the overlay, so it is removed explicitly
		// on unlock and in onDestroy.
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		overlayLayout = new RelativeLayout(getBaseContext());
		// The activity's own window takes the same parameters as the overlay.
		getWindow().setAttributes(overlayParams);
		RelativeLayout mainlayout;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			overlayLayout
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		// On KITKAT and later this replaces the plain fullscreen flag set above with the immersive
		// set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			overlayLayout
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
		View.inflate(this, R.layout.activity_main_1, overlayLayout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A CHK_ENABLE of 1 starts MyService as the lock screen opens.
		if (prefs.getInt("CHK_ENABLE", 0) == 1)
			startService(new Intent(this, MyService.class));
		mainlayout = (RelativeLayout) overlayLayout
				.findViewById(R.id.relativeLayout);
		pwdLayout = (LinearLayout) overlayLayout
				.findViewById(R.id.linPwdMain);
		helpImage = (ImageView) overlayLayout.findViewById(R.id.txtScHelp);
		// The cast below needs slidetoun to be a frame-animation drawable.
		helpImage.setBackgroundResource(R.drawable.slidetoun);
		AnimationDrawable frameAnimation = (AnimationDrawable) helpImage
				.getBackground();
		frameAnimation.start();
		flipIn = AnimationUtils.loadAnimation(this, R.anim.flipin);
		flipOut = AnimationUtils.loadAnimation(this, R.anim.flipout);
		flipInReverse = AnimationUtils.loadAnimation(this,
				R.anim.flipin_reverse);
		flipOutReverse = AnimationUtils.loadAnimation(this,
				R.anim.flipout_reverse);
		rotateAnim = AnimationUtils.loadAnimation(this.getApplicationContext(),
				R.anim.rotate);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		photoView = (ImageView) overlayLayout.findViewById(R.id.imgPhotoView);
		// The photo takes the screen size divided by 1.65, e.g. 1080x1920 gives 654x1163.
		photoView.getLayoutParams().width = (int) (width / 1.65);
		photoView.getLayoutParams().height = (int) (height / 1.65);
		photoView.startAnimation(rotateAnim);
		timeText = (TextView) overlayLayout.findViewById(R.id.txtScTime);
		timeAmText = (TextView) overlayLayout.findViewById(R.id.txtScTimeAm);
		dateText = (TextView) overlayLayout.findViewById(R.id.txtScDate);
		nameText = (TextView) overlayLayout.findViewById(R.id.txtScName);
		flipper = (ViewFlipper) overlayLayout.findViewById(R.id.flipper);
		flipper.setDisplayedChild(startChild);
		num1Button = (Button) overlayLayout.findViewById(R.id.num1);
		num2Button = (Button) overlayLayout.findViewById(R.id.num2);
		num3Button = (Button) overlayLayout.findViewById(R.id.num3);
		num4Button = (Button) overlayLayout.findViewById(R.id.num4);
		num5Button = (Button) overlayLayout.findViewById(R.id.num5);
		num6Button = (Button) overlayLayout.findViewById(R.id.num6);
		num7Button = (Button) overlayLayout.findViewById(R.id.num7);
		num8Button = (Button) overlayLayout.findViewById(R.id.num8);
		num9Button = (Button) overlayLayout.findViewById(R.id.num9);
		num0Button = (Button) overlayLayout.findViewById(R.id.num0);
		eraseText = (TextView) overlayLayout.findViewById(R.id.numErase);
		dot1 = (TextView) overlayLayout.findViewById(R.id.dot1);
		dot2 = (TextView) overlayLayout.findViewById(R.id.dot2);
		dot3 = (TextView) overlayLayout.findViewById(R.id.dot3);
		dot4 = (TextView) overlayLayout.findViewById(R.id.dot4);
		// CHK_THEME stores a drawable resource id, bg_1 when unset.
		int bgImg = prefs.getInt("CHK_THEME", R.drawable.bg_1);
		mainlayout.setBackgroundResource(bgImg);
		// SET_PHOTO holds the photo as a Base64 string; without it the no_img drawable is shown.
		if (prefs.getString("SET_PHOTO", null) != null) {
			photoView
					.setImageBitmap(decodeBase64Bitmap(prefs.getString(
							"SET_PHOTO", null)));
		} else {
			photoView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.no_img));
		}
		if (prefs.getInt("CHK_ENABLE_TIME", 1) == 1) {
			timeText.setVisibility(View.VISIBLE);
			timeAmText.setVisibility(View.VISIBLE);
		} else {
			timeText.setVisibility(View.GONE);
			timeAmText.setVisibility(View.GONE);
		}
		timeText.setTextColor(prefs.getInt("SET_TIME_COLOR", Color.WHITE));
		timeAmText.setTextColor(prefs.getInt("SET_TIME_COLOR", Color.WHITE));
		// SET_TIME_FONT names a font file in the assets; one typeface is shared by time, date and
		// name.
		typeface = Typeface.createFromAsset(getAssets(),
				prefs.getString("SET_TIME_FONT", "FONT1.TTF"));
		timeText.setTypeface(typeface);
		timeAmText.setTypeface(typeface);
		if (prefs.getInt("CHK_ENABLE_DATE", 1) == 1)
			dateText.setVisibility(View.VISIBLE);
		else
			dateText.setVisibility(View.GONE);
		dateText.setTextColor(prefs.getInt("SET_DATE_COLOR", Color.WHITE));
		dateText.setTypeface(typeface);
		if (prefs.getInt("CHK_ENABLE_NAME", 1) == 1)
			nameText.setVisibility(View.VISIBLE);
		else
			nameText.setVisibility(View.GONE);
		nameText.setText(prefs.getString("SET_NAME", "Name"));
		nameText.setTextColor(prefs.getInt("SET_NAME_COLOR", Color.WHITE));
		nameText.setTypeface(typeface);
		// The keypad and dots show only when CHK_ENABLE_PWD is 1.
		if (prefs.getInt("CHK_ENABLE_PWD", 0) == 1)
			pwdLayout.setVisibility(View.VISIBLE);
		else
			pwdLayout.setVisibility(View.GONE);
		// Started after the text views are bound, since each tick writes to them.
		clockThread = new Thread(new ClockTicker());
		clockThread.start();
		num1Button.setOnClickListener(this);
		num2Button.setOnClickListener(this);
		num3Button.setOnClickListener(this);
		num4Button.setOnClickListener(this);
		num5Button.setOnClickListener(this);
		num6Button.setOnClickListener(this);
		num7Button.setOnClickListener(this);
		num8Button.setOnClickListener(this);
		num9Button.setOnClickListener(this);
		num0Button.setOnClickListener(this);
		eraseText.setOnClickListener(this);
		gestureDetector = new GestureDetector(new GestureListener());
		touchListener = new TouchHandler();
		mainlayout.setOnTouchListener(this.touchListener);
		// Added last, once every view is bound and styled, so the overlay appears complete.
		windowManager.addView(overlayLayout, overlayParams);
	}

	/**
	 * Stops the clock thread and, when no unlock has removed it yet, the overlay.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the ClockTicker loop.
		clockThread.interrupt();
		if (overlayLayout.getParent() != null)
			windowManager.removeView(overlayLayout);
	}

	/**
	 * Passes touches on the main layout to the same gesture detector that the activity's
	 * onTouchEvent uses.
	 */
	class TouchHandler implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (gestureDetector.onTouchEvent(event))
				return gestureDetector.onTouchEvent(event);
			else
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event))
			return gestureDetector.onTouchEvent(event);
		else
			return false;
	}
}
