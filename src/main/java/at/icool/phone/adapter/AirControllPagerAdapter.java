/*
 * Feeds a fixed list of fragments to a ViewPager, one page per entry in list order; a null list
 * yields no pages.
 */
package at.icool.phone.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the air-control screen, one per fragment, in list order.
 */
public class AirControllPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> mFragments;

	public AirControllPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// The FragmentManager asks for a fragment only when it has none for this position yet, and
		// the list's own instance is handed over.
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return (mFragments != null) ? mFragments.size() : 0;
	}
}
