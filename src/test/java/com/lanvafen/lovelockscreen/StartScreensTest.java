package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void launcherFromManifestShowsTapToStart() throws Exception {
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof TapToStartActivity);
        Button start = activity.findViewById(R.id.btntaptostart);
        assertTrue(start.isShown());
        assertEquals("Tap to start", start.getText().toString());
    }
}
