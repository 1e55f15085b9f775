/*
 * Runs at process start to set up app-wide services: the Parse client with automatic anonymous
 * users, the storage directories in CoachConfiguration, and the global ImageLoader with its
 * default display options. It also tells the lite and pro builds apart by comparing the package
 * name.
 */
package com.obrilia.tactics.application;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.parse.Parse;
import com.parse.ParseUser;

public class CoachApplication extends Application {
	public static final String FLURRY_KEY = "YOUR_FLURRY_KEY";

    @Override 
    public void onCreate() { 
    	initParse();  	
    	
    	// Must run before anything asks CoachConfiguration for the thumbnail or share directories,
    	// because those File objects are created here.
    	CoachConfiguration.getInstance().initialize(this);
        
        
        DisplayImageOptions.Builder dBuilder = new DisplayImageOptions.Builder();
        dBuilder.resetViewBeforeLoading(true);
        dBuilder.cacheInMemory(true);
        dBuilder.cacheOnDisc(true);
        // RGB_565 uses two bytes per pixel instead of four, and IN_SAMPLE_INT decodes images at a
        // reduced integer sample size.
        dBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        dBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
        
        DisplayImageOptions options = dBuilder.build();
    	
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(getApplicationContext());
        // The memory cache is capped at 2 * 1024 * 1024 = 2097152 bytes, and the least recently
        // used images are evicted first.
        builder.memoryCache(new LruMemoryCache(2 * 1024 * 1024));
        builder.threadPriority(Thread.MAX_PRIORITY);
        builder.threadPoolSize(5);
        builder.defaultDisplayImageOptions(options);
        
        ImageLoaderConfiguration config = builder.build();
        
        ImageLoader.getInstance().init(config);
    }
	
	private void initParse() {
		Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
		// Gives ParseUser.getCurrentUser an anonymous user before any sign-in, and BoardController
		// uses that user to build board ACLs.
		ParseUser.enableAutomaticUser();
	}

	public boolean isLiteVersion() {
		return getApplicationContext().getPackageName().equals("com.obrilia.tactics");
	}

	public boolean isProVersion() {
		return getApplicationContext().getPackageName().equals("com.obrilia.tactics.pro");
	}
}
