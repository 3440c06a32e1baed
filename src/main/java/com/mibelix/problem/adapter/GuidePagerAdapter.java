/*
 * Supplies one ViewPagerFragment per entry of the id array, and the page count is the array
 * length. The single-argument constructor is private, so callers must pass the ids.
 */
package com.mibelix.problem.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mibelix.problem.activity.ViewPagerFragment;

public final class GuidePagerAdapter extends FragmentStatePagerAdapter {
	private int[] pageIds;
	
	@SuppressWarnings("unused")
	private GuidePagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public GuidePagerAdapter(FragmentManager fm, int[] ids) {
		this(fm);
		this.pageIds = ids;
	}
	@Override
	public Fragment getItem(int position) {
		// A new fragment is built whenever the pager asks for a position, receiving that
		// position's id.
		return new ViewPagerFragment(this.pageIds[position]);
	}

	@Override
	public int getCount() {
		return this.pageIds.length;
	}
}
