/*
 * Lets the user swipe through eight board backgrounds plus an add page, and keeps a help text in
 * step with the page shown. onCreate builds nine fragments in pager order, hands them to
 * BoardPagerAdapter, and can open on the page given in EXTRA_CURRENT_BOARD. onPageSelected hides
 * the help text on the last page, and onDestroy asks every page fragment to recycle its bitmaps
 * before the activity is torn down. It extends FragmentActivity directly rather than BaseActivity.
 */
package com.obrilia.tactics.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obrilia.tactics.R;
import com.obrilia.tactics.adapters.BoardPagerAdapter;
import com.obrilia.tactics.fragments.BaseFragment;
import com.obrilia.tactics.fragments.BoardAddFragment;
import com.obrilia.tactics.fragments.BoardSelectFragment;

import java.util.ArrayList;
import java.util.List;

public class BoardSelectActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    public static final String EXTRA_CURRENT_BOARD = "ExtraCurrentBoard";

    /**
     * Colours indexed by board position 0 to 7 and passed to the matching BoardSelectFragment;
     * this array and BOARD_IMAGES each have eight entries, one per board page.
     */
    public static final int[] BOARD_COLORS = {
            0xFF5B7D3E, 0xFF3A8339, 0xFF876C44, 0xFF979797, // 1, 2, 3, 4
            0xFF1A6431, 0xFF3A8339, 0xFFBEB19D, 0xFF1A6431  // 5, 6, 7, 8
    };

    public static final int[] BOARD_IMAGES = {
            R.drawable.background_board_1, R.drawable.background_board_2,
            R.drawable.background_board_3, R.drawable.background_board_4,
            R.drawable.background_board_5, R.drawable.background_board_6,
            R.drawable.background_board_7, R.drawable.background_board_8
    };

    private ViewPager mViewPager;
    private TextView  mTextHelp;

    private BoardPagerAdapter mPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_board_select);


        // List order is page order: index i from 0 to 7 pairs BOARD_COLORS[i] with the matching
        // select image, and index 8 is the add page, which is why 8 is the upper bound of
        // EXTRA_CURRENT_BOARD and the special case in onPageSelected.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(BoardSelectFragment.newInstance(0, BOARD_COLORS[0], R.drawable.select_board_1));
        fragments.add(BoardSelectFragment.newInstance(1, BOARD_COLORS[1], R.drawable.select_board_2));
        fragments.add(BoardSelectFragment.newInstance(2, BOARD_COLORS[2], R.drawable.select_board_3));
        fragments.add(BoardSelectFragment.newInstance(3, BOARD_COLORS[3], R.drawable.select_board_4));
        fragments.add(BoardSelectFragment.newInstance(4, BOARD_COLORS[4], R.drawable.select_board_5));
        fragments.add(BoardSelectFragment.newInstance(5, BOARD_COLORS[5], R.drawable.select_board_6));
        fragments.add(BoardSelectFragment.newInstance(6, BOARD_COLORS[6], R.drawable.select_board_7));
        fragments.add(BoardSelectFragment.newInstance(7, BOARD_COLORS[7], R.drawable.select_board_8));
        fragments.add(BoardAddFragment.newInstance(8));

        mPagerAdapter = new BoardPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager = (ViewPager) findViewById(R.id.boardselect_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive, so at most three pages are held at
        // a time.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(this);
        mTextHelp = (TextView) findViewById(R.id.boardselect_help);
        if (getIntent() != null) {
            // Expected range 0–8.
            if (getIntent().hasExtra(EXTRA_CURRENT_BOARD))
                mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_CURRENT_BOARD, 0));
        }
        
    }

    @Override
    protected void onDestroy() {
        // Recycle bitmaps saved in each fragment
        BaseFragment fragment;
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            // Each page is cast to BaseFragment, so every fragment added in onCreate has to extend
            // it or this loop throws.
            fragment = (BaseFragment) mPagerAdapter.getItem(i);
            fragment.recycle();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int page) {
		// mTextHelp is null if the layout has no help view, hence the check. Page 8 is the add
		// page, where the help text is hidden; any board page shows it again.
		if (mTextHelp != null) {
			if (page == 8) {
				mTextHelp.setVisibility(View.GONE);
			} else {
				mTextHelp.setVisibility(View.VISIBLE);
			}
		}
	}
}
