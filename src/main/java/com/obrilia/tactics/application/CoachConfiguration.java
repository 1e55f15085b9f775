package com.obrilia.tactics.application;

import android.content.Context;

import java.io.File;

/**
 * Generic app wide configuration options and settings.
 */
public class CoachConfiguration {
    private static final CoachConfiguration INSTANCE = new CoachConfiguration();

    /* file path constants */
    public static final String PATH_THUMBNAILS = "/thumbs/";
    public static final String PATH_SHARE = "/share/";

    private String mStorageDirectory = "";
    private File mThumbsDirectory;
    private File mShareDirectory;


    public void initialize(Context context) {
        mStorageDirectory = context.getExternalFilesDir(null).getAbsolutePath();
        mThumbsDirectory = new File(mStorageDirectory + PATH_THUMBNAILS);
        mShareDirectory = new File(mStorageDirectory + PATH_SHARE);
    }
    
	public static CoachConfiguration getInstance() {
		return INSTANCE;
	}

	/**
	 * Return the path to the storage directory holding the thumbnails
	 * and /share/ directories.
	 *  
	 * @return (String) the storage directory on this device
	 */
	public String getStorageDir() {
		return mStorageDirectory;
	}
	
	/**
	 * Return the thumbnails directory file object, create if not existing.
	 * 
	 * @return (File) directory to store board thumbnails 
	 */	
	public File getThumbsDir() {
		if (!mThumbsDirectory.exists()) {
			mThumbsDirectory.mkdirs();
		}
		return mThumbsDirectory;
	}
	
	/**
	 * Return the /share/ directory, create if not existing.
	 * 
	 * @return (File) directory which to save file for external sharing purposes
	 */	
	public File geShareDir() {
		if (!mShareDirectory.exists()) {
			mShareDirectory.mkdirs();
		}
		return mShareDirectory;
	}
}
