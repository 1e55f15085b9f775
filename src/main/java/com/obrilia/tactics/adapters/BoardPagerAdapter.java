/*
 * Pages through a fixed, caller-supplied list of fragments, using list position as the page index.
 * When the pager destroys a page that is a BoardSelectFragment, its recycle method runs before the
 * normal destroy step.
 */
package com.obrilia.tactics.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.obrilia.tactics.fragments.BoardSelectFragment;

import java.util.List;

public class BoardPagerAdapter extends FragmentPagerAdapter {
	
	private List<Fragment> mFragments;

	public BoardPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		// recycle is called before super.destroyItem detaches the fragment.
		if (mFragments.get(position) instanceof BoardSelectFragment) {
			BoardSelectFragment bsf = (BoardSelectFragment)mFragments.get(position);
			bsf.recycle();
		}
		
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}
