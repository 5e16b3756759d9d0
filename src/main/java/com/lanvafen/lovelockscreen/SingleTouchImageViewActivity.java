/*
 * Lets the user take a camera photo or pick a gallery image, crop it, clip it to one of four mask
 * shapes over a matching frame, apply one pixel effect, and store the framed result as a Base64
 * PNG in default shared preferences under "SET_PHOTO". Camera and gallery both end in
 * tempPhotoFile, which the crop screen edits and onActivityResult then decodes into
 * originalBitmap. Effects run as AsyncTasks that read workingBitmap, write processedBitmap and
 * redraw through applyMaskAndFrame with the last chosen frame (frameResId, maskResId, scaleMode).
 * Save reads back the drawing cache of captureLayout, and leaving the screen goes to Settings,
 * after an interstitial ad when one is loaded.
 */
package com.lanvafen.lovelockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SingleTouchImageViewActivity extends Activity {


    /**
     * imgSave, imgGallery, imgCamera, imgFrames and imgEffects are the toolbar buttons;
     * previewImageView shows the masked photo and placeholderView is shown instead until the first
     * crop succeeds.
     */
    ImageView imgSave, imgGallery, imgCamera, imgFrames, imgEffects, previewImageView, placeholderView;

    /**
     * The container whose size applyMaskAndFrame sets to the mask size, and whose drawing cache
     * Save turns into the stored image.
     */
    RelativeLayout captureLayout;
    /**
     * effectsScroll and frameListLayout are two panels of which the Frames and Effects buttons
     * show at most one at a time.
     */
    HorizontalScrollView effectsScroll;
    LinearLayout frameListLayout, bottomLayout;
    ProgressDialog progressDialog;
    /**
     * originalBitmap is the cropped photo; workingBitmap is the input each effect reads and is
     * reset to originalBitmap before each effect, so effects never stack; processedBitmap is the
     * latest effect output and what the frame buttons redraw.
     */
    Bitmap originalBitmap, processedBitmap, workingBitmap;
    /**
     * The frame chosen last, kept so an effect is redrawn inside the same frame; onCreate starts
     * them at frame 1, mask 1, mode 1.
     */
    int frameResId, maskResId, scaleMode;
    String logTag = "SingleTouch";
    /**
     * Shared file for the whole camera, gallery and crop round trip; chosen in onCreate, so the
     * pickers must not run before onCreate ends.
     */
    private File tempPhotoFile;
    /**
     * Set to this in onCreate before the permission check, since both permission helpers pass it
     * to ActivityCompat and ContextCompat.
     */
    private Activity hostActivity;
    /**
     * Encodes the bitmap as PNG, for which the quality argument 100 has no effect since PNG is
     * lossless, then as Base64 with the DEFAULT flag, which breaks the text into lines. The whole
     * string is also written to the debug log.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteStream);
        byte[] bytes = byteStream.toByteArray();
        result = Base64.encodeToString(bytes, Base64.DEFAULT);
        Log.d("Image Log:", result);
        return result;
    }
    /**
     * Copies in 1024-byte chunks until read returns -1; it closes neither stream, so the caller
     * must, as the gallery branch of onActivityResult does with try-with-resources. An empty input
     * writes nothing.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }
    /**
     * Starts the system camera with request code 2 and asks it to write the photo into
     * tempPhotoFile when external storage is mounted, else to
     * InternalStorageContentProvider.CONTENT_URI. If no camera app exists, the failure is only
     * logged and nothing happens on screen.
     */
    private void launchCamera() {

        Intent cameraCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            String state = Environment.getExternalStorageState();
            Uri outputFileUri;

            if (Environment.MEDIA_MOUNTED.equals(state))
                outputFileUri = Uri.fromFile(tempPhotoFile);
            else
                outputFileUri = InternalStorageContentProvider.CONTENT_URI;

            cameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraCaptureIntent.putExtra("return-data", true);

            // Request code 2 makes onActivityResult go straight to cropImage, because the photo is
            // already in tempPhotoFile.
            startActivityForResult(cameraCaptureIntent, 2);
        } catch (ActivityNotFoundException e) {
            Log.d(logTag, "cannot take picture", e);
        }
    }

    /**
     * Request code 1: the picked image arrives only as a content Uri, so onActivityResult copies
     * it into tempPhotoFile before cropping.
     */
    private void pickImageFromGallery() {

        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 1);
    }

    /**
     * Opens the crop screen on tempPhotoFile with request code 3; aspectX and aspectY of 0 are
     * passed so no fixed ratio is requested. The crop result is read back from the same file in
     * onActivityResult.
     */
    private void cropImage() {

        Intent cropIntent = new Intent(this, CropImage.class);
        cropIntent.putExtra("image-path", tempPhotoFile.getPath());
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("aspectX", 0);
        cropIntent.putExtra("aspectY", 0);
        startActivityForResult(cropIntent, 3);
    }

    /**
     * If Android says a rationale should be shown, only a toast appears and no request is made;
     * otherwise the system dialog is opened with request code 3.
     */
    public void requestCameraPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.hostActivity, Manifest.permission.CAMERA)) {
            Toast.makeText(this.hostActivity, "Camera permission needed. Please allow in App Settings for additional functionality.",
                    Toast.LENGTH_SHORT).show();
        } else {
            ActivityCompat.requestPermissions(this.hostActivity, new String[]{Manifest.permission.CAMERA}, 3);
        }
    }

    /**
     * Loads the FONT1.TTF asset on each call and sets it on the view, which must be a TextView or
     * the cast throws.
     */
    public void applyFontToView(int viewId) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
        ((TextView) this.findViewById(viewId)).setTypeface(tf);
    }

    /**
     * Clips sourceBitmap to the alpha of the mask image and shows it in destinationView, with the
     * frame image as the view background behind it. A null source only shows a toast and leaves
     * the view and layout unchanged. The result bitmap always has the mask's size; scaleType 1
     * stretches the photo to that exact size, any other value keeps the photo's aspect ratio at
     * the mask width.
     */
    public void applyMaskAndFrame(ImageView destinationView, Bitmap sourceBitmap, int maskResId, int frameResId, int scaleType) {

        if (sourceBitmap == null) {
            Toast.makeText(this, "Please take image first", Toast.LENGTH_SHORT).show();
        } else {

            Bitmap maskBitmap = BitmapFactory.decodeResource(getResources(), maskResId);

            // captureLayout takes the mask's size in pixels, so the saved image is as large as the
            // mask.
            captureLayout.getLayoutParams().height = maskBitmap.getHeight();
            captureLayout.getLayoutParams().width = maskBitmap.getWidth();
            Bitmap scaledSource = null;
            if (scaleType == 1) {
                // Mode 1 shrinks the container to the mask size divided by 1.3: a 600 by 800 mask
                // gives 461 by 615 after the int cast truncates.
                captureLayout.getLayoutParams().height = (int) (maskBitmap.getHeight() / 1.3);
                captureLayout.getLayoutParams().width = (int) (maskBitmap.getWidth() / 1.3);
                // Stretches the photo to the mask size even when the ratios differ, so every mask
                // pixel is covered.
                scaledSource = Bitmap.createScaledBitmap(sourceBitmap, maskBitmap.getWidth(),
                        maskBitmap.getHeight(), false);

            } else {

                // Height follows the photo's ratio plus 50 pixels: a 1000 by 1500 photo on a
                // 600-wide mask gives 600 * 1500 / 1000 + 50 = 950. Rows below the mask height are
                // cut off when drawn at 0,0, and a shorter result leaves the lower mask area
                // empty.
                scaledSource = Bitmap.createScaledBitmap(sourceBitmap, maskBitmap.getWidth(), (((maskBitmap.getWidth() * sourceBitmap.getHeight()) / sourceBitmap.getWidth()) + 50), false);
            }
            // ARGB_8888 is needed so the transparent areas outside the mask survive in the result.
            Bitmap resultBitmap = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // DST_IN keeps the photo already drawn and multiplies its alpha by the mask's alpha,
            // so the photo must be drawn before the mask.
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(scaledSource, 0, 0, null);
            canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
            maskPaint.setXfermode(null);
            destinationView.setImageBitmap(resultBitmap);
            destinationView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The frame is a background, so it is drawn behind the clipped photo and shows through
            // where the mask was transparent.
            destinationView.setBackgroundResource(frameResId);

        }
    }

    /**
     * Counts both large and xlarge screens as large; onCreate uses this to make the bottom bar
     * taller.
     */
    public boolean isLargeScreen(Context context) {
        // The mask isolates the size bits from the rest of screenLayout.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Reads hostActivity, so it must not be called before onCreate has set that field.
     */
    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this.hostActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed result does nothing, and then the superclass is not called either.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {

                        // Copies the picked image into tempPhotoFile so the crop screen, which
                        // takes a file path, can work on it; any failure is logged and the crop is
                        // skipped.
                        try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                             FileOutputStream fileOutputStream = new FileOutputStream(tempPhotoFile)) {
                            copyStream(inputStream, fileOutputStream);
                        }

                        cropImage();

                    } catch (Exception e) {

                        Log.e(logTag, "Error while creating temp file", e);
                    }

                    break;
                case 2:

                    cropImage();
                    break;
                case 3:

                    // The returned path is only checked for null; the image itself is decoded from
                    // tempPhotoFile, where the crop screen was told to work.
                    String path = data.getStringExtra("image-path");
                    if (path != null) {
                        previewImageView.setVisibility(View.VISIBLE);
                        placeholderView.setVisibility(View.GONE);
                        // A new photo resets any earlier effect by making processedBitmap the same
                        // bitmap, and it is always shown in frame 1 with mode 1, even if another
                        // frame was picked before. frameResId, maskResId and scaleMode are not
                        // reset here.
                        originalBitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
                        processedBitmap = originalBitmap;
                        applyMaskAndFrame(previewImageView, originalBitmap, R.drawable.mask_1,
                                R.drawable.frame_1, 1);
                    } else {
                        // Returns without calling the superclass when the crop gave no path.
                        return;
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is ready it is shown and its onAdClosed listener then opens Settings
        // and finishes; otherwise this does so at once, so both ways end on Settings.
        if(interstitialAd.isLoaded()) {
            interstitialAd.show();
        }else {
            startActivity(new Intent(SingleTouchImageViewActivity.this,Settings.class));
            finish();
       }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_touchimageview);

        // One AdRequest is built and reused for the banner, the first interstitial and every
        // reload after it closes.
        MobileAds.initialize(SingleTouchImageViewActivity.this, getResources().getString(R.string.ad_app_id));
        adRequest = new AdRequest.Builder().build();
        bannerAd = (AdView) findViewById(R.id.adView);
        bannerAd.loadAd(adRequest);
        // The banner is hidden when it fails and shown when it loads; the error code is only
        // logged.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(logTag, "banner failed to load : " + errorCode);
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                Log.e(logTag, "banner loaded ");
                bannerAd.setVisibility(View.VISIBLE);
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_Settings_name_page));
        interstitialAd.loadAd(adRequest);

        // After the ad closes, the next one is requested, then Settings opens and this screen
        // finishes.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                interstitialAd.loadAd(adRequest);
                Intent intent = new Intent(SingleTouchImageViewActivity.this,Settings.class);
                startActivity(intent);
                finish();
            }
        });



        // Must run before hasCameraPermission and requestCameraPermission, both of which pass
        // hostActivity to the support library.
        hostActivity = this;
        if (!hasCameraPermission()) {
            requestCameraPermission();
        }

        // Must be set before the Save button can be used, since SaveClickListener writes through
        // it.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        applyFontToView(R.id.txtNavText);
        captureLayout = (RelativeLayout) findViewById(R.id.relCapImg);

        imgSave = (ImageView) findViewById(R.id.con_img_save);
        imgGallery = (ImageView) findViewById(R.id.imgGallery);
        imgCamera = (ImageView) findViewById(R.id.imgCamera);
        imgFrames = (ImageView) findViewById(R.id.imgFrames);
        imgEffects = (ImageView) findViewById(R.id.imgEffects);

        previewImageView = (ImageView) findViewById(R.id.imageview_id);
        placeholderView = (ImageView) findViewById(R.id.imgViewNoImg);
        frameListLayout = (LinearLayout) findViewById(R.id.linListFrm);
        bottomLayout = (LinearLayout) findViewById(R.id.linBottom);
        effectsScroll = (HorizontalScrollView) findViewById(R.id.scrollEff);
        // Both option panels start hidden until the Frames or Effects button is tapped.
        frameListLayout.setVisibility(View.GONE);
        effectsScroll.setVisibility(View.GONE);
        if (isLargeScreen(this)) {
            // Large screens get a bottom bar one third taller, with integer division: 150 becomes
            // 150 + 50 = 200.
            bottomLayout.getLayoutParams().height = bottomLayout.getLayoutParams().height
                    + (bottomLayout.getLayoutParams().height / 3);
        }
        // Matches the frame that onActivityResult applies to a fresh photo, so effects applied
        // before any frame tap redraw in frame 1.
        frameResId = R.drawable.frame_1;
        maskResId = R.drawable.mask_1;
        scaleMode = 1;
        ImageView frameImageView2 = (ImageView) findViewById(R.id.imgfrm2);
        ImageView frameImageView3 = (ImageView) findViewById(R.id.imgfrm3);
        ImageView frameImageView4 = (ImageView) findViewById(R.id.imgfrm4);
        ImageView frameImageView1 = (ImageView) findViewById(R.id.imgfrm1);
        frameImageView1.setOnClickListener(new ApplyFrame1ClickListener());
        frameImageView2.setOnClickListener(new ApplyFrame2ClickListener());
        frameImageView3.setOnClickListener(new ApplyFrame3ClickListener());
        frameImageView4.setOnClickListener(new ApplyFrame4ClickListener());

        imgSave.setOnClickListener(new SaveClickListener());
        imgGallery.setOnClickListener(new GalleryClickListener());
        imgCamera.setOnClickListener(new CameraClickListener());
        imgFrames.setOnClickListener(new ShowFramesClickListener());
        imgEffects.setOnClickListener(new ShowEffectsClickListener());
        // The temp photo lives in external storage when it is mounted, else in the app's private
        // files folder; launchCamera makes the same check to pick its output Uri.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
        }
    }

    /**
     * Click handler for the effect buttons, assigned outside this class. Every effect starts again
     * from originalBitmap, so picking a second effect replaces the first instead of adding to it.
     * Buttons 0 and 6 both remove the effect by redrawing the original photo, and the other
     * buttons start a background task with fixed settings.
     */
    public void onEffChange(View view) {

        // Reset on each tap, and the tasks read this field from their background thread.
        workingBitmap = originalBitmap;
        if (workingBitmap == null) {
            Toast.makeText(this, "Please take image first", Toast.LENGTH_SHORT).show();
        } else {
            switch (view.getId()) {
                case R.id.btnEff0:
                    workingBitmap = originalBitmap;
                    processedBitmap = originalBitmap;
                    applyMaskAndFrame(previewImageView, workingBitmap, maskResId, frameResId, scaleMode);
                    break;
                case R.id.btnEff1:
                    new GrayscaleTask().execute();
                    break;
                case R.id.btnEff2:
                    new InvertColorTask().execute();
                    break;
                case R.id.btnEff3:
                    // Gamma 1.8 on every channel lightens mid tones.
                    new GammaTask(1.8, 1.8, 1.8).execute();
                    break;
                case R.id.btnEff4:
                    // A contrast of 0.5 gives a factor of (100.5 / 100) squared, about 1.01, which
                    // changes values by at most about one step.
                    new ContrastTask(0.5).execute();
                    break;
                case R.id.btnEff5:
                    new BrightnessTask(30.0).execute();
                    break;
                case R.id.btnEff6:
                    workingBitmap = originalBitmap;
                    processedBitmap = originalBitmap;
                    applyMaskAndFrame(previewImageView, workingBitmap, maskResId, frameResId, scaleMode);
                    break;
                case R.id.btnEff7:
                    // Channel 1 with level 1 doubles red and clamps it at 255.
                    new ColorChannelTask(1, 1).execute();
                    break;
                case R.id.btnEff8:
                    new HueRotateTask(30).execute();
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Save turns the drawing cache on to read the layout; turning it off again here discards
        // that cached image, so a later save draws the layout afresh.
        captureLayout.setDrawingCacheEnabled(false);
    }

    class ShowEffectsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Showing the effects panel hides the frame list so at most one of the two panels is
            // visible.
            frameListLayout.setVisibility(View.GONE);
            effectsScroll.setVisibility(View.VISIBLE);
        }
    }

    class ShowFramesClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            frameListLayout.setVisibility(View.VISIBLE);
            effectsScroll.setVisibility(View.GONE);
        }
    }

    class CameraClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            launchCamera();
        }
    }

    class GalleryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            pickImageFromGallery();
        }
    }

    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The save check uses originalBitmap, so nothing can be saved before a photo has been
            // cropped.
            if (originalBitmap == null) {
                Toast.makeText(SingleTouchImageViewActivity.this, "Please take image first", Toast.LENGTH_SHORT).show();
            } else {
                captureLayout.setDrawingCacheEnabled(true);
                // Captures captureLayout as it is drawn, frame and masked photo together, at the
                // size applyMaskAndFrame gave it.
                Bitmap finalBitmap = captureLayout.getDrawingCache();
                // Copies the cached image into a bitmap this listener owns before encoding, since
                // the cache belongs to the view.
                Bitmap tempBitmap = Bitmap.createBitmap(finalBitmap.getWidth(), finalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(tempBitmap);
                canvas.drawBitmap(finalBitmap, 0, 0, null);
                SharedPreferences.Editor editor = preferences.edit();
                // Replaces any earlier saved photo under the same key; commit writes synchronously
                // on the UI thread.
                editor.putString("SET_PHOTO", bitmapToBase64(tempBitmap));
                editor.commit();
                Toast.makeText(SingleTouchImageViewActivity.this, "Save Successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }

    class ApplyFrame4ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Redraws the current effect output, not the original photo, so the chosen effect
            // stays inside the new frame. The frame state is stored after the call, and stored
            // even when there is no photo yet, so later effects and photos use this frame.
            applyMaskAndFrame(previewImageView, processedBitmap,
                    R.drawable.mask_4, R.drawable.frame_4, 1);
            frameResId = R.drawable.frame_4;
            maskResId = R.drawable.mask_4;
            scaleMode = 1;

        }
    }

    class ApplyFrame3ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Frames 2 and 3 use mode 0, which keeps the photo's aspect ratio instead of
            // stretching it to the mask.
            applyMaskAndFrame(previewImageView, processedBitmap,
                    R.drawable.mask_3, R.drawable.frame_3, 0);
            frameResId = R.drawable.frame_3;
            maskResId = R.drawable.mask_3;
            scaleMode = 0;

        }
    }

    class ApplyFrame2ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            applyMaskAndFrame(previewImageView, processedBitmap,
                    R.drawable.mask_2, R.drawable.frame_2, 0);
            frameResId = R.drawable.frame_2;
            maskResId = R.drawable.mask_2;
            scaleMode = 0;

        }
    }

    class ApplyFrame1ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Frames 1 and 4 use mode 1, which stretches the photo to the mask and shrinks the
            // container by 1.3.
            applyMaskAndFrame(previewImageView, processedBitmap,
                    R.drawable.mask_1, R.drawable.frame_1, 1);

            frameResId = R.drawable.frame_1;
            maskResId = R.drawable.mask_1;
            scaleMode = 1;

        }
    }

    /**
     * Inverts each colour channel of workingBitmap while keeping alpha, e.g. red 200 becomes 55. A
     * modal dialog blocks taps while the background thread runs; the result is redrawn with the
     * current frame.
     */
    private class InvertColorTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each task puts its dialog in the shared progressDialog field, which showResult later
            // dismisses.
            progressDialog = new ProgressDialog(SingleTouchImageViewActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void invertColors(Void... arg0) {

            // The output has the same size and config as the input so the pixel copy lines up one
            // to one.
            Bitmap bmOut = Bitmap.createBitmap(workingBitmap.getWidth(), workingBitmap.getHeight(),
                    workingBitmap.getConfig());

            int A, R, G, B;
            int pixelColor;
            int height = workingBitmap.getHeight();
            int width = workingBitmap.getWidth();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixelColor = workingBitmap.getPixel(x, y);
                    A = Color.alpha(pixelColor);
                    R = 255 - Color.red(pixelColor);
                    G = 255 - Color.green(pixelColor);
                    B = 255 - Color.blue(pixelColor);
                    bmOut.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }
            // Written on the background thread and read in showResult on the UI thread after the
            // task finishes.
            processedBitmap = bmOut;
            return null;
        }

        /**
         * Runs on the UI thread through onPostExecute; it dismisses the dialog and masks the new
         * processedBitmap with the frame chosen at that moment.
         */
        protected void showResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            applyMaskAndFrame(previewImageView, processedBitmap,
                    maskResId, frameResId, scaleMode);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return invertColors(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

    /**
     * Replaces each pixel with its weighted brightness, keeping alpha: red 200, green 100, blue 50
     * gives 59.8 + 58.7 + 5.7 = 124.2, cast to 124.
     */
    private class GrayscaleTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SingleTouchImageViewActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void toGrayscale(Void... arg0) {

            Bitmap bmOut = Bitmap.createBitmap(workingBitmap.getWidth(), workingBitmap.getHeight(),
                    workingBitmap.getConfig());

            int width = workingBitmap.getWidth();
            int height = workingBitmap.getHeight();
            int alpha, red, green, blue, pixel, gray;

            // Pixels are read one at a time with getPixel, and each value is also written to the
            // info log.
            for (int x = 0; x < width; ++x) {
                for (int y = 0; y < height; ++y) {

                    pixel = workingBitmap.getPixel(x, y);
                    Log.i("Pixel", pixel + "");
                    alpha = Color.alpha(pixel);

                    red = Color.red(pixel);
                    green = Color.green(pixel);
                    blue = Color.blue(pixel);
                    gray = (int) (0.299 * red + 0.587 * green + 0.114 * blue);
                    bmOut.setPixel(x, y, Color.argb(alpha, gray, gray, gray));
                }
            }

            processedBitmap = bmOut;

            return null;
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            applyMaskAndFrame(previewImageView, processedBitmap,
                    maskResId, frameResId, scaleMode);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return toGrayscale(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

    /**
     * Applies a separate gamma curve to each colour channel through lookup tables, keeping alpha;
     * the three values come from the constructor.
     */
    private class GammaTask extends AsyncTask<Void, Void, Void> {

        double red, green, blue;

        public GammaTask(double red, double green, double blue) {

            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SingleTouchImageViewActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void applyGamma(Void... arg0) {

            Bitmap bmOut = Bitmap.createBitmap(workingBitmap.getWidth(), workingBitmap.getHeight(),
                    workingBitmap.getConfig());

            int width, height, A, R, G, B;

            int pixel;

            width = workingBitmap.getWidth();
            height = workingBitmap.getHeight();

            int[] gammaR;
            int[] gammaG;
            int[] gammaB;

            gammaR = new int[256];
            gammaG = new int[256];
            gammaB = new int[256];

            // Each table maps a channel value i to 255 * (i / 255) ^ (1 / gamma), rounded by
            // adding 0.5 and capped at 255. With gamma 1.8, 128 maps to about 174, while 0 and 255
            // stay fixed.
            for (int i = 0; i < 256; ++i) {
                gammaR[i] = Math.min(255, (int) ((255.0 * Math.pow(i / 255.0, 1.0 / this.red)) + 0.5));
                gammaG[i] = Math.min(255, (int) ((255.0 * Math.pow(i / 255.0, 1.0 / this.green)) + 0.5));
                gammaB[i] = Math.min(255, (int) ((255.0 * Math.pow(i / 255.0, 1.0 / this.blue)) + 0.5));
            }

            // Building the 256-entry tables once lets the pixel loop use three array lookups
            // instead of three pow calls per pixel.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    pixel = workingBitmap.getPixel(x, y);
                    A = Color.alpha(pixel);
                    R = gammaR[Color.red(pixel)];
                    G = gammaG[Color.green(pixel)];
                    B = gammaB[Color.blue(pixel)];
                    bmOut.setPixel(x, y, Color.argb(A, R, G, B));
                }

            }
            processedBitmap = bmOut;
            return null;
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            applyMaskAndFrame(previewImageView, processedBitmap,
                    maskResId, frameResId, scaleMode);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return applyGamma(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

    /**
     * Adds a fixed amount to each colour channel and clamps to 0 to 255, keeping alpha; with 30.0,
     * 100 becomes 130 and 240 becomes 255. A negative amount would darken.
     */
    private class BrightnessTask extends AsyncTask<Void, Void, Void> {

        double brightness;

        public BrightnessTask(double brightness) {

            this.brightness = brightness;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SingleTouchImageViewActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void adjustBrightness(Void... arg0) {

            int width, height, A, R, G, B;
            int pixel;
            width = workingBitmap.getWidth();
            height = workingBitmap.getHeight();
            Bitmap bmOut = Bitmap.createBitmap(width, height, workingBitmap.getConfig());
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    pixel = workingBitmap.getPixel(x, y);
                    A = Color.alpha(pixel);
                    R = Color.red(pixel);
                    G = Color.green(pixel);
                    B = Color.blue(pixel);

                    R = (int) (R + brightness);

                    if (R > 255)
                        R = 255;

                    else if (R < 0)
                        R = 0;

                    G = (int) (G + brightness);
                    if (G > 255)
                        G = 255;
                    else if (G < 0)
                        G = 0;

                    B = (int) (B + brightness);
                    if (B > 255)
                        B = 255;
                    else if (B < 0)
                        B = 0;

                    bmOut.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }
            processedBitmap = bmOut;
            return null;
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            applyMaskAndFrame(previewImageView, processedBitmap,
                    maskResId, frameResId, scaleMode);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return adjustBrightness(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

    /**
     * Pushes each channel away from the middle value by a factor, keeping alpha.
     */
    private class ContrastTask extends AsyncTask<Void, Void, Void> {

        double contrast;

        public ContrastTask(double contrast) {

            this.contrast = contrast;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SingleTouchImageViewActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void adjustContrast(Void... arg0) {

            int width, height, A, R, G, B;
            int pixel;
            // The setting is a percentage change turned into a squared factor: 0.5 gives (100.5 /
            // 100)^2 = 1.010025, and -100 would give 0, making every pixel mid grey.
            double contrast = Math.pow((100 + this.contrast) / 100, 2);

            width = workingBitmap.getWidth();
            height = workingBitmap.getHeight();
            Bitmap bmOut = Bitmap.createBitmap(width, height, workingBitmap.getConfig());
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    pixel = workingBitmap.getPixel(x, y);
                    A = Color.alpha(pixel);

                    // Maps the channel to -0.5 to 0.5 around mid grey, scales it, maps it back and
                    // truncates: 200 gives ((0.7843 - 0.5) * 1.010025 + 0.5) * 255 = 200.7, so
                    // 200.
                    R = (int) (((((Color.red(pixel) / 255.0) - 0.5) * contrast) + 0.5) * 255.0);

                    if (R < 0) {
                        R = 0;
                    } else if (R > 255) {
                        R = 255;
                    }

                    G = (int) (((((Color.green(pixel) / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                    if (G < 0) {
                        G = 0;
                    } else if (G > 255) {
                        G = 255;
                    }

                    B = (int) (((((Color.blue(pixel) / 255.0) - 0.5) * contrast) + 0.5) * 255.0);
                    if (B < 0) {
                        B = 0;
                    } else if (B > 255) {
                        B = 255;
                    }

                    bmOut.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }
            processedBitmap = bmOut;
            return null;
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            applyMaskAndFrame(previewImageView, processedBitmap,
                    maskResId, frameResId, scaleMode);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return adjustContrast(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

    /**
     * Scales one channel by (1 + colorLevel) and caps it at 255; an index of 1, 2 or 3 picks red,
     * green or blue, and any other index copies the pixels unchanged.
     */
    private class ColorChannelTask extends AsyncTask<Void, Void, Void> {

        int colorIndex;
        float colorLevel;

        public ColorChannelTask(int colorIndex, float colorLevel) {

            this.colorIndex = colorIndex;

            this.colorLevel = colorLevel;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SingleTouchImageViewActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void boostChannel(Void... arg0) {

            int width, height, A, R, G, B;
            int pixel;

            width = workingBitmap.getWidth();
            height = workingBitmap.getHeight();
            Bitmap bmOut = Bitmap.createBitmap(width, height, workingBitmap.getConfig());
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    pixel = workingBitmap.getPixel(x, y);
                    A = Color.alpha(pixel);

                    R = Color.red(pixel);
                    G = Color.green(pixel);
                    B = Color.blue(pixel);
                    if (colorIndex == 1) {
                        // With level 1, red 100 becomes 200 and 150 becomes 300, capped to 255.
                        // Only the upper bound is checked, so a level below -1 could give a
                        // negative value.
                        R = (int) (R * (1 + colorLevel));
                        if (R > 255)
                            R = 255;
                    } else if (colorIndex == 2) {
                        G = (int) (G * (1 + colorLevel));
                        if (G > 255)
                            G = 255;
                    } else if (colorIndex == 3) {
                        B = (int) (B * (1 + colorLevel));
                        if (B > 255)
                            B = 255;
                    }

                    bmOut.setPixel(x, y, Color.argb(A, R, G, B));
                }
            }
            processedBitmap = bmOut;
            return null;
        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            applyMaskAndFrame(previewImageView, processedBitmap,
                    maskResId, frameResId, scaleMode);
        }

        @Override
        protected Void doInBackground(Void... params) {

            return boostChannel(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

    /**
     * Rotates the hue by splitting each pixel into luminance and two colour-difference values,
     * rotating the differences by hueDeg and rebuilding the colour with integer maths. Unlike the
     * other effects it works on a whole pixel array at once and makes every output pixel fully
     * opaque.
     */
    private class HueRotateTask extends AsyncTask<Void, Void, Void> {

        int hueDeg;

        public HueRotateTask(int hueDeg) {

            this.hueDeg = hueDeg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(SingleTouchImageViewActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Void rotateHue(Void... arg0) {

            int width = workingBitmap.getWidth();
            int height = workingBitmap.getHeight();
            int[] pixels = new int[width * height];
            workingBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

            // The angle in radians with pi rounded to 3.14159; for 30 degrees, sin and cos scaled
            // by 256 give 128 and 221 after truncation.
            double angle = 3.14159 * this.hueDeg / 180.0;
            // sine and cosine of the angle in 8.8 fixed point
            int hueSin = (int) (256.0 * Math.sin(angle));
            int hueCos = (int) (Math.cos(angle) * 256.0);

            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    int i = y * width + x;
                    // Reads red, green and blue straight from the packed ARGB int; the alpha byte
                    // is ignored.
                    int r = (pixels[i] >> 16) & 0xFF;
                    int g = (pixels[i] >> 8) & 0xFF;
                    int b = pixels[i] & 0xFF;

                    // colour differences R-Y and B-Y, and luminance Y
                    int redDiff = (r * 70 - g * 59 - b * 11) / 100;
                    int blueDiff = (r * -30 - g * 59 + b * 89) / 100;
                    int luma = (r * 30 + g * 59 + b * 11) / 100;

                    // rotate the colour differences
                    int rotRed = (hueSin * blueDiff + hueCos * redDiff) / 256;
                    int rotBlue = (hueCos * blueDiff - hueSin * redDiff) / 256;
                    // Green's difference is rebuilt from the rotated red and blue differences,
                    // since the three weighted differences sum to zero.
                    int rotGreen = (rotRed * -51 - rotBlue * 19) / 100;

                    int newRed = rotRed + luma;
                    if (newRed < 0) {
                        newRed = 0;
                    } else if (newRed > 255) {
                        newRed = 255;
                    }

                    int newGreen = luma + rotGreen;
                    if (newGreen < 0) {
                        newGreen = 0;
                    } else if (newGreen > 255) {
                        newGreen = 255;
                    }

                    int newBlue = luma + rotBlue;
                    if (newBlue < 0) {
                        newBlue = 0;
                    } else if (newBlue > 255) {
                        newBlue = 255;
                    }
                    // Packs blue, green and red back into one int with alpha forced to 0xFF.
                    pixels[i] = newBlue | (newGreen << 8 | (newRed << 16 | 0xFF000000));
                }
            }
            // Written back in one setPixels call, unlike the per-pixel setPixel of the other
            // effects.
            Bitmap bmOut = Bitmap.createBitmap(width, height, workingBitmap.getConfig());
            bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
            processedBitmap = bmOut;
            return null;

        }

        protected void showResult(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            applyMaskAndFrame(previewImageView, processedBitmap,
                    maskResId, frameResId, scaleMode);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return rotateHue(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showResult(result);
        }
    }

    /**
     * Loaded in onCreate and reloaded after each close; onBackPressed shows it only when isLoaded
     * is true.
     */
    InterstitialAd interstitialAd;
    /**
     * Shared by the banner and every interstitial load.
     */
    AdRequest adRequest;
    /**
     * Default shared preferences, set in onCreate; Save writes the Base64 PNG here under
     * "SET_PHOTO".
     */
    SharedPreferences preferences;
    /**
     * Hidden or shown by its AdListener depending on whether the banner loaded.
     */
    AdView bannerAd;
}
