/*
 * Picks the first real screen at launch: the lite build goes straight to BoardActivity, while the
 * pro build shows NewFeatureActivity until its preference has been saved and BoardListActivity
 * after that.
 */
package com.obrilia.tactics.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.crashlytics.android.Crashlytics;
import com.obrilia.library.SharedPreferencesUtil;

/**
 * Uses Crashlytics for crash reporting
 */
public class SplashActivity extends BaseActivity {

    public static final String PREF_NEW_FEATURE = "PrefNewFeature_Sync";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        forward();
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void getElements() {
    }

    @Override
    protected void setActionBar() {
    }

	/**
	 * A down touch calls forward again; other touch actions go to the default handler.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		if(event.getAction()==MotionEvent.ACTION_DOWN){
		    forward();
	        return true;
		}else
		return super.onTouchEvent(event);
	}
	
	private void forward() {
        // finish only marks the activity to close, so the next screen is still started below; if
        // neither lite nor pro is reported, the splash closes without starting anything.
        finish();

        if (getCoachApplication().isLiteVersion()) {
            Intent intent = new Intent(SplashActivity.this, BoardActivity.class);
            startActivity(intent);
        }
        else if (getCoachApplication().isProVersion()) {

            // Only the key's presence is checked, not its stored value.
            if (!SharedPreferencesUtil.getPreferences(this).contains(PREF_NEW_FEATURE)) {
                // New feature
                Intent intent = new Intent(SplashActivity.this, NewFeatureActivity.class);
                startActivity(intent);
            }
            else {
                // No new feature
                Intent intent = new Intent(SplashActivity.this, BoardListActivity.class);
                startActivity(intent);
            }
            
        }
	}

}
