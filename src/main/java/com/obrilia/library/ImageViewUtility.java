package com.obrilia.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageViewUtility {

	/**
	 * Return the current Bitmap from this ImageView if one exists.
	 * 
	 * @return the current Bitmap or null
	 */
	public static Bitmap getCurrentBitmap(ImageView imageView) {
		// Returns null for a null view, an empty view or a recycled bitmap.
		Bitmap currentBitmap = null;
		if (imageView != null) {
			Drawable d = imageView.getDrawable();
			if (d != null) {
				if (d instanceof BitmapDrawable) {
					currentBitmap = ((BitmapDrawable) d).getBitmap();
					
					// A recycled bitmap can no longer be drawn, so it is reported as absent.
					if ((currentBitmap != null)
							&& currentBitmap.isRecycled()) {
						currentBitmap = null;
					}
				} else {
					// Any other drawable is drawn into a new ARGB_8888 bitmap at its intrinsic
					// size. createBitmap throws when the width or height is not positive, which is
					// the case for drawables with no intrinsic size.
					currentBitmap = Bitmap.createBitmap(
							d.getIntrinsicWidth(), d.getIntrinsicHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(
							currentBitmap);
					d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
					d.draw(canvas);
				}
			}
		}
		return currentBitmap;
	}

	/**
	 * This is a helper method used for cleaning up an ImageView when it is
	 * detached. It clears the background drawable's callback and sets the
	 * image of the passed in ImageView to null.
	 * 
	 * @param view
	 *            - the ImageView to cleanup
	 */
	public static void recycleBitmap(ImageView view) {
		if (view != null) {
			Drawable d = view.getBackground();
			if (d != null) {
				d.setCallback(null);
			}
			// Both calls clear the image so the view no longer holds its drawable.
			view.setImageDrawable(null);
			view.setImageBitmap(null);
		}
	}
}
