/*
 * Supplies one LibraryListFragment per category tab of a ViewPager, titled by category name.
 * Fragments are cached in fragmentMap by category id, so a second request for the same category
 * returns the same instance. That instance carries the "Categoryid" argument set when it was
 * created. categories is a public field that must be assigned before the pager asks for pages.
 */
package com.example.lazycatbusiness.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.lazycatbusiness.data.ParentCategroyGetData;
import com.example.lazycatbusiness.fragment.LibraryListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * viewpager的adapter
 */
public class TabPageIndicatorAdapter extends FragmentPagerAdapter {
	public ArrayList<ParentCategroyGetData> categories;
	/**
	 * Keyed by category id, so two categories with the same id share one fragment.
	 */
	public HashMap<String, LibraryListFragment> fragmentMap = new HashMap<String, LibraryListFragment>();

	public TabPageIndicatorAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		// A cache miss creates the fragment, passes its category id as an argument and stores it,
		// so later calls reach the else branch.
		if (fragmentMap.get(categories.get(position).getCategoryid()) == null) {
			LibraryListFragment libraryFragment = new LibraryListFragment();
			fragment = libraryFragment;
			Bundle args = new Bundle();
			if (categories != null) {
				args.putString("Categoryid", categories.get(position)
						.getCategoryid());
			} else {
				args.putString("arg", "");
			}
			libraryFragment.setArguments(args);
			fragmentMap.put(categories.get(position).getCategoryid(), libraryFragment);
		} else {
			fragment = fragmentMap.get(categories.get(position).getCategoryid());
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// With categories null, the count is 0 and page titles are empty.
		return categories != null ? categories.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories != null ? categories.get(position).getCategoryname() : "";
	}
}
