package com.obrilia.tactics.activities;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.app.FragmentActivity;

import com.obrilia.tactics.R;
import com.obrilia.tactics.application.CoachApplication;
import com.obrilia.tactics.fragments.ActionBarFragment;

/**
 * Abstract base for the app's screens. setListeners, getElements and setActionBar run only when a
 * subclass calls them.
 */
public abstract class BaseActivity extends FragmentActivity {

	private ActionBarFragment mActionBarFragment;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Requests a 32-bit RGBA surface once the window exists.
		getWindow().setFormat(PixelFormat.RGBA_8888);
	}

	/**
	 * Activities can implement this to set up event listeners.
	 */
	protected abstract void setListeners();

	/**
	 * Activities can implement this to grab references to graphic elements.
	 */
	protected abstract void getElements();

	/**
	 * Activities can implement this to set up their action bar
	 */
	protected abstract void setActionBar();
	
	protected Context getContext() {
		return this;
	}

	protected CoachApplication getCoachApplication() {
		// The cast requires the manifest's application class to be CoachApplication.
		return (CoachApplication) getApplication();
	}

	/**
	 * Valid only after setContentView. A null result (layout lacks actionbar_fragment) is not
	 * cached, so the lookup is retried.
	 */
	public ActionBarFragment getActionBarFragment() {
		if (mActionBarFragment == null)
			mActionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(
					R.id.actionbar_fragment);
		return mActionBarFragment;
	}

}
