package com.lanvafen.lovelockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reacts to screen and boot broadcasts only while CHK_ENABLE is 1, reading the preference on every
 * broadcast.
 */
public class lockScreenReeiver extends BroadcastReceiver {

    /**
     * Static flag shared across the process, updated on screen off and on. Boot leaves it
     * unchanged.
     */
    public static boolean screenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        //ini shared preferece
        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(context);
        if(prefs.getInt("CHK_ENABLE",0)==1)
        {
            // Its used to detect that whether device Screen is off
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                //starting our app
                screenOn = false;
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because the start comes from a receiver context, not an
                // Activity.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

            // its used to detect that whether device screen is on
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // this part is used when BOOT_COMPLETED, that is when the device restarts.
            else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                //starting our app
                Intent i = new Intent(context, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }
    }

}
