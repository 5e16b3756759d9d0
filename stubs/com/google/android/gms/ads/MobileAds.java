// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): ads never load.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
