/*
 * Supplies fragments to a pager from a list set after construction. Until setArray is called the
 * pager sees no pages, and setArray itself does not notify the pager of the change.
 */
package com.sy.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class UserCenterAdapter extends FragmentPagerAdapter {

	private List<Fragment> array;
	
	public UserCenterAdapter(FragmentManager fm) {
		super(fm);
	}
	
	@Override
	public int getCount() {
		return array == null ? 0 : array.size();
	}

	@Override
	public Fragment getItem(int position) {
		return array == null ? null : array.get(position);
	}
	
	public void setArray(List<Fragment> array) {
		this.array = array;
	}
}
