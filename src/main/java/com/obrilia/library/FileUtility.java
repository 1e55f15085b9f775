package com.obrilia.library;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtility {

	/**
	 * Writes the bitmap to the file as a PNG.
	 * 
	 * @return whether the bitmap was written
	 */
	public static boolean saveBitmap(File file, Bitmap bitmap, int quality) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Writes the bitmap scaled by the given factor to the file as a PNG.
	 */
	public static boolean saveBitmap(File file, Bitmap bitmap, int quality, float scale)
			throws IOException {
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		return saveBitmap(file, scaled, quality);
	}
}
