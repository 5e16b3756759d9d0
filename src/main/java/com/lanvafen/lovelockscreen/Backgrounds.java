package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

/**
 * Lock-screen background page: a tap stores that background's drawable id in CHK_THEME, which
 * MainActivity reads.
 */
public class Backgrounds extends Activity {
	SharedPreferences prefs;
	int[] viewIds = new int[] {R.id.imgBg1, R.id.imgBg2, R.id.imgBg3, R.id.imgBg4};
	int[] backgroundIds = new int[] {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backgrounds);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		for (int i = 0; i < viewIds.length; i++) {
			findViewById(viewIds[i]).setOnClickListener(new BackgroundClickListener(backgroundIds[i]));
		}
	}

	class BackgroundClickListener implements View.OnClickListener {
		int backgroundId;

		BackgroundClickListener(int backgroundId) {
			this.backgroundId = backgroundId;
		}

		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("CHK_THEME", backgroundId);
			editor.commit();
			Toast.makeText(Backgrounds.this, "Background Set Successfully", Toast.LENGTH_SHORT).show();
		}
	}
}
