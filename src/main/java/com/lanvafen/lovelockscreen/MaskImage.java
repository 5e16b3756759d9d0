/*
 * Builds an ImageView from three required XML attributes: a content image, a mask image and a
 * background. The constructor throws IllegalArgumentException when any of them is missing, and
 * otherwise draws the content through the mask so only the parts under the mask's opaque pixels
 * remain. The result is shown centred and unscaled over the background.
 */
package com.lanvafen.lovelockscreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskImage extends ImageView {
	int contentRes = 0;
	int maskRes = 0;
	int backgroundRes = 0;
	RuntimeException configError;

	public MaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.MaskImage, 0, 0);
		// Indices 0, 1 and 2 follow the attribute order in R.styleable.MaskImage. A missing
		// attribute reads as 0.
		contentRes = typedArray.getResourceId(0, 0);
		maskRes = typedArray.getResourceId(1, 0);
		backgroundRes = typedArray.getResourceId(2, 0);

		if (contentRes == 0 || maskRes == 0 || backgroundRes == 0) {
			configError = new IllegalArgumentException(
					typedArray.getPositionDescription()
							+ ": The content attribute is required and must refer to a valid image.");
		}

		if (configError != null) {
			throw configError;
		}
		Bitmap content = BitmapFactory.decodeResource(getResources(),
				contentRes);
		Bitmap mask = BitmapFactory.decodeResource(getResources(), maskRes);
		// The result takes the mask's size; content drawn from the origin is cropped to it on the
		// right and bottom.
		Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas mCanvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the content scaled by the mask's alpha: mask alpha 0 leaves a transparent
		// pixel, 255 keeps it whole, 128 halves it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		mCanvas.drawBitmap(content, 0, 0, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);

		paint.setXfermode(null);

		setImageBitmap(result);
		setScaleType(ScaleType.CENTER);
		setBackgroundResource(backgroundRes);
		// Recycled only after getPositionDescription may have been read for the error message.
		typedArray.recycle();
	}
}
