package com.lanvafen.lovelockscreen;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import eu.janmuller.android.simplecropimage.CropImage;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPageTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    SingleTouchImageViewActivity page = SettingsPagesTest.open(SingleTouchImageViewActivity.class);

    static byte[] png(int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < colors.length; x++) {
            bitmap.setPixel(x, 0, colors[x]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Returns the request the page started and answers it with a result, as Android would. */
    ShadowActivity.IntentForResult answerNext(int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(request.intent, resultCode, data);
        shadowOf(getMainLooper()).idle();
        return request;
    }

    /** Opens the crop screen the page asked for, taps Crop and hands its result back. */
    void crop() {
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), request.intent.getComponent().getClassName());
        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
        ViewGroup layout = (ViewGroup) cropScreen.findViewById(android.R.id.content);
        ((Button) ((ViewGroup) layout.getChildAt(0)).getChildAt(1)).performClick();
        shadowOf(page).receiveResult(request.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    void pickFromGallery(byte[] image) {
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(image));
        page.findViewById(R.id.imgGallery).performClick();
        assertEquals(Intent.ACTION_PICK, answerNext(Activity.RESULT_OK, new Intent().setData(picked)).intent.getAction());
        crop();
    }

    void assertPreview(int maskSide, int frame) {
        ImageView preview = page.findViewById(R.id.imageview_id);
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imgViewNoImg).getVisibility());
        assertEquals(maskSide, ((BitmapDrawable) preview.getDrawable()).getBitmap().getHeight());
        assertEquals(frame, shadowOf(preview.getBackground()).getCreatedFromResId());
    }

    int effect(int buttonId) {
        page.onEffChange(page.findViewById(buttonId));
        shadowOf(getMainLooper()).idle();
        return page.processedBitmap.getPixel(0, 0);
    }

    @Test
    public void galleryPickShowsPhotoInFrameOne() {
        pickFromGallery(png(Color.RED, Color.BLUE));
        assertEquals(Color.BLUE, page.originalBitmap.getPixel(1, 0));
        assertPreview(240, R.drawable.frame_1);
    }

    @Test
    public void cameraWritesThroughTheProvider() throws Exception {
        shadowOf(page).getNextStartedActivityForResult(); // the camera permission request from onCreate
        page.findViewById(R.id.imgCamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(page).peekNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(InternalStorageContentProvider.CONTENT_URI, output);
        for (byte[] shot : new byte[][] {png(Color.GREEN, Color.BLUE, Color.RED, Color.BLACK), png(Color.GREEN)}) {
            try (OutputStream camera = app.getContentResolver().openOutputStream(output)) {
                camera.write(shot); // a second, shorter shot must replace the first
            }
        }
        assertArrayEquals(png(Color.GREEN), Files.readAllBytes(new File(app.getFilesDir(), "temp_photo.jpg").toPath()));
        answerNext(Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        page.findViewById(R.id.imgCamera).performClick();
        answerNext(Activity.RESULT_OK, null);
        crop();
        assertEquals(Color.GREEN, page.originalBitmap.getPixel(0, 0));
        assertPreview(240, R.drawable.frame_1);
    }

    @Test
    public void framesAndEffectsRowsAndFrameChange() {
        pickFromGallery(png(Color.RED));
        page.findViewById(R.id.imgFrames).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.linListFrm).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.scrollEff).getVisibility());
        page.findViewById(R.id.imgfrm3).performClick();
        assertPreview(240, R.drawable.frame_3);
        assertEquals(200, page.findViewById(R.id.relCapImg).getLayoutParams().width);
        page.findViewById(R.id.imgEffects).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.scrollEff).getVisibility());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        effect(R.id.btnEff2);
        assertPreview(240, R.drawable.frame_3);
        assertEquals(Color.RED, effect(R.id.btnEff0)); // the frame buttons draw the unfiltered photo again
    }

    @Test
    public void effectPixelRules() {
        pickFromGallery(png(Color.argb(255, 200, 100, 50), Color.argb(255, 240, 130, 10)));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertEquals(Color.argb(255, 55, 155, 205), effect(R.id.btnEff2));
        assertEquals(Color.argb(255, 124, 124, 124), effect(R.id.btnEff1));
        assertEquals(Color.argb(255, 230, 130, 80), effect(R.id.btnEff5));
        assertEquals(Color.argb(255, 255, 160, 40), page.processedBitmap.getPixel(1, 0));
        assertEquals(Color.argb(255, 255, 100, 50), effect(R.id.btnEff7));
        assertEquals(255, Color.alpha(effect(R.id.btnEff8)));
    }

    @Test
    public void savedPhotoShowsOnTheLockScreen() {
        pickFromGallery(png(Color.RED));
        page.findViewById(R.id.con_img_save).performClick();
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        View framed = page.findViewById(R.id.relCapImg);
        MainActivity lock = LockFlowTest.lockScreen();
        Bitmap shown = ((BitmapDrawable) lock.photoView.getDrawable()).getBitmap();
        assertEquals(framed.getWidth(), shown.getWidth());
        assertEquals(framed.getHeight(), shown.getHeight());
    }

    @Test
    public void withoutPhotoSaveAndEffectsAskForOne() {
        page.findViewById(R.id.con_img_save).performClick();
        assertEquals("Please take image first", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        page.onEffChange(page.findViewById(R.id.btnEff1));
        assertEquals("Please take image first", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("SET_PHOTO"));
    }

    @Test
    public void maskImageShowsMaskInFrameAndNeedsAllThreeAttributes() {
        ImageView frame = page.findViewById(R.id.imgfrm2);
        assertEquals(240, ((BitmapDrawable) frame.getDrawable()).getBitmap().getHeight());
        assertEquals(R.drawable.frame_2, shadowOf(frame.getBackground()).getCreatedFromResId());
        assertThrows(IllegalArgumentException.class, () -> new MaskImage(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.content, "@drawable/no_img").addAttribute(R.attr.mask, "@drawable/mask_1").build()));
    }

    @Test
    public void backGoesToSettings() {
        page.onBackPressed();
        assertEquals(Settings.class.getName(), SettingsPagesTest.nextStarted());
    }
}
