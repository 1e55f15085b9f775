/*
 * Static helpers for releasing and reading the image of an ImageView; both do nothing, or return
 * null, when the view is null.
 */
package com.obrilia.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class ImageViewUtility {
	/**
	 * Detaches the background drawable's callback and clears the foreground image; the background
	 * stays set and no bitmap is recycled here.
	 */
	public static void recycleBitmap(ImageView imageView) {
		if(imageView != null) {
	        Drawable d = imageView.getBackground();
			if (d != null)
				d.setCallback(null);
			imageView.setImageDrawable(null);
			imageView.setImageBitmap(null);
		}
	}
	
	/**
	 * For a BitmapDrawable, returns its own bitmap, or null if that bitmap was recycled; any other
	 * drawable is rendered into a new ARGB_8888 bitmap at its intrinsic size.
	 */
	public static Bitmap getCurrentBitmap(ImageView imageView) {
        Bitmap bitmap = null;
        if(imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if(drawable != null) {
		        if (drawable instanceof BitmapDrawable) {
		            bitmap = ((BitmapDrawable) drawable).getBitmap();
		            if(bitmap != null && bitmap.isRecycled()) {
		            	bitmap = null;
		            }
		        } else {
		        	// A drawable without an intrinsic size reports -1, which createBitmap rejects
		        	// with IllegalArgumentException.
		        	bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888); 
		        	Canvas canvas = new Canvas(bitmap); 
		        	drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight()); 
		        	drawable.draw(canvas);
		        }
			}
        }
        return bitmap;
	}	
}
