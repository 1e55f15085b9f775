package com.obrilia.tactics.fragments;

import android.support.v4.app.Fragment;

/**
 *  The base class for fragments
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Get all the UI elements by searching for them within the View
	 */
	protected abstract void getElements();

	/**
	 * Attach all listeners to the listenable UI elements
	 */
	protected abstract void setListeners();

	/**
	 * Free up any memory that is currently allocated to the Fragment
	 */
	public abstract void recycle();
}
