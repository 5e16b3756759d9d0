package com.lanvafen.lovelockscreen;

import android.content.Context;

/**
 * Keeps the application context that TapToStartActivity hands in.
 */
public class ContextInitializer {
	static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
