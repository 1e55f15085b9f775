/*
 * Pages through a caller-supplied list of fragments. It keeps the FragmentManager so that
 * removeFragments can later take all of them out in one transaction.
 */
package com.obrilia.tactics.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class PlayerDetailsPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;
	private FragmentManager mFm;
	
	public PlayerDetailsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
		mFm = fm;
	}

	@Override
	public Fragment getItem(int i) {
		return mFragments.get(i);
	}
	@Override
	public int getCount() {
		return mFragments.size();
	}
	
	/**
	 * When moving out of the detail view we should remove the fragments 
	 * to free up more memory. 
	 */
	public synchronized void removeFragments() {
		FragmentTransaction transaction = mFm.beginTransaction();
		for (Fragment f : mFragments) {
			transaction.remove(f);
		}
		// Commits even after the host's state has been saved, so the removal can be lost if the
		// host is later restored from that state.
		transaction.commitAllowingStateLoss();
	}
}
